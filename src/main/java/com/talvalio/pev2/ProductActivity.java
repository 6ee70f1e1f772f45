package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.ProductFragment;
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
        super.onCreate(savedInstanceState);

        setSectionTitle(mCompany.getTitle());
        setPageTitle("Products");
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        // Stored for getScreenName, which appends the product title: section "X", page "Products",
        // product "Y" give "X Products: Y".
        mProduct = (Product) getIntent().getSerializableExtra("com.trilixgroup.android.pe.product");
        return new ProductFragment(mProduct);
    }

    @Override
    protected String getScreenName() {
        return mSectionTitle + " " + mPageTitle + ": " + mProduct.getTitle();
    }
}
