/*
 * Lists the companies of one product group that sit under a given parent, and drills down on tap.
 * onCreate fixes the group id and the parent id, using 0 as the parent when no company was passed,
 * and updateUI queries the database with both. Tapping a row queries the clicked company's own
 * children. If there are any, another company list opens; otherwise the company's detail menu
 * opens.
 */
package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.CompanyDetailListActivity;
import com.talvalio.pev2.CompanyListActivity;
import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Company;

import java.util.List;

/**
 * A fragment listing the companies of a product group, optionally
 * limited to the children of a parent company.
 */
public class CompanyListFragment extends MainFragment {
    public static final String EXTRA_COMPANY_ID = "com.trilixgroup.android.pe.company_id";

    private RecyclerView mCompanyListRecyclerView;
    private CompanyAdapter mAdapter;
    /**
     * Both ids are read once in onCreate and reused by updateUI and by every click.
     */
    private int mGroupId;
    private int mParentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGroupId = mProductGroup.getId();
        // With no company in the fragment, the top level is queried with parent 0. Otherwise the
        // company's id narrows the list to its children.
        mParentId = (mCompany != null) ? mCompany.getId() : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.group_list_fragment, container, false);

        mCompanyListRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        mCompanyListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        updateUI();

        return view;
    }

    private void updateUI() {
        List<Company> companies = db.getCompanies(mGroupId, mParentId);

        mAdapter = new CompanyAdapter(companies);

        mCompanyListRecyclerView.setAdapter(mAdapter);
        mCompanyListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    private class CompanyAdapter extends RecyclerView.Adapter<CompanyHolder> {

        private List<Company> mCompanies;

        public CompanyAdapter(List<Company> companies) {
            mCompanies = companies;
        }

        @Override
        public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.navigation_list_item, parent, false);
            return new CompanyHolder(view);
        }

        @Override
        public void onBindViewHolder(CompanyHolder holder, int position) {
            Company company = mCompanies.get(position);
            holder.bindCompany(company);
        }

        @Override
        public int getItemCount() {
            return mCompanies.size();
        }
    }

    private class CompanyHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView mIconView;
        public TextView mTextView;
        public ImageView mNextView;
        /**
         * This field shadows the fragment's company and holds the row's own company, so the click
         * extras describe the tapped company rather than the parent.
         */
        private Company mCompany;

        public CompanyHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            mIconView = itemView.findViewById(R.id.navigation_list_item_icon);
            // Every row belongs to the same product group, so the icon is set once per holder and
            // only the tint varies by company.
            mIconView.setImageResource(mProductGroup.getIcon());

            mNextView = itemView.findViewById(R.id.navigation_list_item_next);

            mTextView = itemView.findViewById(R.id.navigation_list_item_text);
        }

        public void bindCompany(Company company) {
            mCompany = company;
            // Called on each bind, before the tint colours are read from the company.
            mCompany.setCompanyResources(mActivity);

            mIconView.setColorFilter(mCompany.getColor() );
            mNextView.setColorFilter(mCompany.getColor() );
            mTextView.setText(company.getTitle());
        }

        @Override
        public void onClick(View v) {

            // If we clicked on a company, we want to go to the company list or company detail list
            Intent i = new Intent();
            i.putExtra(MainActivity.EXTRA_PRODUCT_GROUP, mProductGroup);
            i.putExtra(MainActivity.EXTRA_COMPANY, mCompany);

            // If there are no companies under this company, push company detail list instead
            List<Company> companies = db.getCompanies(mGroupId, mCompany.getId());
            // A company with children opens CompanyListActivity with that company in the extras,
            // and one with none opens CompanyDetailListActivity. The query runs on each tap, so it
            // reflects the database at that moment.
            i.setClass(mActivity, (companies.isEmpty()) ? CompanyDetailListActivity.class : CompanyListActivity.class);

            startActivity(i);
        }
    }
}
