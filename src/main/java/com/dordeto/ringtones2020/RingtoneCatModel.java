/*
 * Holds one ringtone category as built from a Firebase snapshot: its name, its ringtone count as
 * text (empty when it has no ringtones), its id and its image URL, each with a getter and setter.
 * Being Serializable, it can go into a Bundle or an Intent.
 */
package com.dordeto.ringtones2020;

import java.io.Serializable;

public class RingtoneCatModel implements Serializable {
    private String catName;
    private String ringCatTotal;
    private String catId;
    private String catImage;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getRingCatTotal() {
        return ringCatTotal;
    }

    public void setRingCatTotal(String ringCatTotal) {
        this.ringCatTotal = ringCatTotal;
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

    public RingtoneCatModel(String catName, String ringCatTotal, String catId, String catImage) {
        this.catName = catName;
        this.ringCatTotal = ringCatTotal;
        this.catId = catId;
        this.catImage = catImage;
    }
}
