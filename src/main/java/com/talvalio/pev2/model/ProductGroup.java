/*
 * A product group with an id, title and slug. Its icon, overview text and FAQ text resource ids
 * are loaded later from an array resource named after the slug. Until setProductGroupResources
 * finds that array, all three stay 0.
 */
package com.talvalio.pev2.model;

import android.app.Activity;
import android.content.res.TypedArray;

import java.io.Serializable;

public class ProductGroup implements Groupable, Serializable {

    private int mId;
    private int mIcon;
    private int mOverviewText;
    private int mFaqText;
    private String mTitle;
    private String mSlug;

    public ProductGroup(int id, String title, String slug) {
        mId = id;
        mSlug = slug;
        mTitle = title;
    }

    @Override
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Hyphens become underscores to form a resource name, e.g. "a-b" becomes "a_b". A null slug
     * throws NullPointerException.
     */
    public String getArrayName() {
        return getSlug().replace("-", "_");
    }

    /**
     * The lookup matches Company.setCompanyResources but uses a different layout: index 0 is the
     * icon, 1 the overview text, 2 the FAQ text. Each falls back to -1. If getIdentifier returns
     * 0, nothing is changed.
     */
    public void setProductGroupResources(Activity activity) {
        int arrayId = activity.getResources().getIdentifier(getArrayName(), "array", activity.getPackageName());
        if (arrayId != 0) {
            TypedArray themedGroupValues = activity.getResources().obtainTypedArray(arrayId);

            mIcon = themedGroupValues.getResourceId(0, -1);
            mOverviewText = themedGroupValues.getResourceId(1, -1);
            mFaqText = themedGroupValues.getResourceId(2, -1);

            // Returns the TypedArray for reuse. Nothing may be read from it afterwards.
            themedGroupValues.recycle();
        }
    }

    public int getIcon() {
        return mIcon;
    }

    public int getOverviewText() {
        return mOverviewText;
    }

    public int getFaqText() {
        return mFaqText;
    }
}
