/*
 * Shows the introductory screen with the whole header hidden, so no titles are set.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.HomeFragment;

/**
 * <p>
 * Activity for the introductory home screen.
 * <p>
 */
public class HomeActivity extends MainActivity {

    @Override
    protected Fragment createFragment() {
        return new HomeFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideHeader();
        hideSubtext();
    }

    /**
     * Overrides the base name, which would otherwise read "null null" because neither title is
     * ever set here.
     */
    @Override
    protected String getScreenName() {
        return "Introductory Screen";
    }
}
