/*
 * Shows the current company's sales-support contacts inside a WebView page. When the network is
 * up, the JSON from URLJSONTask is parsed into SalesSupport records and saved through db; when
 * offline, or after the task ends even with a null result, records are read back from db.
 * createSalesSupportMap groups them by record type and then by state into JSON held in mData,
 * which must be ready before updateUI loads the page. When the page finishes loading, its init
 * function receives the company title, the company colour and that JSON.
 */
package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talvalio.pev2.R;
import com.talvalio.pev2.model.SalesSupport;
import com.talvalio.pev2.tasks.TaskDelegate;
import com.talvalio.pev2.tasks.URLAsyncTask;
import com.talvalio.pev2.tasks.URLJSONTask;
import com.talvalio.pev2.utils.HelperFunctions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SalesSupportFragment extends MainFragment implements TaskDelegate {

    /**
     * JSON text of a map from record type to state to the records for that state; written by
     * createSalesSupportMap and read in onPageFinished.
     */
    private String mData;
    private List<SalesSupport> mSalesSupportList;
    private WebView mWebView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview, container, false);
        mWebView = view.findViewById(R.id.main_webview);

        // Online, building the map and the page waits for taskFinished; offline, only what db
        // already holds is shown.
        if (nh.isConnected()) {
            URLJSONTask task = new URLJSONTask(mActivity, this);
            task.execute("https://sales.company.example/api/sales-data/" + mCompany.getSlug() + "/");
        } else {
            createSalesSupportMap();
            updateUI();
        }

        return view;
    }

    @Override
    public void taskStarted(URLAsyncTask task) {

    }

    @Override
    public void taskFinished(String result) {
        // Parse JSON into SalesSupport objects
        if (result != null) {
            JsonParser parser = new JsonParser();
            // The response must be a JSON object whose values are arrays of record objects; the
            // cast fails on any other top-level shape.
            JsonObject salesSupportJson = (JsonObject) parser.parse(result);

            List<SalesSupport> salesSupportList = new ArrayList<>();

            Type stringListType = new TypeToken<List<String>>(){}.getType();
            Gson gson = new Gson();

            // Loop through each type
            Set<String> keySet = salesSupportJson.keySet();
            for (String key : keySet) {
                JsonArray jsonArray = salesSupportJson.getAsJsonArray(key);
                for (JsonElement el : jsonArray) {
                    JsonObject obj = el.getAsJsonObject();

                    // record_type and name are read with get(...).getAsString(), which throws when
                    // either key is absent, so every element must carry both.
                    SalesSupport salesSupport = new SalesSupport(mCompany.getId(), obj.get("record_type").getAsString(), obj.get("name").getAsString());
                    salesSupport.setAddress1(HelperFunctions.getJsonStringValue(obj, "address1"));
                    salesSupport.setAddress2(HelperFunctions.getJsonStringValue(obj, "address2"));
                    salesSupport.setCityStateZip(HelperFunctions.getJsonStringValue(obj, "city_state_zip"));
                    salesSupport.setPhone(HelperFunctions.getJsonStringValue(obj, "phone"));
                    salesSupport.setTollFree(HelperFunctions.getJsonStringValue(obj, "toll_free"));
                    salesSupport.setMobile(HelperFunctions.getJsonStringValue(obj, "mobile"));
                    salesSupport.setFax(HelperFunctions.getJsonStringValue(obj, "fax"));
                    salesSupport.setWebsite(HelperFunctions.getJsonStringValue(obj, "website"));
                    salesSupport.setEmail(HelperFunctions.getJsonStringValue(obj, "email"));
                    salesSupport.setTitle(HelperFunctions.getJsonStringValue(obj, "title"));
                    salesSupport.setRecordType(HelperFunctions.getJsonStringValue(obj, "record_type"));
                    salesSupport.setRegionTitle(HelperFunctions.getJsonStringValue(obj, "region_title"));
                    // The states array is decoded as a list of strings; createSalesSupportMap
                    // files the record under each of them.
                    salesSupport.setStates(gson.<List<String>>fromJson(obj.get("states"), stringListType));

                    salesSupportList.add(salesSupport);
                }
            }

            // The outer JSON keys are not stored; grouping later depends only on each record's
            // record_type field.
            db.setSalesSupport(mCompany.getId(), salesSupportList);
        }

        createSalesSupportMap();
        updateUI();
    }

    public void updateUI() {
        // JavaScript must be on for the javascript:init(...) URL in onPageFinished to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/support-forms/sales-support.html");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                String input = String.format("%s, %s, %s", toJsString(mCompany.getTitle()), toJsString(mCompany.getColorString()), toJsString(mData));
                mWebView.loadUrl("javascript:init(" + input + ")");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }

                // Returning true means this client handles every link itself, including the plain
                // loadUrl branch.
                return true;
            }
        });
    }

    /**
     * String.valueOf turns null into the text "null". Gson adds quotes and escapes the string, and
     * % is escaped so a value such as %20 is not percent-decoded when the javascript: URL is
     * loaded.
     */
    static String toJsString(Object value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * The records for the company are reloaded from db on every call, so online and offline paths
     * build from the same stored data.
     */
    private void createSalesSupportMap() {
        mSalesSupportList = db.getSalesSupport(mCompany.getId());

        HashMap<String, HashMap<String, List<SalesSupport>>> data = new HashMap<>();
        for (SalesSupport salesRep : mSalesSupportList) {
            if (!data.containsKey(salesRep.getRecordType())) {
                data.put(salesRep.getRecordType(), new HashMap<String, List<SalesSupport>>());
            }

            // A record lists under every state it names: states [CA, NV] put it in both lists. A
            // record with no states still adds an empty map for its type.
            for (String state : salesRep.getStates()) {
                if (!data.get(salesRep.getRecordType()).containsKey(state)) {
                    data.get(salesRep.getRecordType()).put(state, new ArrayList<SalesSupport>());
                }

                data.get(salesRep.getRecordType()).get(state).add(salesRep);
            }
        }

        Gson gson = new Gson();
        // Gson writes the nested maps as nested JSON objects, e.g. {"rep":{"CA":[...]}}; key order
        // follows HashMap iteration and is not fixed.
        mData = gson.toJson(data);
    }


}
