package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.ProductFragment;
import com.talvalio.pev2.fragments.ProductListFragment;
import com.talvalio.pev2.model.Product;

/**
 * <p>
 * Activity for a specific product.
 * <p>
 */
public class ProductActivity extends MainActivity {

    private Product mProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored for getScreenName, which appends the product title: section "X", page "Products",
        // product "Y" give "X Products: Y". It is read before super.onCreate, which calls
        // createFragment only while the container has no fragment yet.
        mProduct = (Product) getIntent().getSerializableExtra(ProductListFragment.EXTRA_PRODUCT);
        super.onCreate(savedInstanceState);

        setSectionTitle(mCompany.getTitle());
        setPageTitle("Products");
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        return new ProductFragment(mProduct);
    }

    @Override
    protected String getScreenName() {
        return mSectionTitle + " " + mPageTitle + ": " + mProduct.getTitle();
    }
}
