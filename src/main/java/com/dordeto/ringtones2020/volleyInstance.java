/*
 * Lazily creates one Volley RequestQueue on the first getmInstance call and returns that same
 * instance afterwards; the context passed to later calls is ignored.
 */
package com.dordeto.ringtones2020;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, tied to the application context.
 */
public class volleyInstance {

    private static volleyInstance mInstance;
    private RequestQueue requestQueue;

    private volleyInstance(Context context) {
        // Using the application context keeps the queue from holding on to the activity that first
        // asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized volleyInstance getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new volleyInstance(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
