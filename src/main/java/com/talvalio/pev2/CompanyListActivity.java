/*
 * Lists companies for the intent's product group; when a company is also passed, the header shows
 * that company's title and "Overview" instead.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.CompanyListFragment;

/**
 * <p>
 * Activity for showing a list of companies by a product group.
 * <p>
 */
public class CompanyListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle(mCompany != null ? mCompany.getTitle() : mProductGroup.getTitle());
        setPageTitle(mCompany != null ? "Overview" : "Companies");
        // The product group extra is required in both cases, since the subtext always comes from
        // it.
        setSubtext(mProductGroup.getOverviewText());
    }

    @Override
    protected Fragment createFragment() {
        return new CompanyListFragment();
    }
}
