package com.talvalio.pev2;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * <p>
 * Activity to show a PDF in a web view through Google Docs viewer.
 * <p>
 */
public class PDFWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_webview);

        // Retrieve url
        String url = (String) getIntent().getSerializableExtra("com.trilixgroup.android.pe.pdf_url");

        // Get reference to the view
        WebView webview = findViewById(R.id.pdf_webview);

        // Enable JavaScript
        webview.getSettings().setJavaScriptEnabled(true);

        // Load the URL
        webview.loadUrl("https://docs.google.com/viewer?url=" + url);
    }
}
