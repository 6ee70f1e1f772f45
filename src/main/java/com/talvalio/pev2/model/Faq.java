package com.talvalio.pev2.model;

import java.io.Serializable;

/**
 * A company's question with its HTML answer. Serializable, because FaqListFragment passes it to
 * FaqActivity as an intent extra.
 */
public class Faq implements Serializable {
    private int mId;
    private String mTitle;
    private String mDescription;

    public Faq(int id, String title, String description) {
        mId = id;
        mTitle = title;
        mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
