/*
 * Shows a launch image that opens the product group list when tapped. If a home company is saved,
 * onStart instead schedules a jump straight to that company's screen with its group and company as
 * extras, and onStop cancels the jump if the fragment stops first. The jump starts a new task, so
 * the screens before it are cleared.
 */
package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvalio.pev2.CompanyDetailListActivity;
import com.talvalio.pev2.CompanyListActivity;
import com.talvalio.pev2.GroupListActivity;
import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.ProductGroup;

import java.util.List;

public class HomeFragment extends MainFragment {

    // Runs the delayed start of the home company, which onStop cancels and onStart posts again
    private final Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.home, container, false);
        final ImageView launchText = view.findViewById(R.id.launch_text);

        launchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(mActivity, GroupListActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A value of 0 means no home company is set, and the home screen stays.
        if (sph.getCompanyHome() != 0) {
            final Company company = db.getCompany(sph.getCompanyHome());
            final ProductGroup group = db.getGroup(company.getIdGroup());

            final Intent intent = new Intent();
            // Together these flags make the started activity the root of a fresh task, so Back
            // does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(MainActivity.EXTRA_PRODUCT_GROUP, group);
            intent.putExtra(MainActivity.EXTRA_COMPANY, company);

            // When this query returns no companies the detail list opens; otherwise the company
            // list opens.
            final List<Company> companies = db.getCompanies(company.getIdGroup(), company.getId());

            intent.setClass(mActivity, companies.isEmpty() ? CompanyDetailListActivity.class : CompanyListActivity.class);
            // Starts 750 ms after onStart, unless the fragment stops first.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    startActivity(intent);
                }
            }, 750);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending callback, which drops the scheduled jump.
        mHandler.removeCallbacksAndMessages(null);
    }
}
