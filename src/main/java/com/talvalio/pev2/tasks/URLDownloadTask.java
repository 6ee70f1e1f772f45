package com.talvalio.pev2.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.talvalio.pev2.utils.GenericFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads a URL into the app's external Download folder, named after the URL's last path
 * segment. It returns the file's content URI from the app's file provider, so that other apps
 * can be granted read access, or null when the download fails.
 */
public class URLDownloadTask extends URLAsyncTask {

    public URLDownloadTask(Context context, TaskDelegate delegate) {
        super(context, delegate);
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            File directory = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            directory.mkdirs();
            File file = new File(directory, Uri.parse(urls[0]).getLastPathSegment());

            OutputStream output = new FileOutputStream(file);
            boolean fetched;
            try {
                fetched = fetch(urls[0], output);
            } finally {
                output.close();
            }

            return fetched ? GenericFileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file).toString() : null;
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Unable to download " + urls[0] + ": " + e.getMessage());
            return null;
        }
    }
}
