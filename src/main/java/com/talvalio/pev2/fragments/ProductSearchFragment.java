/*
 * Lets the user search every product by title and shows the matches grouped under company headers.
 * onCreate builds a map from company id to company. onCreateView builds the adapter over the full
 * product list and feeds each change of the search text to the adapter's filter. The filter picks
 * the matching products, puts a company entry from the map before each run of products with a new
 * company id, and publishes the combined list. The holder styles company entries as plain headers
 * and makes product entries open the product or category screen.
 */
package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.ProductActivity;
import com.talvalio.pev2.ProductListActivity;
import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.Product;
import com.talvalio.pev2.model.ProductGroup;
import com.talvalio.pev2.model.Searchable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductSearchFragment extends MainFragment
{
    /************************************************************************************************/
    //													Variables													//
    /************************************************************************************************/

    private SearchView mSearchView;
    private RecyclerView mRecyclerView;

    private SearchAdapter mAdapter;

    private HashMap<Integer, Company> mCompanyMap;



    /************************************************************************************************/
    //													Lifecycle													//
    /************************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The filter reads this map to find the header company for each product's company id; if
        // two companies share an id, the later one replaces the earlier.
        mCompanyMap = new HashMap<>();
        for (Company company : db.getAllCompanies())
        {
            mCompanyMap.put(company.getId(), company);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.product_search, container, false);

        // The adapter starts with an empty visible list, so no rows appear until the search text
        // is non-empty.
        mAdapter = new SearchAdapter(db.getAllProductsList());

        mSearchView = view.findViewById(R.id.product_search_view);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Each change starts a new filtering pass; clearing the text yields an empty
                // result and so an empty list.
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

        mRecyclerView = view.findViewById(R.id.product_search_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }



    /************************************************************************************************/
    //												Sub Classes														//
    /************************************************************************************************/

    public class SearchAdapter extends RecyclerView.Adapter<SearchHolder> implements Filterable
    {
        /**
         * productList holds the rows on screen, with companies and products mixed; productListFull
         * is the unfiltered product list that every search starts from.
         */
        private List<Searchable> productList;
        private List<Searchable> productListFull;

        public SearchAdapter(List<Searchable> products)
        {
            productList = new ArrayList<>();
            productListFull = products;
        }

        @Override
        public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.product_search_list_item, parent, false);

            return new SearchHolder(view);
        }

        @Override
        public void onBindViewHolder(SearchHolder holder, int position)
        {
            Searchable searchable = productList.get(position);

            // An entry is null when the map has no company for a product's company id; that row is
            // not bound, and the holder keeps whatever it showed before.
            if(searchable != null)
            {
                holder.bindSearchable(productList.get(position));
            }
        }

        @Override
        public int getItemCount()
        {
            return productList.size();
        }

        @Override
        public Filter getFilter()
        {
            return productFilter;
        }

        private Filter productFilter = new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                List<Searchable> filteredResults = new ArrayList<>();

                // A null or empty query gives an empty result. The check runs before trim, so a
                // query of only spaces trims to an empty pattern, which every title contains, and
                // lists all products.
                if(constraint != null && constraint.length() > 0)
                {
                    String filterPattern = constraint.toString().toLowerCase().trim();
                    // Starting at 0 means that a first run of matches with company id 0 gets no
                    // header.
                    int prevCompanyId = 0;
                    Product product;
                    for (Searchable searchable : productListFull)
                    {
                        if(searchable.getTitle().toLowerCase().contains(filterPattern))
                        {
                            //if there is a new company, add its header entry first
                            if((product = (Product) searchable).getIdCompany() != prevCompanyId)
                            {
                                prevCompanyId = product.getIdCompany();

                                filteredResults.add(mCompanyMap.get(prevCompanyId));
                            }

                            filteredResults.add(searchable);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredResults;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // publishResults runs on the main thread, so the visible list is swapped here
                // rather than in performFiltering, and then the whole list is redrawn.
                productList.clear();
                productList.addAll((List<Searchable>) results.values);
                notifyDataSetChanged();
            }
        };
    }



    /************************************************************************************************/
    //												Search Holder													//
    /************************************************************************************************/

    public class SearchHolder extends RecyclerView.ViewHolder
    {
        //user interface elements
        private RelativeLayout mLayout;
        private TextView mTextView;

        private Searchable mSearchable;

        public SearchHolder(View view)
        {
            super(view);
        }

        public void bindSearchable(Searchable searchable)
        {
            mSearchable = searchable;
            mLayout = itemView.findViewById(R.id.product_search_list_item);
            mTextView = itemView.findViewById(R.id.product_search_list_item_title);

            mTextView.setText(mSearchable.getTitle());

            // Holders are reused for both headers and products, so each branch sets the
            // background, text size, color and click listener again, undoing the other branch's
            // styling.
            if(mSearchable.getType().equals("company"))
            {
                mLayout.setBackgroundColor(getResources().getColor(R.color.white));
                mTextView.setTextSize(18);
                mTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                // Headers are not clickable; removing the listener also drops one left over from a
                // product this holder showed earlier.
                mTextView.setOnClickListener(null);
            }
            else
            {
                mLayout.setBackgroundColor(Color.TRANSPARENT);
                mTextView.setTextSize(16);
                mTextView.setTextColor(getResources().getColor(R.color.white));
                mTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Product product = (Product) mSearchable;
                        // Company and group come from the database by the product's company id and
                        // the company's group id, giving the same three extras that a
                        // ProductListFragment row click sends.
                        Company company = db.getCompany(product.getIdCompany());
                        ProductGroup productGroup = db.getGroup(company.getIdGroup());

                        Intent intent = new Intent();

                        intent.putExtra(ProductListFragment.EXTRA_PRODUCT, product);
                        intent.putExtra(MainActivity.EXTRA_COMPANY, company);
                        intent.putExtra(MainActivity.EXTRA_PRODUCT_GROUP, productGroup);

                        switch(product.getRecordType())
                        {
                            case "product-category":
                                // The category's own products, looked up by its id as
                                // ProductListFragment does.
                                intent.putExtra(ProductListFragment.EXTRA_PRODUCT_LIST, (Serializable) db.getProductList(company.getId(), product.getId()));
                                intent.setClass(getActivity(), ProductListActivity.class);
                                break;

                            default:
                                intent.setClass(getActivity(), ProductActivity.class);
                                break;
                        }

                        startActivity(intent);
                    }
                });
            }
        }
    }
}
