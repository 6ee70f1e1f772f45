/*
 * Shows the About screen: the base onCreate lays out the header and adds the fragment from
 * createFragment, then the section and page titles are filled in.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.AboutFragment;

/**
 * <p>
 * Activity for the "About" screen.
 * <p>
 */
public class AboutTalvaLioActivity extends MainActivity {

    @Override
    protected Fragment createFragment() {
        return new AboutFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle("About");
        setPageTitle(getResources().getString(R.string.company_talvalio));
        hideSubtext();
    }
}
