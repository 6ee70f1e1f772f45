/*
 * Lists product groups from the database in a RecyclerView, followed by three fixed menu entries
 * that are not groups. GroupAdapter turns list positions into GroupHolder rows, and each holder
 * keeps its bound group so a tap can pick the screen to open. The fixed entries are told apart
 * only by their slugs, which onClick maps to their own activities; every other row opens the
 * company list for that group.
 */
package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.AboutTalvaLioActivity;
import com.talvalio.pev2.ChangeCompanyHomeActivity;
import com.talvalio.pev2.CompanyListActivity;
import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.PrivacyPolicyActivity;
import com.talvalio.pev2.R;
import com.talvalio.pev2.model.ProductGroup;

import java.util.List;

public class GroupListFragment extends MainFragment {

    public static final String EXTRA_GROUP_ID = "com.trilixgroup.android.pe.group_id";

    private RecyclerView mGroupListRecyclerView;
    private GroupAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.group_list_fragment, container, false);

        mGroupListRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        // A LinearLayoutManager gives a vertical, single-column list.
        mGroupListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        updateUI();

        return view;
    }

    private void updateUI() {
        // The returned list must accept additions, because the fixed entries are appended to it.
        final List<ProductGroup> productGroupList = db.getGroups();

        //adding views that are not directly queried from database
        productGroupList.add(new ProductGroup(0, getString(R.string.change_company_home), "change-company-home"));
        productGroupList.add(new ProductGroup(0, getString(R.string.about_talvalio), "about-talvalio"));
        productGroupList.add(new ProductGroup(0, getString(R.string.privacy_policy), "privacy-policy"));

        // The fixed entries come after the database groups, so they appear last.
        mAdapter = new GroupAdapter(productGroupList);
        mGroupListRecyclerView.setAdapter(mAdapter);
        // Draws a line between rows.
        mGroupListRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    /**
     * One row; the whole item view is the click target, and the group bound last decides where it
     * leads.
     */
    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;
        public ImageView mIconView;

        private ProductGroup mProductGroup;

        public GroupHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            mTextView = itemView.findViewById(R.id.navigation_list_item_text);
            mIconView = itemView.findViewById(R.id.navigation_list_item_icon);
        }

        public void bindGroup(ProductGroup productGroup) {
            mProductGroup = productGroup;
            // Called on each bind, before the icon is read from the group.
            mProductGroup.setProductGroupResources(mActivity);

            mIconView.setImageResource(mProductGroup.getIcon());
            // Every icon gets the same tint, whichever group it belongs to.
            mIconView.setColorFilter(getResources().getColor(R.color.talvalioBlue));
            mTextView.setText(productGroup.getTitle());
        }

        @Override
        public void onClick(View v) {
            final Intent intent = new Intent();

            // The slugs must match those given in updateUI; any other slug counts as a real group.
            switch (mProductGroup.getSlug()) {
                case "change-company-home":
                    intent.setClass(getActivity(), ChangeCompanyHomeActivity.class);
                    break;
                case "about-talvalio":
                    intent.setClass(getActivity(), AboutTalvaLioActivity.class);
                    break;
                case "privacy-policy":
                    intent.setClass(getActivity(), PrivacyPolicyActivity.class);
                    break;
                default:
                    intent.setClass(getActivity(), CompanyListActivity.class);
                    // Passed as an extra that MainFragment reads back with getSerializableExtra in
                    // the next screen.
                    intent.putExtra(MainActivity.EXTRA_PRODUCT_GROUP, mProductGroup);
            }

            startActivity(intent);
        }

    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {

        private List<ProductGroup> mProductGroups;

        public GroupAdapter(List<ProductGroup> productGroups) {
            // Keeps the given list; getItemCount and binding both read from it.
            mProductGroups = productGroups;
        }

        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but false gives the row the parent's layout params and
            // leaves attaching to RecyclerView.
            final View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.navigation_list_item, parent, false);

            return new GroupHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
            ProductGroup productGroup = mProductGroups.get(position);
            holder.bindGroup(productGroup);
        }

        @Override
        public int getItemCount() {
            return mProductGroups.size();
        }
    }
}
