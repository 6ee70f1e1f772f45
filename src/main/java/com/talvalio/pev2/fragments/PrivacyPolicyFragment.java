/*
 * Shows the app's bundled privacy policy page in a WebView, leaving JavaScript at its default of
 * off.
 */
package com.talvalio.pev2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.talvalio.pev2.R;

public class PrivacyPolicyFragment extends MainFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.webview, container, false);

        final WebView webView = view.findViewById(R.id.main_webview);
        webView.loadUrl("file:///android_asset/privacy/index.html");
        return view;
    }
}
