/*
 * Shows product search with the header and subtext hidden, so no titles are set.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.ProductSearchFragment;

/**
 * <p>
 * Activity for product search.
 * <p>
 */
public class ProductSearchActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the titles unset, the screen name logged in onResume is "null null".
        hideHeader();
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        return new ProductSearchFragment();
    }
}
