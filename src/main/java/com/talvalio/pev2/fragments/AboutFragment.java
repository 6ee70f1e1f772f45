/*
 * Shows the bundled about page. The fragment inflates a layout holding a single WebView and points
 * it at a local HTML file in the app's assets.
 */
package com.talvalio.pev2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvalio.pev2.R;

public class AboutFragment extends MainFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview, container, false);

        WebView aboutWebView = view.findViewById(R.id.main_webview);

        aboutWebView.loadUrl("file:///android_asset/about/index.html");

        return view;
    }
}
