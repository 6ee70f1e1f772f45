/*
 * Hosts the ductile iron pipe section list under two fixed header titles and no subtext.
 */
package com.talvalio.pev2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.fragments.DipraListFragment;

/**
 * <p>
 * Activity for mini Ductile Iron Pipe sections.
 * <p>
 */
public class DipraListActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSectionTitle("Ductile Iron Pipe");
        setPageTitle("Research Association");
        // The analytics screen name logged in onResume is then "Ductile Iron Pipe Research
        // Association", well under the 100-character cap.
        hideSubtext();
    }

    @Override
    protected Fragment createFragment() {
        return new DipraListFragment();
    }
}
