// Stand-in for Firebase Realtime Database (DatabaseReference): a path into the JSON tree of the
// file that "firebase.data" names. Listeners get a snapshot of the file as it is when they run,
// posted to the main looper, never inside the add call; a listener removed from the reference it
// was added to hears nothing more.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseReference {

    private final String path;
    private final Handler main = new Handler(Looper.getMainLooper());

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // Keys with '.' or '#' are not rejected here, unlike Firebase, which throws.
        return new DatabaseReference(path + "/" + pathString);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener);
    }

    /**
     * The file is never written by the app, so the first snapshot is the only change there is.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        main.removeCallbacksAndMessages(listener);
    }

    private void deliver(final ValueEventListener listener) {
        main.postAtTime(new Runnable() {
            @Override
            public void run() {
                JSONObject root;
                try {
                    File file = new File(System.getProperty("firebase.data"));
                    root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                listener.onDataChange(new DataSnapshot(null, root).child(path));
            }
        }, listener, SystemClock.uptimeMillis());
    }
}
