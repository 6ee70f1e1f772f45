/*
 * Shows the downloads list under a section title built from two string resources, needing no
 * company or product group extra.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.DownloadListFragment;

/**
 * <p>
 * Activity for download list.
 * <p>
 */
public class DownloadListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two strings are joined with a single space, and the screen name adds " Downloads"
        // after them.
        setSectionTitle(getString(R.string.company_talvalio) + " " + getString(R.string.app_name));
        setPageTitle("Downloads");
        setSubtext(R.string.downloads_subtext);
    }

    @Override
    protected Fragment createFragment() {
        return new DownloadListFragment();
    }
}
