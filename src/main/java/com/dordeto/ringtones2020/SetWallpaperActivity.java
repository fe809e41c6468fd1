/*
 * Shows the image named by the "model" extra in a zoomable PhotoView and, when the set button is
 * tapped, makes the displayed bitmap the system wallpaper. The wallpaper is written on a
 * background thread while a progress dialog is shown. An interstitial ad is loaded on create;
 * after a successful set, it is shown if ready and the activity finishes when the ad is closed, or
 * at once when no ad is loaded. On an IOException the dialog is dismissed, an error toast appears
 * and the activity stays open for another try.
 */
package com.dordeto.ringtones2020;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dordeto.ringtones2020.ImageData.DetailModel;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.IOException;

public class SetWallpaperActivity extends AppCompatActivity {

    DetailModel defaultModel;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);

        // The cast yields null when the intent carries no "model" extra.
        defaultModel = (DetailModel) getIntent().getSerializableExtra("model");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        // Loading starts on create so the ad has time to arrive before the wallpaper is set.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        final PhotoView photoView = findViewById(R.id.set_image_view);
        Glide.with(this).load(defaultModel.getImg()).into(photoView);

        findViewById(R.id.set_image_view_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before Glide has put the loaded bitmap into the view does nothing.
                if (!(photoView.getDrawable() instanceof BitmapDrawable)) return;
                final ProgressDialog dialog = new ProgressDialog(SetWallpaperActivity.this);
                dialog.setMessage("Please Wait...");
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the bitmap already shown in the view instead of downloading the
                        // image again.
                        Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                        WallpaperManager manager = WallpaperManager.getInstance(SetWallpaperActivity.this);
                        try {
                            // clear reverts to the built-in wallpaper first, then setBitmap writes
                            // the new one.
                            manager.clear();
                            manager.setBitmap(bitmap);

                            // The dialog, the toast and the ad must be touched on the main thread,
                            // so this work is posted back to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();

                                    MDToast.makeText(SetWallpaperActivity.this, "Image set", MDToast.LENGTH_LONG, MDToast.TYPE_SUCCESS).show();

                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                        // The listener is attached right after show, and closing
                                        // the ad finishes the activity.
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                finish();
                                            }
                                        });
                                    } else {
                                        finish();
                                    }

                                }
                            });

                        } catch (IOException e) {
                            // Only IOException is handled here; the activity is not finished, so
                            // the user can tap again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    MDToast.makeText(SetWallpaperActivity.this, "Couldn't set the image", MDToast.LENGTH_LONG, MDToast.TYPE_ERROR).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }
}
