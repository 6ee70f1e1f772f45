/*
 * Shows the product group list, the screen the toolbar's home button opens after clearing the
 * task, under titles taken from string resources.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.GroupListFragment;

/**
 * <p>
 * Activity for product group list.
 * <p>
 */
public class GroupListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle(getResources().getString(R.string.company_talvalio));
        setPageTitle(getResources().getString(R.string.product_groups));
        // Unlike the title setters, this takes a resource id, and 0 leaves the subtext unchanged.
        setSubtext(R.string.section_product_groups_subtext);
    }

    @Override
    protected Fragment createFragment() {
        return new GroupListFragment();
    }
}
