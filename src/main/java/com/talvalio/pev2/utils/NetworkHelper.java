package com.talvalio.pev2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

/**
 * Checks the connection before a download or fetch, and tells the user when there is none.
 */
public class NetworkHelper {

    private Context mContext;

    /**
     * The context must be an activity for showConnectionAlert.
     */
    public NetworkHelper(Context context) {
        mContext = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showConnectionAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("No Connection")
                .setMessage("No internet connection is available. Please connect and try again.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
