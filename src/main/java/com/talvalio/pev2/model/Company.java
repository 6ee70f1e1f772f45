/*
 * Models a company built from its id, group, parent, title, slug and calculator fields, with
 * feature flags and products added later through setters. getRelevantAttributes turns the flags,
 * the product list and the group id into a subset of the keys in attributes, in that array's
 * order. getAttributeIndex maps a key back to its position. Color, banner and overview text stay 0
 * until setCompanyResources reads an array resource named after the slug through the given
 * Activity.
 */
package com.talvalio.pev2.model;

import android.app.Activity;
import android.content.res.TypedArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Company implements Groupable, Searchable, Serializable {

    // Attribute keys in display order; getAttributeIndex() looks them up here.
    public static final String[] attributes = {
            "products",
            "calculators",
            "sales_support",
            "field_support",
            "videos",
            "faqs",
            "dipra",
            "talvalio_pipe_economy"
    };

    private int mId;
    private int mIdGroup;
    private int mIdParent;
    /**
     * mColor, mBanner and mOverviewText are written only by setCompanyResources. They stay 0
     * before it runs, or when no matching array exists.
     */
    private int mColor;
    private int mBanner;
    private int mOverviewText;
    private String mTitle;
    private String mSlug;
    private String mCalculators;
    /**
     * Null until setProducts is called. getRelevantAttributes treats null and empty alike and
     * leaves out "products".
     */
    private List<Product> mProducts;
    private boolean mHasCalculators;
    private boolean mHasSalesSupport;
    private boolean mHasVideos;
    private boolean mHasFaqs;
    private boolean mHasDipra;

    public Company(int id, int idGroup, int idParent, String title, String slug, String calculators) {
        mId = id;
        mIdGroup = idGroup;
        mIdParent = idParent;
        mTitle = title;
        mSlug = slug;
        mCalculators = calculators;
    }

    /**
     * Keys follow the order of attributes. "products" needs a non-null, non-empty list. Five keys
     * follow their flags. "field_support" and "talvalio_pipe_economy" are derived from the group
     * id. Example: a group-3 company with only mHasFaqs set and no products yields [field_support,
     * faqs].
     */
    public List<String> getRelevantAttributes() {
        List<String> relevantAttributes = new ArrayList<>();
        if (mProducts != null && !mProducts.isEmpty()) {
            relevantAttributes.add("products");
        }
        if (mHasCalculators) {
            relevantAttributes.add("calculators");
        }
        if (mHasSalesSupport) {
            relevantAttributes.add("sales_support");
        }
        if (hasFieldSupport()) {
            relevantAttributes.add("field_support");
        }
        if (mHasVideos) {
            relevantAttributes.add("videos");
        }
        if (mHasFaqs) {
            relevantAttributes.add("faqs");
        }
        if (mHasDipra) {
            relevantAttributes.add("dipra");
        }
        if (hasPipeEconomy()) {
            relevantAttributes.add("talvalio_pipe_economy");
        }
        return relevantAttributes;
    }

    /**
     * Linear, case-sensitive search. It returns -1 when nothing matches, including for null,
     * because equals(null) is false. Example: "videos" gives 4.
     */
    public static int getAttributeIndex(String attribute) {
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].equals(attribute)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasCalculators() {
        return mHasCalculators;
    }

    public void setHasCalculators(boolean hasCalculators) {
        mHasCalculators = hasCalculators;
    }

    public boolean hasSalesSupport() {
        return mHasSalesSupport;
    }

    public void setHasSalesSupport(boolean hasSalesSupport) {
        mHasSalesSupport = hasSalesSupport;
    }

    /**
     * Not stored: true only for group ids 1, 2, 3 and 7. The list is rebuilt on every call.
     */
    public boolean hasFieldSupport() {
        List<Integer> fieldSupportGroups = new ArrayList<>();
        fieldSupportGroups.add(1);
        fieldSupportGroups.add(2);
        fieldSupportGroups.add(3);
        fieldSupportGroups.add(7);
        return fieldSupportGroups.contains(getIdGroup());

    }

    /**
     * Same test with groups 1, 2 and 7, so a group-3 company has field support without pipe
     * economy.
     */
    public boolean hasPipeEconomy() {
        List<Integer> pipeEconomyGroups = new ArrayList<>();
        pipeEconomyGroups.add(1);
        pipeEconomyGroups.add(2);
        pipeEconomyGroups.add(7);
        return pipeEconomyGroups.contains(getIdGroup());
    }

    public boolean hasVideos() {
        return mHasVideos;
    }

    public void setHasVideos(boolean hasVideos) {
        mHasVideos = hasVideos;
    }

    public boolean hasFaqs() {
        return mHasFaqs;
    }

    public void setHasFaqs(boolean hasFaqs) {
        mHasFaqs = hasFaqs;
    }

    public boolean hasDipra() {
        return mHasDipra;
    }

    public void setHasDipra(boolean hasDipra) {
        mHasDipra = hasDipra;
    }

    @Override
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * For the three listed foundry slugs, removes every occurrence of the fixed prefix and its
     * trailing space from the stored title. Any other slug gets the title unchanged.
     */
    @Override
    public String getTitle() {
        List<String> foundrySlugList = new ArrayList<>();
        foundrySlugList.add("abi-foundry-pfc");
        foundrySlugList.add("abi-foundry-cc");
        foundrySlugList.add("abi-foundry-rm");

        if (foundrySlugList.contains(getSlug())) {
            return mTitle.replace("AB&I ", "");
        } else {
            return mTitle;
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    public String getCalculators() {
        return mCalculators;
    }

    public void setCalculators(String calculators) {
        mCalculators = calculators;
    }

    public List<Product> getProducts() {
        return mProducts;
    }

    public void setProducts(List<Product> products) {
        mProducts = products;
    }

    public int getIdParent() {
        return mIdParent;
    }

    public void setIdParent(int idParent) {
        mIdParent = idParent;
    }

    public int getIdGroup() {
        return mIdGroup;
    }

    public void setIdGroup(int idGroup) {
        mIdGroup = idGroup;
    }

    /**
     * Hyphens become underscores to form a resource name, e.g. "my-company" becomes "my_company".
     * A null slug throws NullPointerException.
     */
    public String getArrayName() {
        return getSlug().replace("-", "_");
    }

    /**
     * getIdentifier returns 0 when no array of that name exists. In that case the three display
     * fields keep their previous values.
     */
    public void setCompanyResources(Activity activity) {
        int arrayId = activity.getResources().getIdentifier(getArrayName(), "array", activity.getPackageName());
        if (arrayId != 0) {
            TypedArray themedCompanyValues = activity.getResources().obtainTypedArray(arrayId);
            // Array layout: index 0 is the color, 1 the banner resource, 2 the overview text
            // resource. Each -1 is the fallback for an index with no value.
            mColor = themedCompanyValues.getColor(0, -1);
            mBanner = themedCompanyValues.getResourceId(1, -1);
            mOverviewText = themedCompanyValues.getResourceId(2, -1);
            // Returns the TypedArray to the framework for reuse. It must not be read after this
            // call.
            themedCompanyValues.recycle();
        }
    }

    /**
     * Drops the first two hex digits, which are the alpha byte. Example: 0xFF1A2B3C gives
     * "ff1a2b3c", then "#1a2b3c".
     */
    public String getColorString() {
        return "#" + Integer.toHexString(mColor).substring(2);
    }

    public int getColor() {
        return mColor;
    }

    public int getBanner() {
        return mBanner;
    }

    public int getOverviewText() {
        return mOverviewText;
    }

    /**
     * Type tag for Searchable; Product answers "product".
     */
    @Override
    public String getType() {
        return "company";
    }
}
