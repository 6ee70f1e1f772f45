/*
 * Shows field support under the intent's company title, with a fixed page title and no subtext.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.FieldSupportFragment;

/**
 * <p>
 * Activity for field support.
 * <p>
 */
public class FieldSupportActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires EXTRA_COMPANY, since mCompany is read from it in the base onCreate.
        setSectionTitle(mCompany.getTitle());
        setPageTitle("Field Support");
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        return new FieldSupportFragment();
    }
}
