/*
 * Shows the screen for setting the home company, with fixed header titles and subtext from a
 * string resource.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.ChangeCompanyHomeFragment;

/**
 * <p>
 * Activity for changing home company.
 * <p>
 */
public class ChangeCompanyHomeActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle("Change Home Screen");
        setPageTitle("Set Company");
        // Unlike the title setters, setSubtext takes a resource id and does nothing for 0.
        setSubtext(R.string.set_company_subtext);
    }

    @Override
    protected Fragment createFragment() {
        return new ChangeCompanyHomeFragment();
    }
}
