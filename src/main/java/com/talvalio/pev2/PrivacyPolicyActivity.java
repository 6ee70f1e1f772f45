/*
 * Shows the privacy policy under the company name string resource, with no subtext.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.PrivacyPolicyFragment;

/**
 * <p>
 * Activity for "Privacy Policy".
 * <p>
 */
public class PrivacyPolicyActivity extends MainActivity {

    /**
     * Called by the base onCreate only when the fragment container is empty, so a restored
     * fragment is reused after recreation.
     */
    @Override
    protected Fragment createFragment() {
        return new PrivacyPolicyFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle(getResources().getString(R.string.company_talvalio));
        setPageTitle("Privacy Policy");
        hideSubtext();
    }
}
