/*
 * Lists products for the intent's company; when the product extra is present, that product's title
 * becomes the page title.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.ProductListFragment;
import com.talvalio.pev2.model.Product;

/**
 * <p>
 * Activity for product list.
 * <p>
 */
public class ProductListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the page titles
        setSectionTitle(mCompany.getTitle());
        // This is the same key ProductActivity reads; a missing extra gives null, so the page
        // title falls back to "Products".
        Product product = (Product) getIntent().getSerializableExtra(ProductListFragment.EXTRA_PRODUCT);
        setPageTitle(product != null ? product.getTitle() : "Products");
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        return new ProductListFragment();
    }
}
