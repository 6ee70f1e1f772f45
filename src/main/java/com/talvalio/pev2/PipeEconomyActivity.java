/*
 * Shows the Pipe Economy screen under the company name string resource, needing no intent extras.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.PipeEconomyFragment;

/**
 * <p>
 * Activity for "Pipe Economy".
 * <p>
 */
public class PipeEconomyActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle(getResources().getString(R.string.company_talvalio));
        setPageTitle("Pipe Economy");
        // The screen name logged in onResume is the two titles joined by one space.
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        return new PipeEconomyFragment();
    }
}
