/*
 * Base for the app's fragments: onCreate gets the hosting MainActivity, opens the database and
 * helpers, and reads the product group and company from the activity's intent. Subclasses use
 * these fields after calling super.onCreate, and onDestroy closes the database again. It also
 * offers a storage-permission check and resumes a download once its permission request returns.
 */
package com.talvalio.pev2.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.ProductGroup;
import com.talvalio.pev2.sql.PocketEngineerDatabase;
import com.talvalio.pev2.tasks.URLAsyncTask;
import com.talvalio.pev2.utils.NetworkHelper;
import com.talvalio.pev2.utils.SharedPreferencesHelper;

public abstract class MainFragment extends Fragment {

    protected MainActivity mActivity;
    protected MainFragment mFragment;

    protected PocketEngineerDatabase db;
    protected SharedPreferencesHelper sph;
    protected NetworkHelper nh;

    protected ProductGroup mProductGroup;
    protected Company mCompany;

    protected URLAsyncTask mAsyncTask;
    protected String mFilepath;

    /**
     * Request code whose permission result runs mAsyncTask with mFilepath.
     */
    public static final int DOWNLOAD_TASK_REQUEST_CODE = 42069;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws if the host is not a MainActivity, so every subclass must live in one.
        mActivity = (MainActivity) getActivity();
        mFragment = this;

        db = new PocketEngineerDatabase(mActivity);
        sph = new SharedPreferencesHelper(mActivity);
        nh = new NetworkHelper(mActivity);

        // Either extra may be absent, leaving the field null.
        mProductGroup = (ProductGroup) mActivity.getIntent().getSerializableExtra(MainActivity.EXTRA_PRODUCT_GROUP);
        mCompany = (Company) mActivity.getIntent().getSerializableExtra(MainActivity.EXTRA_COMPANY);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the database opened in onCreate.
        db.close();
    }

    /**
     * Returns true only when permission is already granted; otherwise it requests it with
     * requestCode and returns false, and the caller must act on the result later.
     */
    public boolean hasWritePermissions(final int requestCode) {
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs on this code whatever was granted, so a subclass must set mAsyncTask and mFilepath
        // before asking with it.
        if (requestCode == DOWNLOAD_TASK_REQUEST_CODE) {
            mAsyncTask.execute(mFilepath);
        }
    }
}
