package com.dordeto.ringtones2020;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: starting the main screen, letting the main looper run, reading rows.
 */
final class Host {

    static void idle() {
        // The main looper is paused. idleFor advances its clock by 1 s and runs everything posted
        // or delayed within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Idles and waits (real time) until the condition holds, for work done on other threads.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits 10 s of real time at most, in steps of 20 ms. A timeout does not fail here; the
        // caller's assertions decide.
        for (long deadline = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            idle();
        }
        // One more idle runs whatever the last finished step posted.
        idle();
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Points the database replacement at a data file of the test's own.
     */
    static void useData(String json) throws Exception {
        // The temporary file is deleted when the JVM exits.
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.data", file.getPath());
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Lays the list out tall enough to bind every row, and returns the rows in order.
     */
    static List<View> rows(RecyclerView list) {
        // RecyclerView only creates rows for the height it has. A 30000 px height lets it bind
        // every row at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 30000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> texts(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            StringBuilder line = new StringBuilder();
            for (int id : ids) {
                // Fields are joined by one space, e.g. "Morning Bell" and "01:35" give "Morning
                // Bell 01:35".
                line.append(line.length() > 0 ? " " : "").append(text(row, id));
            }
            texts.add(line.toString());
        }
        return texts;
    }

    /**
     * The view with the id in a row, a view or a whole activity.
     */
    static View find(Object root, int id) {
        // An Activity is not a View, so it is searched through findViewById on the activity.
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    static int drawable(Object root, int id) {
        return shadowOf(((ImageView) find(root, id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The icon of a bottom button (StarImage, ExploreImage, FavoriteImage).
     */
    static int icon(View button) {
        // Tag 101 marks the icon ImageView inside each bottom button.
        return shadowOf(((ImageView) button.findViewWithTag(101)).getDrawable()).getCreatedFromResId();
    }
}
