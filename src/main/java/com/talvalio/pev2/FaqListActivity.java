/*
 * Lists FAQs for the company and product group passed in the intent; both extras are required
 * because the titles and subtext read from them.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.FaqListFragment;

/**
 * <p>
 * Activity for FAQ list.
 * <p>
 */
public class FaqListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle(mCompany.getTitle());
        setPageTitle("FAQs");
        // getFaqText supplies a resource id, and a value of 0 leaves the subtext as is.
        setSubtext(mProductGroup.getFaqText());
    }

    @Override
    protected Fragment createFragment() {
        return new FaqListFragment();
    }
}
