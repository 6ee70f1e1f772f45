package com.talvalio.pev2;

import static com.talvalio.pev2.Screens.groups;
import static com.talvalio.pev2.Screens.open;
import static com.talvalio.pev2.Screens.read;
import static com.talvalio.pev2.Screens.start;
import static com.talvalio.pev2.Screens.started;
import static com.talvalio.pev2.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.talvalio.pev2.model.Company;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * The pages and documents that ship in the assets, as the Java side loads and hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledPagesTest {


    @Before
    public void setUp() throws ReflectiveOperationException {
        Screens.forgetFileProviderRoots();
    }

    private static String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    private CompanyDetailListActivity overview() {
        return Screens.overview("Ductile Iron Pipe", "Talvalio Pipe Co");
    }

    @Test
    public void calculatorLoadsThePageForItsIdUnderTheTitleFromTheList() throws IOException {
        CalculatorListActivity list = open(overview(), "Calculators", CalculatorListActivity.class);
        for (String id : com.talvalio.pev2.fragments.CalculatorListFragment.CalculatorLookup) {
            assertTrue(new String(read(list.getAssets().open("calculators/" + id + ".html")), "UTF-8").contains("calculate(this"));
        }

        CalculatorActivity calculator = open(list, "Hydrostatic Test Leakage", CalculatorActivity.class);
        assertEquals("file:///android_asset/calculators/hydrotest.html", loaded(calculator, R.id.calculator_fragment_webview));
        assertEquals("Hydrostatic Test Leakage", text(calculator.getWindow().getDecorView(), R.id.header_page_name));
    }

    @Test
    public void aboutAndPrivacyLoadTheirBundledPages() throws IOException {
        Object[][] pages = { { "About TalvaLio", AboutTalvaLioActivity.class, "about/index.html" },
                { "Privacy Policy", PrivacyPolicyActivity.class, "privacy/index.html" } };
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            Activity screen = open(groups(), (String) page[0], (Class<? extends Activity>) page[1]);
            assertEquals("file:///android_asset/" + page[2], loaded(screen, R.id.main_webview));
            assertTrue(read(screen.getAssets().open((String) page[2])).length > 0);
        }
    }

    @Test
    public void pipeEconomyCopiesThePdfOutAndOpensItThroughTheProvider() throws IOException {
        PipeEconomyActivity pipeEconomy = open(overview(), "Pipe Economy", PipeEconomyActivity.class);
        pipeEconomy.findViewById(R.id.pipe_economy_button).performClick();

        Intent view = shadowOf(pipeEconomy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.talvalio.pe.provider/cache/PipeEconomy.pdf", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        byte[] pdf = read(pipeEconomy.getAssets().open("pdfs/PipeEconomy.pdf"));
        assertTrue(new String(pdf, "ISO-8859-1").startsWith("%PDF-"));
        assertArrayEquals(pdf, read(pipeEconomy.getContentResolver().openInputStream(view.getData())));

        // With no app to show a PDF, the tap opens nothing and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pipeEconomy.findViewById(R.id.pipe_economy_button).performClick();
        assertFalse(pipeEconomy.isFinishing());
    }

    private static String fieldSupportInit(FieldSupportActivity support) {
        WebView page = support.findViewById(R.id.main_webview);
        assertEquals("file:///android_asset/support-forms/field-support.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void fieldSupportMailsTheFormFieldsWithTheCameraPhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CompanyDetailListActivity overview = overview();
        ActivityController<FieldSupportActivity> controller = Robolectric.buildActivity(FieldSupportActivity.class,
                open(overview, "Field Support", FieldSupportActivity.class).getIntent()).setup();
        FieldSupportActivity support = controller.get();
        String init = fieldSupportInit(support);
        assertTrue(init, init.startsWith("javascript:init(\"Talvalio Pipe Co\", \"#1f6fb2\", \"{"));
        assertTrue(init.contains("Dana Reyes") && init.contains("Lee Park") && !init.contains("Order Desk"));
        Intent quoted = new Intent().putExtra(MainActivity.EXTRA_COMPANY, new Company(1, 1, 0, "Talvalio's Pipe Co", "talvalio-pipe", ""));
        assertTrue(fieldSupportInit(start(FieldSupportActivity.class, quoted)).startsWith("javascript:init(\"Talvalio\\u0027s Pipe Co\", "));

        WebView page = support.findViewById(R.id.main_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pics:");
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        IntentForResult camera = shadowOf(support).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.toString(), photo.toString().startsWith("content://com.talvalio.pe.provider/camera/JPEG_"));

        // The screen is recreated, as on rotation, before the camera returns.
        support = controller.recreate().get();
        page = support.findViewById(R.id.main_webview);
        shadowOf(support).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals("javascript:toggleUpload(true)", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "subs:?sales_rep=dana.reyes%40talvalio.example&name=Ann%20Lee&company=Water%20Works&message=Leak%20at%20a%20joint");
        Intent mail = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getData().toString());
        assertArrayEquals(new String[] { "dana.reyes@talvalio.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Name: Ann Lee") && body.contains("Company: Water Works") && body.contains("Message: Leak at a joint"));
        assertFalse(body.contains("dana.reyes"));
        assertEquals(photo, mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(photo, mail.getClipData().getItemAt(0).getUri());
    }

    /** Stands in for the gallery's media provider: every image has the same file path, or none when kept in the cloud. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
            if (uri.getPath().startsWith("/cloud/")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { "/sdcard/DCIM/leak.jpg" });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] arguments) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
            return 0;
        }
    }

    @Test
    public void fieldSupportAttachesAGalleryPhotoAndRemovesIt() {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        FieldSupportActivity support = open(overview(), "Field Support", FieldSupportActivity.class);
        WebView page = support.findViewById(R.id.main_webview);
        String submit = "subs:?sales_rep=lee.park%40talvalio.example&name=Ann";

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pics:");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(support).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(support).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, submit);
        assertEquals(Uri.parse("file:///sdcard/DCIM/leak.jpg"), shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));

        // A photo without a file path is attached as the gallery gave it.
        Uri cloud = Uri.parse("content://gallery/cloud/8");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pics:");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(support).receiveResult(shadowOf(support).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(cloud));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, submit);
        assertEquals(cloud, shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "remove:");
        assertEquals("javascript:toggleUpload(false)", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, submit);
        assertFalse(shadowOf(support).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pdfWebViewLoadsTheViewerUrlForItsPdf() {
        String pdf = "https://sales.company.example/files/pdfs/corrosion-control.pdf";
        PDFWebViewActivity viewer = start(PDFWebViewActivity.class, new Intent().putExtra("com.trilixgroup.android.pe.pdf_url", pdf));
        assertEquals("https://docs.google.com/viewer?url=" + pdf, loaded(viewer, R.id.pdf_webview));
    }
}
