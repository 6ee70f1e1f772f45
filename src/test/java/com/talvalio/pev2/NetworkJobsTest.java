/*
 * Tests the app's network jobs end to end under Robolectric against a local server process. The
 * server is launched once for the class from the stubs directory and its keystore, and destroyed
 * afterwards. Each test drives the real screens through the Screens helpers: sales support,
 * product photos and PDFs, videos, DIPRA documents, favorites and downloads. Because background
 * jobs finish off the main thread, tests call waitFor, which idles the main looper until a
 * condition in SharedPreferencesHelper holds. They then compare what was stored or opened byte for
 * byte with the file the server serves. offline() clears the active network so the same jobs can
 * be checked without a connection.
 */
package com.talvalio.pev2;

import static com.talvalio.pev2.Screens.open;
import static com.talvalio.pev2.Screens.overview;
import static com.talvalio.pev2.Screens.row;
import static com.talvalio.pev2.Screens.rows;
import static com.talvalio.pev2.Screens.start;
import static com.talvalio.pev2.Screens.text;
import static com.talvalio.pev2.Screens.texts;
import static com.talvalio.pev2.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.sales.SalesDataServer;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.Dipra;
import com.talvalio.pev2.model.Favorite;
import com.talvalio.pev2.model.PDF;
import com.talvalio.pev2.model.SalesSupport;
import com.talvalio.pev2.sql.PocketEngineerDatabase;
import com.talvalio.pev2.utils.SharedPreferencesHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs that reach the network, against the stand-in sales-data and file server from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /**
     * Read from the stubs.dir system property when the class loads, so the build must set it; the
     * files tests compare against live under its files folder.
     */
    private static final Path STUBS = Paths.get(System.getProperty("stubs.dir"));
    /**
     * One process is shared by every test in the class; it is started before the first test and
     * destroyed after the last.
     */
    private static Process server;

    private SharedPreferencesHelper sph;

    @BeforeClass
    public static void startServer() throws IOException {
        // The server is handed the stubs directory and the keystore path from the stubs.keystore
        // property.
        server = SalesDataServer.launch(STUBS.toString(), System.getProperty("stubs.keystore"));
    }

    @AfterClass
    public static void stopServer() {
        // Destroying the process keeps the server from outliving the test run.
        server.destroy();
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Clearing the roots makes content URIs resolve against this test's fresh app directories
        // rather than those of an earlier test.
        Screens.forgetFileProviderRoots();
        // Granted so download jobs that check for storage permission write their files instead of
        // stopping.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh helper over the app's preferences, used to watch favorites, downloads and the
        // photo cache that the screens record.
        sph = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
    }

    private static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info the app's connectivity check reports no connection. The
        // setting lasts for the rest of that test only.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static byte[] read(Uri uri) throws IOException {
        // Reads through the content resolver, as a viewer app would read a FileProvider URI;
        // Screens.read closes the stream.
        return Screens.read(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri));
    }

    private static byte[] served(String file) throws IOException {
        // The exact bytes the server sends for a path under files, e.g.
        // pdfs/corrosion-control.pdf.
        return Files.readAllBytes(STUBS.resolve("files").resolve(file));
    }

    /** The intent that opens a downloaded file, checked to carry a read grant for it. */
    private static Intent opened(Activity activity, String type) {
        // Pops the next started intent. If nothing was started this is null and the next line
        // throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(type, intent.getType());
        // Without the read grant a viewer could not open the app's FileProvider URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return intent;
    }

    /** The init call that the sales support page gets once it has loaded. */
    private static String salesSupportInit(SalesSupportActivity activity) throws InterruptedException {
        WebView page = activity.findViewById(R.id.main_webview);
        String url = "file:///android_asset/support-forms/sales-support.html";
        // The activity first loads the bundled page. waitFor idles the looper until that load is
        // recorded, since the activity may set it up after a background step.
        waitFor(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
        // Robolectric renders no page, so onPageFinished is called by hand; the activity answers
        // by loading a javascript: URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // After onPageFinished, the last loaded URL is that javascript init call.
        return shadowOf(page).getLastLoadedUrl();
    }

    private static List<String> storedNames(Activity activity, int idCompany) {
        List<String> names = new ArrayList<>();
        // Opens the database directly to see what the fetch stored, then closes it.
        PocketEngineerDatabase db = new PocketEngineerDatabase(activity);
        for (SalesSupport contact : db.getSalesSupport(idCompany)) {
            // Each entry joins name, states and first address line with spaces; states print as a
            // list, e.g. [AL, GA, FL].
            names.add(contact.getName() + " " + contact.getStates() + " " + contact.getAddress1());
        }
        db.close();
        return names;
    }

    @Test
    public void salesSupportOnlineStoresTheFetchedContactsThenShowsThem() throws InterruptedException {
        SalesSupportActivity support = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Sales Support", SalesSupportActivity.class);
        String init = salesSupportInit(support);
        // The init call passes the company name, a colour and a JSON object, so the fetched
        // contacts reach the page as one argument.
        assertTrue(init, init.startsWith("javascript:init(\"Talvalio Pipe Co\", \"#1f6fb2\", \"{"));
        assertTrue(init.contains("Jordan Blake") && init.contains("Riley Chen") && init.contains("Order Desk"));
        // A contact that appears only when the fetch fails or the device is offline must be absent
        // after a good fetch.
        assertFalse(init.contains("Dana Reyes"));
        // containsAll rather than equality, so other stored rows do not break the check.
        assertTrue(storedNames(support, 1).containsAll(Arrays.asList("Jordan Blake [AL, GA, FL] 100 Foundry Road",
                "Morgan Diaz [AL, TX, New Mexico] 100 Foundry Road", "Order Desk [Other] 100 Foundry Road")));

        // Offline, the page shows what the fetch stored.
        offline();
        // A new activity instance, now offline, must build its init call from the stored rows.
        String stored = salesSupportInit(open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Sales Support", SalesSupportActivity.class));
        // The JSON sits inside a quoted JavaScript string, so its quotes arrive escaped, e.g.
        // \"FL\".
        assertTrue(stored.contains("Jordan Blake") && stored.contains("\\\"FL\\\""));
    }

    @Test
    public void salesSupportShowsStoredRowsOfflineOrWhenTheFetchFails() throws InterruptedException {
        // The server knows no sales data for this slug, so the fetch fails with 404.
        Intent unknown = new Intent().putExtra(MainActivity.EXTRA_COMPANY, new Company(1, 1, 0, "Talvalio Pipe Co", "ridge-castings", ""));
        // Started directly rather than by navigation, so the intent can carry a slug the server
        // does not know.
        String failed = salesSupportInit(start(SalesSupportActivity.class, unknown));
        // After the failed fetch the page gets the stored rows, not the fetched ones.
        assertTrue(failed.contains("Dana Reyes") && !failed.contains("Jordan Blake"));

        offline();
        SalesSupportActivity support = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Sales Support", SalesSupportActivity.class);
        String init = salesSupportInit(support);
        assertTrue(init.contains("Dana Reyes") && init.contains("Order Desk") && !init.contains("Jordan Blake"));

        WebView page = support.findViewById(R.id.main_webview);
        // Links are fed to the WebViewClient by hand. A mailto link must become ACTION_SENDTO
        // rather than loading in the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:dana.reyes@talvalio.example");
        Intent mail = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:dana.reyes@talvalio.example", mail.getDataString());
        // A tel link becomes ACTION_DIAL, which opens the dialer without placing the call.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:205-555-0100");
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:205-555-0100", dial.getDataString());
    }

    /**
     * The shadow lets ImageView.setImageURI decode the cached photo's content URI; without it the
     * decode fails under Robolectric.
     */
    @Test
    @Config(shadows = ImageDecoderFileShadow.class)
    public void productPhotoIsDownloadedOnceThenCachedAndPdfDownloadsThenOpens() throws Exception {
        ProductListActivity products = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Products", ProductListActivity.class);
        ProductActivity page = open(products, "Restrained Joint Pipe", ProductActivity.class);
        // Opening the product page starts the photo download for product 4; the helper marks it
        // cached when done.
        waitFor(() -> sph.isProductCached(4));
        // The stored photo URI must read back exactly the served PNG.
        assertArrayEquals(served("photos/restrained-joint-pipe.png"), read(Uri.parse(sph.getProductPhoto(4))));
        assertNotNull(((ImageView) page.findViewById(R.id.product_photo)).getDrawable());

        // The second visit shows the cached photo at once, with no download.
        ProductActivity again = open(products, "Restrained Joint Pipe", ProductActivity.class);
        // Checked at once with no waitFor, so the drawable must come from the cache.
        assertNotNull(((ImageView) again.findViewById(R.id.product_photo)).getDrawable());

        // An equal PDF value lets the helper be asked whether the row's file is downloaded and
        // where it is.
        PDF submittal = new PDF(1, 4, "Submittal Sheet", null, null);
        View icon = row(rows(page, R.id.product_pdf_recycler_view), R.id.pdf_label, "Submittal Sheet").findViewById(R.id.pdf_download_icon);
        // The first tap starts the download; the same tap once isDownloaded holds opens the file
        // instead.
        icon.performClick();
        waitFor(() -> sph.isDownloaded(submittal));
        icon.performClick();
        Intent pdf = opened(page, "application/pdf");
        // The view intent carries the very URI the helper recorded for the download.
        assertEquals(sph.getDownloadUri(submittal), pdf.getData());
        assertArrayEquals(served("pdfs/restrained-joint-submittal.pdf"), read(pdf.getData()));
    }

    @Test
    public void videoIsFavoritedDownloadedThenPlayed() throws Exception {
        VideoListActivity videos = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Videos", VideoListActivity.class);
        View video = row(rows(videos, R.id.group_list_recycler_view), R.id.favs_label, "Assembling Push-On Joints");
        video.findViewById(R.id.favs_favorite_icon).performClick();
        // Favoriting stores exactly one entry, keyed Video1.
        assertEquals(Arrays.asList("Video1"), new ArrayList<>(sph.getFavorites().keySet()));

        video.findViewById(R.id.favs_download_icon).performClick();
        // A second tap before this entry appears would start another download rather than open the
        // file.
        waitFor(() -> sph.getDownloads().containsKey("Video1"));
        video.findViewById(R.id.favs_download_icon).performClick();
        Intent play = opened(videos, "video/mp4");
        assertArrayEquals(served("videos/push-on-joints.mp4"), read(play.getData()));
    }

    @Test
    public void dipraDocumentIsFavoritedDownloadedThenOpened() throws Exception {
        DipraListActivity dipra = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Ductile Iron Pipe Research Association", DipraListActivity.class);
        List<View> rows = rows(dipra, R.id.group_list_recycler_view);
        // Both DIPRA documents are listed, in this order.
        assertEquals(Arrays.asList("Thrust Restraint Design", "Corrosion Control"), texts(rows, R.id.favs_label));

        Dipra document = new Dipra(2, "Corrosion Control", null, null);
        rows.get(1).findViewById(R.id.favs_favorite_icon).performClick();
        // The favorite icon toggles: the first tap adds the document and the second removes it.
        assertTrue(sph.isFavorited(document));
        rows.get(1).findViewById(R.id.favs_favorite_icon).performClick();
        assertFalse(sph.isFavorited(document));

        rows.get(1).findViewById(R.id.favs_download_icon).performClick();
        waitFor(() -> sph.isDownloaded(document));
        rows.get(1).findViewById(R.id.favs_download_icon).performClick();
        // The opened PDF must be the served corrosion-control file.
        assertArrayEquals(served("pdfs/corrosion-control.pdf"), read(opened(dipra, "application/pdf").getData()));
    }

    private byte[] downloaded(String key) throws IOException {
        // The downloads entry stores its file as a URI string, read back through the content
        // resolver.
        return read(Uri.parse(sph.getDownloads().get(key).getFilepath()));
    }

    /**
     * A row whose download finished, then shown with the list's second item as scrolling does,
     * downloads that item on a tap; shown with the first again during that download, it still
     * records the second, and a tap opens the first.
     */
    private void recycledRowActsOnTheItemItShows(Activity screen, int list, int icon, String[] keys, String[] files) throws Exception {
        View row = rows(screen, list).get(0);
        // The first item downloads normally through row 0.
        row.findViewById(icon).performClick();
        waitFor(() -> sph.getDownloads().containsKey(keys[0]));

        // Rebinding the same holder to position 1 mimics scrolling, so the row now shows the
        // second item.
        Screens.rebind(screen, list, row, 1);
        row.findViewById(icon).performClick();
        // The second item is not downloaded yet, so the tap starts its download and opens nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Rebinding back while that download runs puts the row on the first item again.
        Screens.rebind(screen, list, row, 0);
        // The finished download must still be recorded under the second item's key, not the item
        // the row now shows.
        waitFor(() -> sph.getDownloads().containsKey(keys[1]));
        assertArrayEquals(served(files[0]), downloaded(keys[0]));
        assertArrayEquals(served(files[1]), downloaded(keys[1]));
        // The row now shows the first item, which is downloaded, so the tap opens it.
        row.findViewById(icon).performClick();
        assertArrayEquals(served(files[0]), read(shadowOf(screen).getNextStartedActivity().getData()));
    }

    @Test
    @Config(shadows = ImageDecoderFileShadow.class)
    public void recycledRowsDownloadAndRecordTheItemTheyShow() throws Exception {
        // The overview is reused, so all three lists hang off the same company.
        CompanyDetailListActivity overview = overview("Ductile Iron Pipe", "Talvalio Pipe Co");
        recycledRowActsOnTheItemItShows(open(overview, "Ductile Iron Pipe Research Association", DipraListActivity.class),
                R.id.group_list_recycler_view, R.id.favs_download_icon, new String[] { "Dipra1", "Dipra2" },
                new String[] { "pdfs/thrust-restraint-design.pdf", "pdfs/corrosion-control.pdf" });
        recycledRowActsOnTheItemItShows(open(overview, "Videos", VideoListActivity.class),
                R.id.group_list_recycler_view, R.id.favs_download_icon, new String[] { "Video1", "Video2" },
                new String[] { "videos/push-on-joints.mp4", "videos/tapping.mp4" });
        // The product PDF list lives on the product page, two taps below the overview.
        ProductActivity page = open(open(overview, "Products", ProductListActivity.class), "Restrained Joint Pipe", ProductActivity.class);
        recycledRowActsOnTheItemItShows(page, R.id.product_pdf_recycler_view, R.id.pdf_download_icon, new String[] { "PDF1", "PDF2" },
                new String[] { "pdfs/restrained-joint-submittal.pdf", "pdfs/restrained-joint-installation.pdf" });
    }

    @Test
    public void favoritesDownloadThenOpenAPdfAndLeaveAFileTheServerLacks() throws Exception {
        // Favorites are added directly with full file URLs, so the favorites screen is started
        // without navigating.
        String files = "https://sales.company.example/files/pdfs/";
        sph.addFavorite(new Favorite("PDF", 2, 1, "Installation Guide", files + "restrained-joint-installation.pdf"));
        sph.addFavorite(new Favorite("Dipra", 3, 0, "Design of Ductile Iron Pipe", files + "design-of-ductile-iron-pipe.pdf"));
        FavoriteListActivity favorites = start(FavoriteListActivity.class, new Intent());
        View favorite = row(rows(favorites, R.id.group_list_recycler_view), R.id.favorite_title, "Installation Guide");
        // A PDF favorite's subtitle is the company name.
        assertEquals("Talvalio Pipe Co", text(favorite, R.id.favorite_subtitle));
        // Tapping a favorite that is not downloaded starts its download.
        favorite.performClick();
        waitFor(() -> sph.getDownloads().containsKey("PDF2"));
        // Once downloaded, the action icon opens the file.
        favorite.findViewById(R.id.favorite_action_icon).performClick();
        assertArrayEquals(served("pdfs/restrained-joint-installation.pdf"), read(opened(favorites, "application/pdf").getData()));

        View missing = row(rows(favorites, R.id.group_list_recycler_view), R.id.favorite_title, "Design of Ductile Iron Pipe");
        // The server lacks this file, so the download fails.
        missing.performClick();
        // The hidden progress bar is the only sign that the failed job ended.
        waitFor(() -> missing.findViewById(R.id.favorite_progress_bar).getVisibility() != View.VISIBLE);
        // A failed download records nothing, and its action icon shows again for a retry.
        assertFalse(sph.getDownloads().containsKey("Dipra3"));
        assertEquals(View.VISIBLE, missing.findViewById(R.id.favorite_action_icon).getVisibility());
    }

    @Test
    public void favoritesDownloadADipraFavoriteAndDownloadsOpenEachFile() throws Exception {
        CompanyDetailListActivity overview = overview("Ductile Iron Pipe", "Talvalio Pipe Co");
        DipraListActivity dipra = open(overview, "Ductile Iron Pipe Research Association", DipraListActivity.class);
        // Row 0 of the DIPRA list is favorited so the favorites list has an entry.
        rows(dipra, R.id.group_list_recycler_view).get(0).findViewById(R.id.favs_favorite_icon).performClick();
        VideoListActivity videos = open(overview, "Videos", VideoListActivity.class);
        // The second video is downloaded so the downloads list holds one video and, later, one
        // document.
        View video = rows(videos, R.id.group_list_recycler_view).get(1);
        video.findViewById(R.id.favs_download_icon).performClick();
        waitFor(() -> sph.getDownloads().containsKey("Video2"));

        // Footer icons start screens through intents; follow starts the one the tap recorded.
        dipra.findViewById(R.id.toolbar_favorites).performClick();
        FavoriteListActivity favorites = Screens.follow(dipra, FavoriteListActivity.class);
        View favorite = rows(favorites, R.id.group_list_recycler_view).get(0);
        assertEquals("Thrust Restraint Design", text(favorite, R.id.favorite_title));
        // A DIPRA favorite's subtitle is the group name, not the company.
        assertEquals("Ductile Iron Pipe", text(favorite, R.id.favorite_subtitle));
        favorite.performClick();
        waitFor(() -> sph.getDownloads().containsKey("Dipra1"));
        favorite.findViewById(R.id.favorite_action_icon).performClick();
        assertArrayEquals(served("pdfs/thrust-restraint-design.pdf"), read(opened(favorites, "application/pdf").getData()));

        favorites.findViewById(R.id.toolbar_downloads).performClick();
        DownloadListActivity downloads = Screens.follow(favorites, DownloadListActivity.class);
        List<View> rows = rows(downloads, R.id.group_list_recycler_view);
        // The downloads list shows the video first, then the document.
        assertEquals(Arrays.asList("Tapping Ductile Iron Pipe", "Thrust Restraint Design"), texts(rows, R.id.download_title));
        assertEquals(Arrays.asList("Talvalio Pipe Co", "Ductile Iron Pipe"), texts(rows, R.id.download_subtitle));
        // Tapping a download row opens its file directly, with the MIME type matching its kind.
        rows.get(0).performClick();
        assertArrayEquals(served("videos/tapping.mp4"), read(opened(downloads, "video/mp4").getData()));
        rows.get(1).performClick();
        assertArrayEquals(served("pdfs/thrust-restraint-design.pdf"), read(opened(downloads, "application/pdf").getData()));
    }

    @Test
    public void offlineDownloadsShowTheConnectionAlertAndStartNoTask() throws Exception {
        CompanyDetailListActivity overview = overview("Ductile Iron Pipe", "Talvalio Pipe Co");
        DipraListActivity dipra = open(overview, "Ductile Iron Pipe Research Association", DipraListActivity.class);
        // Favorited while still online so the favorites list has a row after going offline.
        rows(dipra, R.id.group_list_recycler_view).get(0).findViewById(R.id.favs_favorite_icon).performClick();
        offline();

        // Offline, the download icon shows the connection alert instead of starting a job.
        rows(dipra, R.id.group_list_recycler_view).get(0).findViewById(R.id.favs_download_icon).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.dismiss();

        // From the favorites list the task starts, sees no connection and is cancelled.
        dipra.findViewById(R.id.toolbar_favorites).performClick();
        FavoriteListActivity favorites = Screens.follow(dipra, FavoriteListActivity.class);
        rows(favorites, R.id.group_list_recycler_view).get(0).performClick();
        // A second, different alert shows, so the task found no connection.
        assertTrue(ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog().isShowing());
        // Neither path recorded a download or opened a file.
        assertTrue(sph.getDownloads().isEmpty());
        assertNull(shadowOf(favorites).getNextStartedActivity());
    }
}
