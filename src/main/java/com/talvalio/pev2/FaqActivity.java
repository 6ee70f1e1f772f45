package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.FAQFragment;
import com.talvalio.pev2.fragments.FaqListFragment;
import com.talvalio.pev2.model.Faq;

/**
 * <p>
 * Activity for a specific FAQ screen.
 * <p>
 */
public class FaqActivity extends MainActivity {

    private Faq mFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored so getScreenName can add the FAQ title. It is read before super.onCreate, which
        // calls createFragment only while the container has no fragment yet.
        mFaq = (Faq) getIntent().getSerializableExtra(FaqListFragment.EXTRA_FAQ);
        super.onCreate(savedInstanceState);

        setSectionTitle(mCompany.getTitle());
        setPageTitle("FAQs");
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        return new FAQFragment(mFaq);
    }

    @Override
    protected String getScreenName() {
        return mSectionTitle + " " + mPageTitle + ": " + mFaq.getTitle();
    }
}
