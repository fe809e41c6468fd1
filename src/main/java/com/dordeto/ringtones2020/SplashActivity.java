/*
 * Full-screen splash that plays an animation on an image, then after about three seconds opens
 * MainActivity. It finishes itself so that Back does not return to the splash.
 */
package com.dordeto.ringtones2020;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashActivity extends AppCompatActivity {
    ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Remove Title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both window calls must come before setContentView, because requestWindowFeature throws
        // once content has been added.
        setContentView(R.layout.activity_splash);

        splashImage=findViewById(R.id.splashImage);

        Animation animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.mytransition);
        splashImage.startAnimation(animation);

        try  {
            Thread thread = new Thread() {
                public void run() {
                    try {
                        // The wait runs on a separate thread, so the main thread stays free to
                        // draw the animation.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Inside finally, so MainActivity is opened even when the sleep is
                        // interrupted.
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
