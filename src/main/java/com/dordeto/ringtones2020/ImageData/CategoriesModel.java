/*
 * Serializable value object for one wallpaper category: name, id, image source and count, all kept
 * as Strings with getters and setters. CategoriessAdapter shows the name and count and loads the
 * image with Glide.
 */
package com.dordeto.ringtones2020.ImageData;

import java.io.Serializable;

public class CategoriesModel implements Serializable {

    private String catName;
    private String catId;
    private String catImage;
    private String catTotal;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatImage() {
        return catImage;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public String getCatTotal() {
        return catTotal;
    }

    public void setCatTotal(String catTotal) {
        this.catTotal = catTotal;
    }

    /**
     * All four parameters are Strings, so swapped arguments still compile; the order is name, id,
     * image, total.
     */
    public CategoriesModel(String catName, String catId, String catImage, String catTotal) {
        this.catName = catName;
        this.catId = catId;
        this.catImage = catImage;
        this.catTotal = catTotal;
    }


}
