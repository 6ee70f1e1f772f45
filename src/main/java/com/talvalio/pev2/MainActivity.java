package com.talvalio.pev2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.ProductGroup;

/**
 * <p>
 * Main activity class which holds the main section header and footer menus.  Specific sections extend this class and implement a
 * single method createFragment to create the fragment for the section.  Only this single fragment will be added in this activity.
 * <p>
 * There are two TextViews for the Header: mSectionTextView which displays the section name (i.e., Pipe Economy, Product Groups),
 * and mPageTextView which displays the page name (i.e, Home, Calculators).  TextViews are populated with the
 * corresponding section variables.
 * <p>
 */
public abstract class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // Constants

    // Maximum length of the screen name sent to Firebase
    public static final int MAX_SCREEN_NAME_LENGTH = 100;

    // Constants for Intent Extras
    public static final String EXTRA_COMPANY = "com.trilixgroup.android.pe.company";
    /**
     * Keys the launching intents must use; a missing extra leaves the matching field null.
     */
    public static final String EXTRA_PRODUCT_GROUP = "com.trilixgroup.android.pe.product_group";


    // TextView for the section name, and associated section string
    protected TextView mSectionTextView;
    protected String mSectionTitle;

    // TextView for the page name and associated section string
    protected TextView mPageTextView;
    protected String mPageTitle;

    // TextView for the subtext
    protected TextView mSubtextTextView;

    // Heading background image
    protected ImageView mHeaderImageView;
    protected View mHeader;

    // Associated company and product group
    protected Company mCompany;
    protected ProductGroup mProductGroup;

    // Firebase
    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Last screen name sent to Firebase, already cut to MAX_SCREEN_NAME_LENGTH.
     */
    protected String mScreenName;

    /**
     * Subclasses should implement this method to return the Fragment to show for the section.
     *
     * @return The fragment to show for the section.
     */
    protected abstract Fragment createFragment();

    /**
     * Subclasses call this first and then set titles; the header views and the company and product
     * group fields exist only after it returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, which search this layout.
        setContentView(R.layout.activity_main);

        // Firebase instance for analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Footer menu
        Toolbar menuBar = findViewById(R.id.toolbar);
        ImageView search = menuBar.findViewById(R.id.toolbar_search);
        ImageView home = menuBar.findViewById(R.id.toolbar_home);
        ImageView favorites = menuBar.findViewById(R.id.toolbar_favorites);
        ImageView downloads = menuBar.findViewById(R.id.toolbar_downloads);

        // Set listeners for menu bar icons
        search.setOnClickListener(this);
        home.setOnClickListener(this);
        favorites.setOnClickListener(this);
        downloads.setOnClickListener(this);

        // Product group and company passed into section
        mProductGroup = (ProductGroup) getIntent().getSerializableExtra(EXTRA_PRODUCT_GROUP);
        mCompany = (Company) getIntent().getSerializableExtra(EXTRA_COMPANY);

        mHeader = findViewById(R.id.header);
        mHeaderImageView = findViewById(R.id.header_image);

        // Populate header with data and strings from the product group and company if set.
        // Also if company banner is set, use this as the banner image.
        if (mProductGroup != null) {
            mProductGroup.setProductGroupResources(this);
        }

        if (mCompany != null) {
            mCompany.setCompanyResources(this);

            // If company banner is set then set the banner image to the company banner
            if (mCompany.getBanner() != 0) {
                mHeaderImageView.setImageResource(mCompany.getBanner());
            }
        }

        mSectionTextView = findViewById(R.id.header_section_name);
        mPageTextView = findViewById(R.id.header_page_name);
        mSubtextTextView = findViewById(R.id.header_subtext_text_view);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.home_fragment_container);

        // After a rotation or restore the FragmentManager has already re-added the fragment, so
        // createFragment runs only on first creation and no second copy is stacked.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.home_fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Bundle params = new Bundle();

        // Read on each resume, after the subclass onCreate has set the titles.
        mScreenName = getScreenName();

        // Keeps at most 100 characters: a 130-character name loses its last 30, and a shorter one
        // is unchanged.
        mScreenName = mScreenName.substring(0, Math.min(mScreenName.length(), MAX_SCREEN_NAME_LENGTH));

        params.putString("screen_name", mScreenName);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Handle menu bar clicks.
     *
     * @param view the clicked menu bar icon
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.toolbar_search:
                intent.setClass(this, ProductSearchActivity.class);
                break;
            case R.id.toolbar_home:
                intent.setClass(this, GroupListActivity.class);
                // Clears the back stack so the group list is the only activity; the other icons
                // stack on top of the current screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case R.id.toolbar_favorites:
                intent.setClass(this, FavoriteListActivity.class);
                break;
            case R.id.toolbar_downloads:
                intent.setClass(this, DownloadListActivity.class);
                break;
        }

        startActivity(intent);
    }

    /**
     * An id of 0 is ignored, leaving the layout's text; this never makes a hidden subtext visible
     * again.
     */
    public void setSubtext(int subtextResourceId) {
        if (subtextResourceId != 0) {
            mSubtextTextView.setText(subtextResourceId);
        }
    }

    public void hideHeader() {
        // GONE also gives the header's space to the fragment.
        mHeader.setVisibility(View.GONE);
    }

    public void hideSubtext() {
        mSubtextTextView.setVisibility(View.GONE);
    }

    public void setSectionTitle(String sectionTitle) {
        // Kept as well as shown, since getScreenName builds the analytics name from it.
        mSectionTitle = sectionTitle;
        mSectionTextView.setText(mSectionTitle);
    }

    public void setPageTitle(String pageTitle) {
        mPageTitle = pageTitle;
        mPageTextView.setText(mPageTitle);
    }

    /**
     * Default analytics name, e.g. section "X" and page "Calculators" give "X Calculators"; an
     * unset title appears as "null".
     */
    protected String getScreenName() {
        return mSectionTitle + " " + mPageTitle;
    }
}
