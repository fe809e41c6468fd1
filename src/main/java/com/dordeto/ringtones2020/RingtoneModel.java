/*
 * Serializable holder for one ringtone: its name, duration text, category id, id and audio URL,
 * plus an isPlaying flag that RingtoneFragment clears on every row before opening a ringtone.
 * Being Serializable lets it travel in an Intent or Bundle extra.
 */
package com.dordeto.ringtones2020;

import java.io.Serializable;

public class RingtoneModel implements Serializable {


    private String ringtonename;
    private String ringtonetime;
    private String ringcatId;
    private String ringid;
    private String ringUrl;
    private boolean isPlaying;

    public String getRingtonename() {
        return ringtonename;
    }

    public void setRingtonename(String ringtonename) {
        this.ringtonename = ringtonename;
    }

    public String getRingtonetime() {
        return ringtonetime;
    }

    public void setRingtonetime(String ringtonetime) {
        this.ringtonetime = ringtonetime;
    }

    public String getRingcatId() {
        return ringcatId;
    }

    public void setRingcatId(String ringcatId) {
        this.ringcatId = ringcatId;
    }

    public String getRingid() {
        return ringid;
    }

    public void setRingid(String ringid) {
        this.ringid = ringid;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * The argument order is name, duration, category id, id, URL, matching the calls in
     * RingtoneFragment.LoadData. isPlaying is not an argument and starts false.
     */
    public RingtoneModel(String ringtonename, String ringtonetime, String ringcatId, String ringid, String ringUrl) {
        this.ringtonename = ringtonename;
        this.ringtonetime = ringtonetime;
        this.ringcatId = ringcatId;
        this.ringid = ringid;
        this.ringUrl = ringUrl;
    }
}
