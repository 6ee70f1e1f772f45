/*
 * Shows the calculator list under the current company's title, with a fixed page title and subtext
 * from a string resource.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.CalculatorListFragment;

/**
 * <p>
 * Activity for calculator list.
 * <p>
 */
public class CalculatorListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle(mCompany.getTitle());
        setPageTitle("Calculators");
        // setSubtext skips a resource id of 0, leaving the subtext view unchanged.
        setSubtext(R.string.calculators_subtext);
    }

    @Override
    protected Fragment createFragment() {
        return new CalculatorListFragment();
    }
}
