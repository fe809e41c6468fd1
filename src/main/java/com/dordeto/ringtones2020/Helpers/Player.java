/*
 * Wraps one MediaPlayer behind a lazily created singleton. Callers get the instance through
 * shared, call setupPlayer once, then call playMedia to stream a URL. Playback starts
 * asynchronously.
 */
package com.dordeto.ringtones2020.Helpers;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class Player {

    private static Player player;

    public MediaPlayer mMediaPlayer;

    public String streamUrl;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized  Player shared(){
        if(player==null)
        {
            player = new Player();
        }
        return player;
    }


    /**
     * Must run before playMedia, which needs mMediaPlayer to be non-null for setDataSource.
     */
    public void setupPlayer(){
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setVolume(1.0f, 1.0f);
    }

    public void playMedia(String streamUrl){
        try {
            // reset the player before reuse
            if (mMediaPlayer != null) {
                // reset returns the player to its idle state, which setDataSource requires before
                // a new source is set.
                mMediaPlayer.reset();
            }

            // check if playing
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }

            // set the data source
            mMediaPlayer.setDataSource(streamUrl);
            this.streamUrl=streamUrl;
            // prepare async, start once prepared
            mMediaPlayer.prepareAsync();
            // start runs from this callback only after preparation finishes, so playMedia returns
            // before any sound plays.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
