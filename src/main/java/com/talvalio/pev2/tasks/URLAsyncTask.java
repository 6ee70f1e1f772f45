package com.talvalio.pev2.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base for the tasks that fetch a URL off the main thread. The delegate hears taskStarted before
 * the work runs, and taskFinished with its result after. A task cancelled in taskStarted never
 * reaches taskFinished.
 */
public abstract class URLAsyncTask extends AsyncTask<String, Void, String> {

    protected Context mContext;
    protected TaskDelegate mDelegate;

    public URLAsyncTask(Context context, TaskDelegate delegate) {
        mContext = context;
        mDelegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        mDelegate.taskStarted(this);
    }

    @Override
    protected void onPostExecute(String result) {
        mDelegate.taskFinished(result);
    }

    /**
     * Copies the body of a GET on url into output. Returns false, having copied nothing, when the
     * server does not answer 200.
     */
    protected boolean fetch(String url, OutputStream output) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }

            InputStream input = connection.getInputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            } finally {
                input.close();
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }
}
