package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.CompanyDetailListFragment;

/**
 * <p>
 * Activity for showing a list of detail views for a company.
 * <p>
 */
public class CompanyDetailListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle(mCompany.getTitle());
        setPageTitle("Overview");
        // This goes to the int overload of setSubtext, so a value of 0 keeps the layout's default
        // subtext.
        setSubtext(mCompany.getOverviewText());
    }

    @Override
    protected Fragment createFragment() {
        return new CompanyDetailListFragment();
    }
}
