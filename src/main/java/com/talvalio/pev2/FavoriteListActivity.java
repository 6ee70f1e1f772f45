/*
 * Shows the favorites list under a section title built from two string resources, needing no
 * company or product group extra.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.FavoriteListFragment;

/**
 * <p>
 * Activity for favorite list.
 * <p>
 */
public class FavoriteListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle(getString(R.string.company_talvalio) + " " + getString(R.string.app_name));
        setPageTitle("Favorites");
        // A resource id of 0 would leave the subtext unchanged, since setSubtext skips it.
        setSubtext(R.string.favorites_subtext);
    }

    @Override
    protected Fragment createFragment() {
        return new FavoriteListFragment();
    }
}
