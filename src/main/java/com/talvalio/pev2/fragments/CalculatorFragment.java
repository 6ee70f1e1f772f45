/*
 * Displays one calculator as a local HTML page with JavaScript turned on. onCreate reads the
 * calculator id from the hosting activity's intent, onCreateView turns it into an asset path, and
 * updateUI loads that path.
 */
package com.talvalio.pev2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.R;

/**
 * A fragment representing a single calculator detail screen.
 */
public class CalculatorFragment extends Fragment {

    private String mCalculatorPath;
    private WebView mCalculatorView;
    private String mCalculatorId;

    public CalculatorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        // The list screen puts this extra as a String, so the cast holds for that caller. If the
        // extra is absent, the id stays null and the path below ends in "null.html".
        mCalculatorId = (String) activity.getIntent().getSerializableExtra(CalculatorListFragment.EXTRA_CALCULATOR_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calculator_webview_fragment, container, false);

        mCalculatorView = view.findViewById(R.id.calculator_fragment_webview);
        mCalculatorPath = "file:///android_asset/calculators/" + mCalculatorId + ".html";

        updateUI();

        return view;
    }

    public void updateUI() {
        // JavaScript is enabled before loadUrl so the page's scripts run on its first load.
        mCalculatorView.getSettings().setJavaScriptEnabled(true);
        mCalculatorView.loadUrl(mCalculatorPath);
    }
}
