/*
 * Shows the menu of sections available for one company and opens the chosen section. onCreate
 * loads the company's products from the database onto the company object before any view exists,
 * so the products row can decide where to go when clicked. The adapter takes its rows from the
 * company's relevant attribute names. Each holder maps its name to an index shared by the title
 * and icon arrays, and onClick maps the same name to the activity to start, passing the product
 * group and company as extras.
 */
package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.CalculatorListActivity;
import com.talvalio.pev2.DipraListActivity;
import com.talvalio.pev2.FaqListActivity;
import com.talvalio.pev2.FieldSupportActivity;
import com.talvalio.pev2.HomeActivity;
import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.PipeEconomyActivity;
import com.talvalio.pev2.ProductActivity;
import com.talvalio.pev2.ProductListActivity;
import com.talvalio.pev2.R;
import com.talvalio.pev2.SalesSupportActivity;
import com.talvalio.pev2.VideoListActivity;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.Product;

import java.io.Serializable;
import java.util.List;

public class CompanyDetailListFragment extends MainFragment {

    private RecyclerView mCompanyDetailRecyclerView;
    private CompanyDetailAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the list of products from the database
        mCompany.setProducts(db.getProductList(mCompany.getId(), 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.group_list_fragment, container, false);

        mCompanyDetailRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        mCompanyDetailRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        updateUI();

        return view;
    }

    private void updateUI() {
        // The adapter holds the same company object, so the products set in onCreate are there
        // when rows are clicked.
        mAdapter = new CompanyDetailAdapter(mCompany);
        mCompanyDetailRecyclerView.setAdapter(mAdapter);
        mCompanyDetailRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Row for one attribute name, kept in mAttribute for onClick.
     */
    private class CompanyDetailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView mIconView;
        public TextView mTextView;
        public ImageView mNextView;
        private String mAttribute;

        public CompanyDetailHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            mIconView = itemView.findViewById(R.id.navigation_list_item_icon);
            // The tint comes from the company and is the same for every row, so it is applied once
            // per holder.
            mIconView.setColorFilter(mCompany.getColor() );

            mNextView = itemView.findViewById(R.id.navigation_list_item_next);
            mNextView.setColorFilter(mCompany.getColor() );

            mTextView = itemView.findViewById(R.id.navigation_list_item_text);
        }

        public void bindAttribute(Company company, String attribute) {
            mAttribute = attribute;
            // A negative index means Company does not know the name, and binding throws. Otherwise
            // the index selects both the title and the icon, so those two arrays must stay in the
            // same order.
            int attributeIndex = Company.getAttributeIndex(mAttribute);
            if( attributeIndex >= 0 ) {
                String companyDetailItem = getResources().getStringArray(R.array.company_detail_items)[attributeIndex];
                mTextView.setText(companyDetailItem);

                if( mAttribute.equals("products") ) {
                    // The products row shows the product group's icon instead of an entry from the
                    // icon array.
                    mIconView.setImageResource(mProductGroup.getIcon());
                } else {
                    TypedArray icons = getResources().obtainTypedArray(R.array.company_detail_item_icons);
                    // getResourceId returns -1 if the entry is not a resource. recycle releases
                    // the TypedArray after this single read.
                    int icon = icons.getResourceId(attributeIndex, -1);
                    icons.recycle();
                    mIconView.setImageResource(icon);
                }
            } else {
                throw new IllegalArgumentException("Invalid company attribute '" + attribute + "'"); }
        }

        @Override
        public void onClick(View v) {
            // The switch below sets the target class, and the extras here are common to every
            // target.
            Intent i = new Intent();
            i.putExtra(MainActivity.EXTRA_PRODUCT_GROUP, mProductGroup);
            i.putExtra(MainActivity.EXTRA_COMPANY, mCompany);

            switch( mAttribute ) {
                case "sales_support": i.setClass(mActivity, SalesSupportActivity.class); break;
                case "field_support": i.setClass(mActivity, FieldSupportActivity.class); break;
                case "dipra": i.setClass(mActivity, DipraListActivity.class); break;
                case "talvalio_pipe_economy": i.setClass(mActivity, PipeEconomyActivity.class); break;
                case "videos": i.setClass(mActivity, VideoListActivity.class); break;
                case "faqs": i.setClass(mActivity, FaqListActivity.class); break;
                case "calculators": i.setClass(mActivity, CalculatorListActivity.class); break;
                case "products":
                    List<Product> products = mCompany.getProducts();

                    if( !products.isEmpty() ) {
                        // Several products open the list screen with the whole list as an extra,
                        // while exactly one product skips the list and opens that product
                        // directly.
                        if( products.size() > 1 ) {
                            i.setClass(mActivity, ProductListActivity.class);
                            // The cast fails at runtime if getProducts returns a list class that
                            // is not Serializable.
                            i.putExtra(ProductListFragment.EXTRA_PRODUCT_LIST, (Serializable) products);
                        } else {
                            i.setClass(mActivity, ProductActivity.class);
                            i.putExtra(ProductListFragment.EXTRA_PRODUCT, products.get(0));
                        }
                    }

                    break;
                // Any name without a case here opens HomeActivity, even if bindAttribute accepted
                // it.
                default: i.setClass(mActivity, HomeActivity.class); break;
            }

            startActivity(i);
        }
    }

    private class CompanyDetailAdapter extends RecyclerView.Adapter<CompanyDetailHolder> {

        /**
         * This field shadows the fragment's own company field, and updateUI passes in that same
         * object.
         */
        private Company mCompany;

        public CompanyDetailAdapter(Company company) {
            mCompany = company;
        }

        @Override
        public CompanyDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.navigation_list_item, parent, false);
            return new CompanyDetailHolder(view);
        }

        @Override
        public void onBindViewHolder(CompanyDetailHolder holder, int position) {
            // The attribute list is fetched again on every bind and count, so the rows follow the
            // company's current attributes. Position n shows the nth name.
            List<String> detailItems = mCompany.getRelevantAttributes();
            String detailItem = detailItems.get(position);
            holder.bindAttribute(mCompany, detailItem);
        }

        @Override
        public int getItemCount() {
            return mCompany.getRelevantAttributes().size();
        }
    }
}
