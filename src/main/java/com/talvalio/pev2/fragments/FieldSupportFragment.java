/*
 * Builds a JSON index of the current company's field support records, grouped first by record type
 * and then by state, and hands it to a local HTML form shown in a WebView. Once the page has
 * loaded, its init function gets the company title, colour and that JSON. The page reports user
 * actions by navigating to custom URL schemes, which shouldOverrideUrlLoading intercepts and
 * routes to dialer, mail, picture or form handling. For a picture, submitPicture starts the camera
 * or gallery for a result, onActivityResult stores the image URI in mImageFilePath and tells the
 * page, and submitForm later attaches that URI to an email built from the form's query string.
 * mCameraFile survives recreation through the saved state, so a camera result can still find its
 * file.
 */
package com.talvalio.pev2.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.talvalio.pev2.R;
import com.talvalio.pev2.model.SalesSupport;
import com.talvalio.pev2.utils.GenericFileProvider;
import com.talvalio.pev2.utils.HelperFunctions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldSupportFragment extends MainFragment {

    /**
     * Request codes equal the chooser dialog's item indexes, so submitPicture passes the clicked
     * index straight to startActivityForResult.
     */
    private static final int CAMERA_REQUEST_CODE = 0;
    private static final int GALLERY_REQUEST_CODE = 1;

    private WebView mWebView;

    /**
     * Created lazily by createImageFile and then reused, so every photo this fragment takes is
     * written to the same file.
     */
    private File mCameraFile;

    private List<SalesSupport> mSalesSupportList;

    /**
     * JSON of record type to state to list of records, built once in onCreate and sent to the page
     * after each load.
     */
    private String mData;

    /**
     * Null means no image is attached; set by onActivityResult and cleared by the page's remove
     * action.
     */
    private Uri mImageFilePath;

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment recreated while the camera runs gets back the file the camera writes into.
        if (savedInstanceState != null)
            mCameraFile = (File) savedInstanceState.getSerializable("camera_file");

        // mCompany comes from the host activity's intent in MainFragment.onCreate, so the query is
        // limited to that company.
        mSalesSupportList = db.getFieldSupport(mCompany.getId());

        // Example: a record of type "A" with states ["X", "Y"] is added to both data["A"]["X"] and
        // data["A"]["Y"]; a record with no states leaves only an empty map under its type.
        final HashMap<String, HashMap<String, List<SalesSupport>>> data = new HashMap<>();

        for (SalesSupport support : mSalesSupportList) {
            if (!data.containsKey(support.getRecordType()))
                data.put(support.getRecordType(), new HashMap<String, List<SalesSupport>>());

            for (String state : support.getStates()) {
                if (!data.get(support.getRecordType()).containsKey(state))
                    data.get(support.getRecordType()).put(state, new ArrayList<SalesSupport>());

                data.get(support.getRecordType()).get(state).add(support);
            }
        }

        final Gson gson = new Gson();
        // Gson writes the nested maps as nested JSON objects keyed by type and then state.
        mData = gson.toJson(data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, so a restored fragment only has a file if one was made before.
        outState.putSerializable("camera_file", mCameraFile);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.webview, container, false);
        mWebView = view.findViewById(R.id.main_webview);

        // Must run after mWebView is found, since updateUI uses it straight away.
        updateUI();

        return view;
    }

    public void updateUI() {
        // The init and toggleUpload calls below are javascript: URLs, which need JavaScript
        // enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.loadUrl("file:///android_asset/support-forms/field-support.html");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each value becomes a quoted JavaScript string literal, escaped as the sales
                // support page's are, as an argument to init.
                final String arguments = String.format("%s, %s, %s", SalesSupportFragment.toJsString(mCompany.getTitle()),
                        SalesSupportFragment.toJsString(mCompany.getColorString()), SalesSupportFragment.toJsString(mData));
                // Waiting for onPageFinished makes init run against the loaded page rather than an
                // empty one.
                mWebView.loadUrl("javascript:init(" + arguments + ")");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks are by prefix, and true is returned for every URL, so the WebView never
                // navigates by itself; other URLs are loaded explicitly in the last branch.
                if (url.startsWith("mailto:")) {
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("tel:")) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("pics:")) {
                    submitPicture();
                } else if (url.startsWith("remove:")) {
                    mImageFilePath = null;
                    // Tells the page the attachment is gone, matching the null path just set.
                    mWebView.loadUrl("javascript:toggleUpload(false)");
                } else if (url.startsWith("subs:")) {
                    // The whole URL is passed; submitForm reads only the text after its last '?'.
                    submitForm(url);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results leave both the stored path and the page unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The camera writes into mCameraFile through the EXTRA_OUTPUT URI, so this
                    // result reads nothing from data. The mail app gets the same content URI.
                    mImageFilePath = GenericFileProvider.getUriForFile(mActivity, "com.talvalio.pe.provider", mCameraFile);
                    break;
                case GALLERY_REQUEST_CODE:
                    final Uri file = data.getData();
                    if (file != null) {
                        // Asks the provider for the legacy file path column of the picked image.
                        final String[] filePath = { MediaStore.Images.Media.DATA };
                        final Cursor c = mActivity.getContentResolver().query(file, filePath, null, null, null);
                        // Without a path from the provider, the picked URI itself is attached.
                        mImageFilePath = file;
                        if (c != null) {
                            try {
                                final int column = c.getColumnIndex(filePath[0]);
                                // Only the first row is read; a missing column gives -1 and an
                                // unknown path gives null, and both keep the URI set above.
                                if (c.moveToFirst() && column >= 0 && !c.isNull(column)) {
                                    final String imagePath = c.getString(column);
                                    mImageFilePath = Uri.parse("file://" + imagePath);
                                }
                            } finally {
                                c.close();
                            }
                        }
                    }

                    break;
            }

            // Any OK result, from either request code, tells the page an image is attached.
            mWebView.loadUrl("javascript:toggleUpload(true)");
        }
    }

    /**
     * Makes a new file in the app's external Pictures/Camera folder and stores it in mCameraFile
     * instead of returning it.
     */
    private void createImageFile() throws IOException {
        // Create an image file name
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile puts random digits between this prefix and the suffix, giving
        // JPEG_<stamp>_<digits>.jpg, so two calls in the same second still get distinct names.
        final String imageFileName = "JPEG_" + timeStamp + "_";

        final File storageDir = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Camera");

        // If the folder can't be made, createTempFile throws IOException, which the caller
        // catches.
        if (!storageDir.exists())
            storageDir.mkdirs();

        mCameraFile = File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * One Intent is shared by both dialog choices and filled in only after a choice is clicked.
     */
    public void submitPicture() {
        final Intent intent = new Intent();

        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Select Camera Option");
        String[] options = {"Take Photo", "Choose From Gallery"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CAMERA_REQUEST_CODE:
                        // When permission is missing, it is requested with code 0 and the dialog
                        // closes; the base class's permission callback acts only on its download
                        // code, so the camera opens on a later choice once permission is granted.
                        if (hasWritePermissions(which)) {
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                            try {
                                // A file made earlier, or restored from saved state, is reused
                                // rather than replaced.
                                if (mCameraFile == null)
                                    createImageFile();

                                final Uri photoURI = GenericFileProvider.getUriForFile(mActivity, "com.talvalio.pe.provider", mCameraFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            } catch (IOException ex) {
                                // Without a file to write into, the camera is not started.
                                ex.printStackTrace();
                                break;
                            }

                            // which is 0 here, equal to CAMERA_REQUEST_CODE, so onActivityResult
                            // takes the camera branch.
                            startActivityForResult(intent, which);
                        } else {
                            dialog.cancel();
                        }

                        break;
                    case GALLERY_REQUEST_CODE:
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, which);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Example: "subs:form?sales_rep=R&name=N" yields "sales_rep=R&name=N"; with no '?',
     * lastIndexOf gives -1 and the whole URL is used.
     */
    private void submitForm(String url) {
        final String formResponse = url.substring(url.lastIndexOf("?") + 1);
        final Map<String, String> map = HelperFunctions.decodeQueryString(formResponse);

        // EXTRA_EMAIL takes an array; the form's sales_rep value is its single address.
        final String [] recipient = { map.get("sales_rep") };

        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: with ACTION_SENDTO limits the choice of apps to ones that handle email.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipient);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Inquiry from TalvaLio Pocket Engineer");

        if (mImageFilePath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, mImageFilePath);
            // The grant flags below cover the clip data, not the extra.
            intent.setClipData(ClipData.newRawUri(null, mImageFilePath));
        }

        // Removed after use so the recipient does not repeat in the body.
        map.remove("sales_rep");

        final StringBuilder builder = new StringBuilder();
        // Each remaining field becomes one paragraph with a bold title-cased key; their order is
        // the returned map's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            builder.append(String.format("<p><strong>%s:</strong> %s</p>", HelperFunctions.titleCase(key), value));
        }

        // Html.fromHtml turns the paragraph markup into styled text for the mail body.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(builder.toString()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(intent);
    }
}
