/*
 * Shows one calculator, titled by the company passed in the intent and by the calculator title
 * extra that the calculator list puts in.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.CalculatorFragment;
import com.talvalio.pev2.fragments.CalculatorListFragment;

/**
 * <p>
 * Activity for a specific pipe calculator.
 * <p>
 */
public class CalculatorActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle(mCompany.getTitle());

        // If the extra is absent the title is null, so the screen name logged in onResume ends in
        // "null".
        setPageTitle((String) getIntent().getSerializableExtra(CalculatorListFragment.EXTRA_CALCULATOR_TITLE));
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        return new CalculatorFragment();
    }
}
