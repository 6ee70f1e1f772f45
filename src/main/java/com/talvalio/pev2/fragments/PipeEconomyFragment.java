/*
 * Opens a PDF bundled in the app's assets when the button is tapped. The click handler replaces
 * any earlier copy in the external cache folder, copies the asset there with copyFile, and sends a
 * content URI for it to a PDF viewer with read permission. Storage errors, a missing cache folder
 * and a missing viewer are each logged rather than shown.
 */
package com.talvalio.pev2.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.talvalio.pev2.PipeEconomyActivity;
import com.talvalio.pev2.R;
import com.talvalio.pev2.utils.GenericFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PipeEconomyFragment extends MainFragment {

    /**
     * Class.toString adds a "class " prefix, so the tag reads "class
     * com.talvalio.pev2.PipeEconomyActivity".
     */
    private static final String LOG_TAG = PipeEconomyActivity.class.toString();

    private Button mButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.talvalio_pipe_economy, container, false);
        mButton = view.findViewById(R.id.pipe_economy_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getExternalCacheDir returns null when external storage is unavailable; the
                    // resulting NullPointerException is caught below.
                    final File pdfFile = new File(mActivity.getExternalCacheDir().getAbsolutePath() + "/PipeEconomy.pdf");

                    // Deleting and recreating gives each tap a fresh copy of the asset.
                    if (pdfFile.exists()) {
                        pdfFile.delete();
                    }

                    pdfFile.createNewFile();

                    // A failure here is only logged; the viewer still gets access through the URI
                    // grant.
                    if (!pdfFile.setReadable(true, false)) {
                        Log.d(LOG_TAG, "unable to set pdf readable");
                    }

                    copyFile("pdfs/PipeEconomy.pdf", pdfFile);

                    // The authority is the package name plus ".provider".
                    Uri contentUri = GenericFileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", pdfFile);
                    Log.d(LOG_TAG, contentUri.toString());

                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(contentUri, "application/pdf");
                    // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);

                } catch (IOException e) {
                    Log.e(LOG_TAG, "Unable to move file to public storage: " + e.getMessage());
                } catch (NullPointerException e) {
                    Log.e(LOG_TAG, "Unable to find external files directory: " + e.getMessage());
                } catch (ActivityNotFoundException e) {
                    Log.e(LOG_TAG, "No app to open the pdf: " + e.getMessage());
                }
            }
        });

        return view;
    }

    /**
     * Streams an asset into a file in chunks of up to 1024 bytes and logs the total copied.
     */
    private void copyFile(String source, File destination) throws IOException {
        final AssetManager manager = mActivity.getAssets();
        InputStream input = manager.open(source);
        OutputStream output = new FileOutputStream(destination);

        try {

            byte[] buffer = new byte[1024];
            int read, counter = 0;

            // read returns -1 at the end; example: a 2500-byte asset read in full chunks gives
            // 1024, 1024 and 452, so counter ends at 2500.
            while ((read = input.read(buffer)) != -1) {
                counter += read;
                // Write the output file
                output.write(buffer, 0, read);
            }

            Log.d(LOG_TAG, String.format("bytes read: %d", counter));

        } finally {
            // Flushes before closing so buffered bytes reach the file even when the copy throws.
            output.flush();
            input.close();
            output.close();
        }
    }
}
