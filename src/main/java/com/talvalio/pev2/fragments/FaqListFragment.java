/*
 * Lists the FAQs of the fragment's company and opens FaqActivity for the one that is tapped.
 * onCreateView sets up the RecyclerView, and updateUI fills it once from db.getFaqList for
 * mCompany's id. Each FaqListHolder shows a title with icons tinted in the company's color. On a
 * tap it sends the FAQ, along with the current product group and company, as intent extras.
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.FaqActivity;
import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Faq;

public class FaqListFragment extends MainFragment {

    // Fields
    public static final String EXTRA_FAQ = "com.trilixgroup.android.pe.faq";
    private RecyclerView mRecyclerView;
    private FaqListAdapter mAdapter;

    // Methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize Views
        View view = inflater.inflate(R.layout.group_list_fragment, container, false);

        // Initialize RecyclerView
        mRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // updateUI sets the adapter on mRecyclerView, so it must run after the findViewById above.
        updateUI();

        return view;
    }

    private void updateUI() {
        // The array is read once here; an empty array gives an empty list.
        Faq[] faqList = db.getFaqList(mCompany.getId());
        mAdapter = new FaqListAdapter(faqList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
    }

    // Inner Classes
    private class FaqListAdapter extends RecyclerView.Adapter<FaqListHolder> {

        // Fields
        private Faq[] mFaqs;

        // Constructor
        public FaqListAdapter(Faq[] faqs) {
            // Stored by reference; onBindViewHolder indexes it directly by position.
            mFaqs = faqs;
        }

        // Methods
        @Override
        @NonNull
        public FaqListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Rows use the navigation item layout, whose icon and next arrow the holder
            // constructor tints.
            View view = inflater.inflate(R.layout.navigation_list_item, parent, false);
            return new FaqListHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FaqListHolder holder, int position) {
            holder.bindFaq(mFaqs[position]);
        }

        @Override
        public int getItemCount() {
            return mFaqs.length;
        }

    }

    /**
     * The whole row is clickable, and onClick uses the FAQ bound last.
     */
    private class FaqListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Fields
        private Faq mFaq;
        public ImageView mIconView;
        public TextView mTextView;
        public ImageView mNextView;

        // Constructor
        public FaqListHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mIconView = view.findViewById(R.id.navigation_list_item_icon);
            mIconView.setImageResource(R.drawable.ic_faq);
            // Both icons are tinted once per holder with the fragment company's color; binding
            // changes only the text.
            mIconView.setColorFilter(mCompany.getColor());
            mNextView = view.findViewById(R.id.navigation_list_item_next);
            mNextView.setColorFilter(mCompany.getColor());
            mTextView = view.findViewById(R.id.navigation_list_item_text);
        }

        // Methods
        public void bindFaq(Faq faq) {
            // Rebinding overwrites mFaq, so a tap always sends the FAQ the row currently shows.
            mFaq = faq;
            mTextView.setText(mFaq.getTitle());
        }

        @Override
        public void onClick(View view) {
            // The receiver reads these extras by key, so these keys must match what it expects.
            // The product group and company go along with the FAQ so the next screen keeps the
            // same context.
            Intent intent = new Intent(getActivity(), FaqActivity.class);
            intent.putExtra(MainActivity.EXTRA_PRODUCT_GROUP,mProductGroup);
            intent.putExtra(MainActivity.EXTRA_COMPANY,mCompany);
            intent.putExtra(EXTRA_FAQ, mFaq);

            startActivity(intent);
        }

    }

}
