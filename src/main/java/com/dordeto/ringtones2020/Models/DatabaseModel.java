package com.dordeto.ringtones2020.Models;

/**
 * One favourite row: its SQLite id, the category id and the ringtone or wallpaper id it stores.
 */
public class DatabaseModel {
    private int id;
    private String catId;
    private String contentId;

    public int getId() {
        return id;
    }

    public String getCatId() {
        return catId;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * Leaves id 0 and both strings null. insert reads only the category and content ids, so the id
     * does not matter for a new row.
     */
    public DatabaseModel() {
    }

    public DatabaseModel(int id, String catId, String contentId) {
        this.id = id;
        this.catId = catId;
        this.contentId = contentId;
    }
}
