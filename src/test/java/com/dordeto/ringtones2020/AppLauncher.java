/*
 * Runs the app's start path under Robolectric. It builds the splash screen and polls in real time
 * for the activity it starts. It then builds that activity with the same intent and drains the
 * main looper a few times. Finally it lays the window out at 720 by 1280 pixels, prints the title
 * and the visible ringtone rows, and draws the screen into a PNG file.
 */
package com.dordeto.ringtones2020;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (not a test: plain `mvn test` skips it). Starts the splash
 * screen, lets its delay pass, opens the activity it asked for, prints what the screen shows and
 * saves a screenshot to target/main-screen.png. Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        // This polls in real time, up to 10 seconds, because the splash delay is not driven by the
        // main looper. If nothing is started by then, next stays null and the next statement
        // throws.
        for (long deadline = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < deadline; Thread.sleep(100)) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Several idle passes let posted work that posts further work, such as loaded data filling
        // the lists, reach the views.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = main.getWindow().getDecorView();
        // 720 by 1280 pixels is 360 by 640 dp at xhdpi's 2x density, matching the configured
        // qualifiers.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.title)).getText());
        RecyclerView rows = main.findViewById(R.id.ring_recycler1);
        // Only rows attached after layout are printed, that is, the ones that fit in the
        // 1280-pixel window.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("Row: " + ((TextView) row.findViewById(R.id.ringtone_name)).getText() + "  " + ((TextView) row.findViewById(R.id.song_time)).getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
