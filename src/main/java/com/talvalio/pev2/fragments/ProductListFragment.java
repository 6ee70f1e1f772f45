/*
 * Shows a list of products passed in the host activity's intent, and opens the next screen when a
 * row is tapped. onCreateView sets up the recycler view and calls updateUI, which reads the list
 * from the intent and attaches the adapter. The adapter binds each product to a holder that draws
 * the inherited group icon in the company color. A tapped category starts another list screen with
 * that category's products loaded from the database. Any other record type starts the product
 * screen. ProductFragment reads its product from its arguments under the EXTRA_PRODUCT key.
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

import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.ProductActivity;
import com.talvalio.pev2.ProductListActivity;
import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Product;

import java.io.Serializable;
import java.util.List;

public class ProductListFragment extends MainFragment
{
    /************************************************************************************************/
    //													Variables													//
    /************************************************************************************************/

    public static final String EXTRA_PRODUCT = "com.trilixgroup.android.pe.product";
    /**
     * Key for the list a ProductListActivity shows; both this fragment's row clicks and the search
     * screen put a database list under it.
     */
    public static final String EXTRA_PRODUCT_LIST = "com.trilixgroup.android.pe.product_list";

    /**
     * Inside ProductListHolder, the holder's own mProduct field hides this one, so there mProduct
     * always means that row's product.
     */
    private Product mProduct;
    private List<Product> mProductList;

    private RecyclerView mRecyclerView;
    private ProductListAdapter mAdapter;



    /************************************************************************************************/
    //													Lifecycle													//
    /************************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.group_list_fragment, container, false);

        mRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // updateUI attaches the adapter to mRecyclerView, so it has to run after the view lookup
        // above.
        updateUI();

        return view;
    }



    /************************************************************************************************/
    //												User Interface Methods											//
    /************************************************************************************************/

    private void updateUI()
    {
        //get the product list from the intent
        mProductList = (List<Product>) mActivity.getIntent().getSerializableExtra(EXTRA_PRODUCT_LIST);
        //get the product from the intent
        mProduct = (Product) mActivity.getIntent().getSerializableExtra(EXTRA_PRODUCT);

        // The intent must carry a list under EXTRA_PRODUCT_LIST, because the adapter calls size()
        // on it and would fail on null; an empty list just shows no rows.
        mAdapter = new ProductListAdapter(mProductList);
        mRecyclerView.setAdapter(mAdapter);
        // Adds a vertical divider between rows; updateUI runs once per created view, so each
        // recycler view gets one divider decoration.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    private class ProductListAdapter extends RecyclerView.Adapter<ProductListHolder>
    {
        private List<Product> mProducts;

        public ProductListAdapter(List<Product> products)
        {
            mProducts = products;
        }

        @Override
        public ProductListHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.navigation_list_item, parent, false);

            return new ProductListHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductListHolder holder, int position)
        {
            holder.bindProduct(mProducts.get(position));
        }

        @Override
        public int getItemCount()
        {
            return mProducts.size();
        }
    }



    /************************************************************************************************/
    //											Product List Holder													//
    /************************************************************************************************/

    private class ProductListHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        //user interface elements
        public ImageView mIconView;
        public ImageView mNextView;
        public TextView mTextView;

        private Product mProduct;

        //default constructor
        public ProductListHolder(View view)
        {
            super(view);

            view.setOnClickListener(this);

            mIconView = view.findViewById(R.id.navigation_list_item_icon);
            // The icon and its tint come from the fragment's inherited mProductGroup and mCompany,
            // not from the row's product, so every row shows the same icon in the company color.
            mIconView.setImageResource(mProductGroup.getIcon());
            mIconView.setColorFilter(mCompany.getColor());

            //get the layout element that shows the > symbol
            mNextView = view.findViewById(R.id.navigation_list_item_next);
            mNextView.setColorFilter(mCompany.getColor());

            //get a reference to the text view
            mTextView = view.findViewById(R.id.navigation_list_item_text);
        }

        public void bindProduct(Product product)
        {
            mProduct = product;
            mTextView.setText(mProduct.getTitle());
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();

            intent.putExtra(MainActivity.EXTRA_PRODUCT_GROUP, mProductGroup);
            intent.putExtra(MainActivity.EXTRA_COMPANY, mCompany);
            intent.putExtra(EXTRA_PRODUCT, mProduct);

            // Categories lead to another list of their child products; every other record type,
            // including one-page products, opens the single product screen.
            switch(mProduct.getRecordType())
            {
                case "product-category":
                    intent.setClass(mActivity, ProductListActivity.class);
                    
                    // Loads the category's children by company id and category id. This replaces
                    // the fragment's mProductList field, but the adapter keeps its own reference,
                    // so the rows on screen stay the same.
                    mProductList = db.getProductList(mCompany.getId(), mProduct.getId());
                    
                    intent.putExtra(EXTRA_PRODUCT_LIST, (Serializable) mProductList);
                    break;
                    
                default:
                    intent.setClass(mActivity, ProductActivity.class);
                    break;
            }
            
            startActivity(intent);
        }
    }
}
