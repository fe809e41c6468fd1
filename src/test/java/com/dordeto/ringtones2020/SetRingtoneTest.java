/*
 * Robolectric tests for the Ringtone, Notification and Alarm buttons of the ringtone detail
 * screen. setUp starts a local HTTP server that serves one tone and answers another path with 404.
 * It points the Firebase data at both paths and installs MediaStoreProvider, so the app's
 * media-store inserts and lookups land in a list. Each test opens a detail screen with openDetail,
 * clicks a button and, with await, waits for the work done off the main thread.
 */
package com.dordeto.ringtones2020;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.dordeto.ringtones2020.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ringtone, Notification and Alarm on the detail screen download the tone from a local
 * server and set it; a failed download, and the missing write-settings grant.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneTest {

    final byte[] tone = "tone bytes".getBytes(StandardCharsets.UTF_8);
    HttpServer server;
    /**
     * Counts the requests served on /tone.mp3, which shows whether the tone was downloaded again.
     */
    int hits;
    /**
     * With a count of 0 the /gone.mp3 handler answers at once; a test swaps in a latch of 1 to
     * hold the 404 until it counts down.
     */
    CountDownLatch answer = new CountDownLatch(0);
    MainActivity main;
    ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the URLs below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tone.mp3", exchange -> {
            hits++;
            exchange.sendResponseHeaders(200, tone.length);
            exchange.getResponseBody().write(tone);
            exchange.close();
        });
        server.createContext("/gone.mp3", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // One category m with two tones: Tone, served by the handler above, and Gone, which gets
        // the 404.
        useData("{\"RingtoneCategories\":{\"a\":{\"RingCatName\":\"Mix\",\"RingCatID\":\"m\",\"Ringtone\":{"
                + "\"r1\":{\"RingID\":\"r1\",\"RingCatID\":\"m\",\"RingName\":\"Tone\",\"RingDuration\":\"3000\",\"Ringtone\":\"" + base + "tone.mp3\"},"
                + "\"r2\":{\"RingID\":\"r2\",\"RingCatID\":\"m\",\"RingName\":\"Gone\",\"RingDuration\":\"3000\",\"Ringtone\":\"" + base + "gone.mp3\"}}}}}");
        // Registers the provider under the authority media, which MediaStore content URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        main = startMain();
        resolver = main.getContentResolver();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The device's media store, as far as the app uses it: rows found by their file path.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A path's position plus one is its row id, so the first path inserted is row 1.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            // args[0] is taken as the file path; a path inserted twice resolves to its first
            // position.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Returns the list size as the new row id, e.g. the first insert gives .../1, which
            // matches indexOf + 1 in query.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Counts one updated row when the path in args[0] is known, and none otherwise.
            return paths.contains(args[0]) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Clicks the details icon of that row in the ringtone list; the tests use row 0 for Tone and
     * row 1 for Gone.
     */
    void openDetail(int row) {
        click(rows((RecyclerView) main.findViewById(R.id.ring_recycler1)).get(row).findViewById(R.id.ring_details_image));
    }

    @Test
    public void downloadsOnceThenSetsRingtoneNotificationAndAlarm() throws Exception {
        openDetail(0);
        click(main.findViewById(R.id.set_ring));
        // The download runs off the main thread, so the test polls until the ringtone setting is
        // written.
        await(() -> Settings.System.getString(resolver, Settings.System.RINGTONE) != null);
        String row = Settings.System.getString(resolver, Settings.System.RINGTONE);
        // Row 1 is the first file the app put in the provider; \w+ allows any volume name.
        assertTrue(row, row.matches("content://media/\\w+/audio/media/1"));
        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        // The same bytes end up in the app's files directory and in .RingTemp on external storage.
        assertArrayEquals(tone, Files.readAllBytes(new File(main.getFilesDir(), "Tone.mp3").toPath()));
        assertArrayEquals(tone, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), ".RingTemp/Tone.mp3").toPath()));

        click(main.findViewById(R.id.set_noti));
        assertEquals(row, Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
        assertEquals("Notification Ringtone Set", ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.alarm));
        assertEquals(row, Settings.System.getString(resolver, Settings.System.ALARM_ALERT));
        assertEquals("Tone added to the list of Alarm sounds", ShadowToast.getTextOfLatestToast());
        // Notification and Alarm reused the first download, so the server saw one request.
        assertEquals(1, hits);
    }

    @Test
    public void failedDownloadClosesDialogAndSaysSo() throws Exception {
        openDetail(1);
        click(main.findViewById(R.id.set_ring));
        // Waits for the progress dialog to close after the 404.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong while connecting", ShadowToast.getTextOfLatestToast());
        assertNull(Settings.System.getString(resolver, Settings.System.RINGTONE));
    }

    @Test
    public void leavingWhileTheDownloadRunsSetsNothing() throws Exception {
        openDetail(1);
        // Holds the 404 so the user can leave while the request is still open.
        answer = new CountDownLatch(1);
        click(main.findViewById(R.id.set_ring));
        main.onBackPressed();
        idle();
        // The detail screen is gone once the back press has been handled.
        assertNull(main.findViewById(R.id.set_ring));
        answer.countDown();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The failure, released only after leaving, shows no toast and sets nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(Settings.System.getString(resolver, Settings.System.RINGTONE));
    }

    @Test
    public void withoutWriteSettingsGrantOpensThatScreenAndSetsNothing() throws Exception {
        // MODE_ERRORED denies this app the write-settings grant.
        shadowOf((AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        openDetail(0);
        click(main.findViewById(R.id.set_ring));
        // Waits for the download, which still takes place without the grant.
        await(() -> new File(main.getFilesDir(), "Tone.mp3").exists());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getAction());
        assertNull(Settings.System.getString(resolver, Settings.System.RINGTONE));
    }
}
