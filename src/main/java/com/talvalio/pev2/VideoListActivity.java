/*
 * Shows the video list under the intent's company title, with a fixed page title and no subtext.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.VideoListFragment;

/**
 * <p>
 * Activity for video list.
 * <p>
 */
public class VideoListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The company extra is read in the base onCreate, which must run first.
        setSectionTitle(mCompany.getTitle());
        setPageTitle("Videos");
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        return new VideoListFragment();
    }
}
