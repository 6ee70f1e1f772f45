package com.talvalio.pev2.tasks;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * GETs a URL and returns the body as text, or null when the fetch fails or the server does not
 * answer 200.
 */
public class URLJSONTask extends URLAsyncTask {

    public URLJSONTask(Context context, TaskDelegate delegate) {
        super(context, delegate);
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            return fetch(urls[0], output) ? output.toString("UTF-8") : null;
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Unable to fetch " + urls[0] + ": " + e.getMessage());
            return null;
        }
    }
}
