/*
 * A Volley request that delivers the response body as raw bytes. parseNetworkResponse passes
 * response.data through unchanged, together with a cache entry built from the headers, and
 * deliverResponse forwards the bytes to the listener given to the constructor.
 */
package com.dordeto.ringtones2020;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Downloads a file and hands its raw bytes to the listener.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;

    public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, mUrl, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
