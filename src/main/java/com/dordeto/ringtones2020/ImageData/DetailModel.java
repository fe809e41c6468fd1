package com.dordeto.ringtones2020.ImageData;

import java.io.Serializable;

/**
 * One wallpaper; Serializable so it can travel in a Bundle or an Intent.
 */
public class DetailModel implements Serializable {

    private String img;
    private String catId;
    /**
     * This is the id the favourites table stores and FavouriteActivity matches against ImageID.
     */
    private String imgid;
    private String imagename;
    private String uploadername;

    public String getImg() {
        return img;
    }

    public String getCatId() {
        return catId;
    }

    public String getImgid() {
        return imgid;
    }

    public String getImagename() {
        return imagename;
    }

    public String getUploadername() {
        return uploadername;
    }

    /**
     * Argument order is image URL, category id, image id, name, uploader, as WallpaperFragment
     * reads them.
     */
    public DetailModel(String img, String catId, String imgid, String imagename, String uploadername) {
        this.img = img;
        this.catId = catId;
        this.imgid = imgid;
        this.imagename = imagename;
        this.uploadername = uploadername;
    }
}
