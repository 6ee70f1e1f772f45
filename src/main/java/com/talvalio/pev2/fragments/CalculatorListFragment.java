/*
 * Lists the calculators a company offers and opens the chosen one. The company's
 * semicolon-separated id string is split into an array that backs the adapter. Each row finds its
 * id in CalculatorLookup and takes the title at the same index of the calculators string array.
 * Tapping a row starts CalculatorActivity with the product group, company, calculator id and title
 * as intent extras, and CalculatorFragment reads the id back under EXTRA_CALCULATOR_ID.
 */
package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.CalculatorActivity;
import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.R;

/**
 * A fragment listing the calculators of a company
 */
public class CalculatorListFragment extends MainFragment {
    // The keys for the data in the activity intent
    public static final String EXTRA_CALCULATOR_ID = "com.trilixgroup.android.pe.calculator_id";
    public static final String EXTRA_CALCULATOR_TITLE = "com.trilixgroup.android.pe.calculator_title";

    // The list of available calculators
    // (Order of Calculator Lookup must match strings.xml for calculators)
    public static final String[] CalculatorLookup = {
            "energy-savings",
            "flow",
            "hydrotest",
            "od-id",
            "radius",
            "thrust-restraint",
            "thickness",
            "tonnage",
            "volume",
            "internal-pressure-materials-comparison",
            "hdd-profile-calculator",
            "truck-loader"
    };

    private RecyclerView mCalculatorListRecyclerView;
    private CalculatorListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.group_list_fragment, container, false);

        mCalculatorListRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        mCalculatorListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        updateUI();

        return view;
    }

    private void updateUI() {
        // Get the semicolon-separated calculator list from the company
        String available_calculators = mCompany.getCalculators();
        // String.split drops trailing empty strings, so "flow;volume;" gives two ids. An empty
        // list string still yields one empty id, which bindCalculator rejects with an exception.
        String[] calculator_ids = available_calculators.split(";");

        mAdapter = new CalculatorListAdapter(calculator_ids);

        mCalculatorListRecyclerView.setAdapter(mAdapter);
        mCalculatorListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Row for one calculator id. It keeps the id and the resolved title so onClick can pass both
     * on.
     */
    private class CalculatorListHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView mIconView;
        TextView mTextView;
        ImageView mNextView;

        String mCalculator;
        String mCalculatorTitle;

        public CalculatorListHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            mIconView = itemView.findViewById(R.id.navigation_list_item_icon);
            // The icon and its tint are the same for every row, so they are set once when the
            // holder is created rather than on each bind.
            mIconView.setImageResource(R.drawable.ic_calculator);
            mIconView.setColorFilter(mCompany.getColor() );

            mNextView = itemView.findViewById(R.id.navigation_list_item_next);
            mNextView.setColorFilter(mCompany.getColor() );

            mTextView = itemView.findViewById(R.id.navigation_list_item_text);
        }

        public void bindCalculator(String calculatorId) {

            mCalculator = calculatorId;
            // Starts at the array length as a "not found" marker. The loop replaces it with the
            // first matching index.
            int calculatorIndex = CalculatorLookup.length;

            for(int i = 0; i < CalculatorLookup.length; i++) {

                if( CalculatorLookup[i].equals(calculatorId) ) {
                    calculatorIndex = i;
                    break;
                }
            }

            if( calculatorIndex < CalculatorLookup.length ) {

                // This relies on the calculators string array having the same order as
                // CalculatorLookup. For "flow", index 1 selects the array's second title.
                mCalculatorTitle = getContext().getResources().getStringArray(R.array.calculators)[calculatorIndex];
                mTextView.setText(mCalculatorTitle);
            } else {

                // An id with no entry in CalculatorLookup stops binding with an exception instead
                // of showing a blank row.
                throw new IllegalArgumentException("Unknown calculator '" + calculatorId + "'");
            }
        }

        @Override
        public void onClick(View v) {
            Log.d(getClass().toString(), mCalculator + " clicked");


            // The product group and company are forwarded along with the calculator so the next
            // screen keeps the same context.
            Intent i = new Intent(getActivity(), CalculatorActivity.class);
            i.putExtra(MainActivity.EXTRA_PRODUCT_GROUP, mProductGroup);
            i.putExtra(MainActivity.EXTRA_COMPANY, mCompany);
            i.putExtra(EXTRA_CALCULATOR_ID, mCalculator);
            i.putExtra(EXTRA_CALCULATOR_TITLE, mCalculatorTitle);
            startActivity(i);
        }
    }

    private class CalculatorListAdapter extends RecyclerView.Adapter<CalculatorListHolder> {

        private String[] mCalculators;

        /**
         * The array is used as given. Its length is the row count, and each position maps to one
         * id.
         */
        public CalculatorListAdapter(String[] calculator_ids) { mCalculators = calculator_ids; }

        @Override
        public CalculatorListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.navigation_list_item, parent, false);
            return new CalculatorListHolder(view);
        }

        @Override
        public void onBindViewHolder(CalculatorListHolder holder, int position) {
            String calculatorId = mCalculators[position];
            holder.bindCalculator(calculatorId);
        }

        @Override
        public int getItemCount() {
            return mCalculators.length;
        }
    }
}
