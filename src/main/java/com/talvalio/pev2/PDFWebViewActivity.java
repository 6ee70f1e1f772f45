package com.talvalio.pev2;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.talvalio.pev2.fragments.ProductFragment;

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
        String url = (String) getIntent().getSerializableExtra(ProductFragment.EXTRA_PDF_URL);

        // Get reference to the view
        WebView webview = findViewById(R.id.pdf_webview);

        // Enable JavaScript
        webview.getSettings().setJavaScriptEnabled(true);

        // Load the URL
        webview.loadUrl("https://docs.google.com/viewer?url=" + url);
    }
}
