/*
 * Shows sales support under the intent's company title, with a fixed page title and no subtext.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.SalesSupportFragment;

/**
 * <p>
 * Activity for sales support.
 * </p>
 */
public class SalesSupportActivity extends MainActivity {

    @Override
    protected Fragment createFragment() {
        return new SalesSupportFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs EXTRA_COMPANY, because mCompany is null here if the intent lacks it.
        setSectionTitle(mCompany.getTitle());
        setPageTitle("Sales Support");
        hideSubtext();
    }


}
