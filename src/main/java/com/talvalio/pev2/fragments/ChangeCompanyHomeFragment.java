/*
 * Lets the user pick one home company from every company in the database, shown under product
 * group headers. updateUI builds one mixed list of ProductGroup headers and Company rows, and a
 * single holder type binds either kind by checking its exact class. Tapping a company toggles its
 * id in the stored home-company preference, where 0 means none. It then rebinds every row so the
 * highlight moves.
 */
package com.talvalio.pev2.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.Groupable;
import com.talvalio.pev2.model.ProductGroup;

import java.util.ArrayList;
import java.util.List;

public class ChangeCompanyHomeFragment extends MainFragment {
    private RecyclerView mCompanyListRecyclerView;
    private CompanyAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_company_home_fragment, container, false);

        mCompanyListRecyclerView = view.findViewById(R.id.company_list_recycler_view);
        mCompanyListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        updateUI();

        return view;
    }

    private void updateUI() {
        List<Company> companies = db.getAllCompanies();

        List<Groupable> listItems = new ArrayList<>();

        // Insert the product group as a header before its companies
        int currentGroup = 0;
        // A header is added whenever a company's group id differs from the previous company's, so
        // each group gets exactly one header only if getAllCompanies returns its companies
        // together. For example, group ids 1, 1, 2 give [group 1, company, company, group 2,
        // company]. Because tracking starts at 0, companies in group 0 get no header.
        for(Company company : companies) {
            if( company.getIdGroup() != currentGroup ) {
                currentGroup = company.getIdGroup();
                ProductGroup productGroup = db.getGroup(currentGroup);
                listItems.add(productGroup);
            }
            listItems.add(company);
        }

        mAdapter = new CompanyAdapter(listItems);

        mCompanyListRecyclerView.setAdapter(mAdapter);
        mCompanyListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    private class CompanyAdapter extends RecyclerView.Adapter<CompanyHolder> {

        /**
         * Index order is display order with headers included, so positions here do not match
         * company positions in the database list.
         */
        private List<Groupable> mCompanies;

        public CompanyAdapter(List<Groupable> companies) {
            mCompanies = companies;
        }

        @Override
        public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.change_company_list_item, parent, false);
            return new CompanyHolder(view);
        }

        @Override
        public void onBindViewHolder(CompanyHolder holder, int position) {
            Groupable groupable = mCompanies.get(position);
            holder.bindCompany(groupable);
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
        public RelativeLayout mCompanyListItem;

        /**
         * Either a Company or a ProductGroup header. onClick checks which one before acting.
         */
        private Groupable mGroupable;
        private ProductGroup mProductGroup;

        public CompanyHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            mCompanyListItem = itemView.findViewById(R.id.company_list_item);
            mIconView = itemView.findViewById(R.id.navigation_list_item_icon);
            mTextView = itemView.findViewById(R.id.navigation_list_item_text);
        }

        public void bindCompany(Groupable groupable) {
            mGroupable = groupable;

            mTextView.setText(mGroupable.getTitle());

            // If this is a company, change the background and add the icon
            if( mGroupable.getClass() == Company.class ) {
                // Reached only when the item's runtime class is exactly Company. Any other
                // Groupable, including a subclass of Company, is styled as a header.
                Company company = (Company) mGroupable;
                company.setCompanyResources(mActivity);

                // The company's own group is looked up for its icon, since this list spans every
                // group.
                mProductGroup = db.getGroup(company.getIdGroup());
                mProductGroup.setProductGroupResources(mActivity);

                if( sph.getCompanyHome() == mGroupable.getId() ) {
                    // Make it stand out
                    mCompanyListItem.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }

                mIconView.setImageResource(mProductGroup.getIcon());
                mIconView.setColorFilter(company.getColor());
                // The current home company gets light grey and every other company gets white. The
                // colour is set on each bind because recycled rows may still carry a previous
                // row's background.
                mCompanyListItem.setBackgroundColor((sph.getCompanyHome() == company.getId()) ? Color.LTGRAY : Color.WHITE);
                // Visibility and text size are reset in both branches for the same reason: a row
                // that last showed a header may now show a company, and the reverse.
                mIconView.setVisibility(View.VISIBLE);
                mTextView.setTextSize(14);

                // Otherwise, remove the icon
            } else {
                mCompanyListItem.setBackgroundColor(getResources().getColor(R.color.lighterGrey));
                mIconView.setVisibility(View.GONE);
                mTextView.setTextSize(16);
            }
        }

        @Override
        public void onClick(View v) {

            // If we clicked on a company, toggle it as the home company
            if (mGroupable.getClass() == Company.class) {

                // Tapping the current home company clears the preference to 0, and tapping any
                // other company replaces it, so at most one company is home at a time.
                if( sph.getCompanyHome() == mGroupable.getId() ) {
                    // Unset this company as home company
                    sph.setCompanyHome(0);
                } else {
                    sph.setCompanyHome(mGroupable.getId());
                }

                // Refresh the list to show the new home company
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
