/*
 * Robolectric tests that walk the catalogue from the groups list down to companies, the company
 * overview, products, calculators, FAQs, favorites, search and the home company. Each test reaches
 * its screen by clicking rows and following the intents the screens start, so the extras under
 * test are the ones the app really builds. The expected lists come from the sample database and
 * string resources, so changing either means changing these lists. The favorite and home company
 * tests check the stored result through SharedPreferencesHelper.
 */
package com.talvalio.pev2;

import static com.talvalio.pev2.Screens.follow;
import static com.talvalio.pev2.Screens.groups;
import static com.talvalio.pev2.Screens.open;
import static com.talvalio.pev2.Screens.overview;
import static com.talvalio.pev2.Screens.row;
import static com.talvalio.pev2.Screens.rows;
import static com.talvalio.pev2.Screens.start;
import static com.talvalio.pev2.Screens.started;
import static com.talvalio.pev2.Screens.text;
import static com.talvalio.pev2.Screens.texts;
import static com.talvalio.pev2.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.Product;
import com.talvalio.pev2.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The catalogue screens on the sample pe.db, reached from the app's start with the intents the app
 * itself passes.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * The recycler and row text ids shared by the group, company, overview, product and FAQ lists.
     */
    private static final int LIST = R.id.group_list_recycler_view;
    private static final int TEXT = R.id.navigation_list_item_text;

    /**
     * Products of the first ductile iron company, then its restrained joint pipe; two tests start
     * from this page.
     */
    private ProductActivity productPage() {
        ProductListActivity products = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Products", ProductListActivity.class);
        return open(products, "Restrained Joint Pipe", ProductActivity.class);
    }

    @Test
    public void groupsInPositionOrderThenTheFixedRows() {
        GroupListActivity groups = groups();
        List<View> rows = rows(groups, LIST);
        // The two groups come first in their position order; the last three rows are fixed and do
        // not come from the data.
        assertEquals(Arrays.asList("PVC Pipe", "Ductile Iron Pipe", "Change Company Home", "About TalvaLio", "Privacy Policy"), texts(rows, TEXT));
        assertTrue(((ImageView) rows.get(0).findViewById(R.id.navigation_list_item_icon)).getDrawable() != null);

        Class<?>[] fixed = { ChangeCompanyHomeActivity.class, AboutTalvaLioActivity.class, PrivacyPolicyActivity.class };
        // The fixed rows start at index 2 because two group rows come before them; another group
        // in the data would shift them.
        for (int i = 0; i < fixed.length; i++) {
            rows.get(2 + i).performClick();
            started(groups, fixed[i]);
        }

        CompanyListActivity pvc = open(groups, "PVC Pipe", CompanyListActivity.class);
        assertEquals(Arrays.asList("Valley Plastics"), texts(rows(pvc, LIST), TEXT));
        // The header text under the list is the group's overview string resource.
        assertEquals(pvc.getString(R.string.pvc_pipe_overview), text(pvc.getWindow().getDecorView(), R.id.header_subtext_text_view));
    }

    @Test
    public void companiesAreTintedAndLeadToChildrenOrOverview() {
        CompanyListActivity companies = open(groups(), "Ductile Iron Pipe", CompanyListActivity.class);
        List<View> rows = rows(companies, LIST);
        assertEquals(Arrays.asList("Talvalio Pipe Co", "Ridge Castings"), texts(rows, TEXT));
        ImageView icon = rows.get(1).findViewById(R.id.navigation_list_item_icon);
        // The icon is tinted with the company's color resource in SRC_ATOP mode, and the filters
        // are compared by color and mode.
        assertEquals(new PorterDuffColorFilter(companies.getColor(R.color.ridge_castings), PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());

        // A company with child companies opens another company list; a company with none opens the
        // overview.
        CompanyListActivity ridge = open(companies, "Ridge Castings", CompanyListActivity.class);
        assertEquals(Arrays.asList("Ridge North Works", "Ridge South Works"), texts(rows(ridge, LIST), TEXT));
        open(ridge, "Ridge North Works", CompanyDetailListActivity.class);
        open(companies, "Talvalio Pipe Co", CompanyDetailListActivity.class);
    }

    @Test
    public void overviewRowsOpenTheirScreens() {
        CompanyDetailListActivity overview = overview("Ductile Iron Pipe", "Talvalio Pipe Co");
        List<View> rows = rows(overview, LIST);
        // The overview rows are exactly the company_detail_items array.
        assertEquals(Arrays.asList(overview.getResources().getStringArray(R.array.company_detail_items)), texts(rows, TEXT));

        Class<?>[] screens = { ProductListActivity.class, CalculatorListActivity.class, SalesSupportActivity.class,
                FieldSupportActivity.class, VideoListActivity.class, FaqListActivity.class, DipraListActivity.class,
                PipeEconomyActivity.class };
        // Row i must start screens[i], so the screens array keeps the array's order.
        for (int i = 0; i < screens.length; i++) {
            rows.get(i).performClick();
            started(overview, screens[i]);
        }

        // Group 4 has neither field support nor Pipe Economy; a single product opens directly.
        CompanyDetailListActivity valley = overview("PVC Pipe", "Valley Plastics");
        assertEquals(Arrays.asList("Products", "Calculators", "FAQs"), texts(rows(valley, LIST), TEXT));
        // Products with only one product skips the list and opens that product.
        ProductActivity product = open(valley, "Products", ProductActivity.class);
        assertEquals("PVC Pressure Fitting", text(product.getWindow().getDecorView(), R.id.product_title));
    }

    @Test
    public void productListOpensCategoriesAndProducts() {
        ProductListActivity products = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Products", ProductListActivity.class);
        // Categories and single products share one list.
        assertEquals(Arrays.asList("Ductile Iron Fittings", "Restrained Joint Pipe", "Product Overview"), texts(rows(products, LIST), TEXT));

        ProductListActivity category = open(products, "Ductile Iron Fittings", ProductListActivity.class);
        assertEquals(Arrays.asList("Push-On Joint Fitting", "Mechanical Joint Fitting"), texts(rows(category, LIST), TEXT));
        // A category screen shows the category's name as its page title.
        assertEquals("Ductile Iron Fittings", text(category.getWindow().getDecorView(), R.id.header_page_name));
        open(category, "Push-On Joint Fitting", ProductActivity.class);
    }

    @Test
    public void productPageShowsDescriptionFavoriteAndPdfs() {
        ProductActivity page = productPage();
        View view = page.getWindow().getDecorView();
        assertEquals("Restrained Joint Pipe", text(view, R.id.product_title));
        // The screen name is the company name, " Products: " and the product title.
        assertEquals("Talvalio Pipe Co Products: Restrained Joint Pipe", page.mScreenName);
        assertTrue(text(view, R.id.product_description).contains("Restrained joint pipe for thrust without blocking."));
        assertEquals(Arrays.asList("Submittal Sheet", "Installation Guide"), texts(rows(page, R.id.product_pdf_recycler_view), R.id.pdf_label));

        // Recreated, as on rotation, the page shows the same product.
        ProductActivity recreated = Robolectric.buildActivity(ProductActivity.class, page.getIntent()).setup().recreate().get();
        assertEquals("Restrained Joint Pipe", text(recreated.getWindow().getDecorView(), R.id.product_title));
        assertEquals("Talvalio Pipe Co Products: Restrained Joint Pipe", recreated.mScreenName);

        // The product is read back from the intent extra, so the favorite is checked under the
        // same getIndex() the page used.
        Product product = (Product) page.getIntent().getSerializableExtra("com.trilixgroup.android.pe.product");
        SharedPreferencesHelper sph = new SharedPreferencesHelper(page);
        // Each click toggles: the first adds the favorite, the second removes it.
        page.findViewById(R.id.product_favorite).performClick();
        assertTrue(sph.isFavorited(product));
        page.findViewById(R.id.product_favorite).performClick();
        assertFalse(sph.isFavorited(product));

        // A one-page product shows the fixed title and no favorite control.
        ProductListActivity products = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Products", ProductListActivity.class);
        ProductActivity onePage = open(products, "Product Overview", ProductActivity.class);
        assertEquals("Products", text(onePage.getWindow().getDecorView(), R.id.product_title));
        // INVISIBLE, not GONE, so the control is hidden but still takes its space.
        assertEquals(View.INVISIBLE, onePage.findViewById(R.id.favorite_container).getVisibility());
    }

    @Test
    public void calculatorListTitlesEachIdAndRejectsAnUnknownOne() {
        CalculatorListActivity calculators = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "Calculators", CalculatorListActivity.class);
        String[] titles = calculators.getResources().getStringArray(R.array.calculators);
        assertEquals(Arrays.asList(titles), texts(rows(calculators, LIST), TEXT));

        // The second title maps to the id "flow", and the title is passed on with it.
        row(rows(calculators, LIST), TEXT, titles[1]).performClick();
        Intent intent = started(calculators, CalculatorActivity.class);
        assertEquals("flow", intent.getStringExtra("com.trilixgroup.android.pe.calculator_id"));
        assertEquals(titles[1], intent.getStringExtra("com.trilixgroup.android.pe.calculator_title"));

        // Its semicolon-separated calculator list holds an id that the list cannot title, so
        // building the rows throws.
        Intent unknown = new Intent().putExtra(MainActivity.EXTRA_COMPANY, new Company(3, 1, 2, "Ridge North Works", "ridge-north-works", "flow;pressure"));
        assertThrows(IllegalArgumentException.class, () -> rows(start(CalculatorListActivity.class, unknown), LIST));
    }

    @Test
    public void faqListOpensOneFaq() {
        FaqListActivity faqs = open(overview("Ductile Iron Pipe", "Talvalio Pipe Co"), "FAQs", FaqListActivity.class);
        assertEquals(Arrays.asList("What pressure class do I need?", "How deep can the pipe be buried?"), texts(rows(faqs, LIST), TEXT));

        FaqActivity faq = open(faqs, "How deep can the pipe be buried?", FaqActivity.class);
        View view = faq.getWindow().getDecorView();
        assertEquals("How deep can the pipe be buried?", text(view, R.id.faq_title));
        assertEquals("Talvalio Pipe Co FAQs: How deep can the pipe be buried?", faq.mScreenName);
        // Trimmed, since Html.fromHtml may end the text with newlines.
        assertEquals("See the depth of cover table.", text(view, R.id.faq_description).trim());

        // After recreation the FAQ is read back from the fragment's arguments, so the same
        // question shows.
        FaqActivity recreated = Robolectric.buildActivity(FaqActivity.class, faq.getIntent()).setup().recreate().get();
        assertEquals("How deep can the pipe be buried?", text(recreated.getWindow().getDecorView(), R.id.faq_title));
        assertEquals("Talvalio Pipe Co FAQs: How deep can the pipe be buried?", recreated.mScreenName);
    }

    @Test
    public void favoritesListOpensAFavoritedProduct() {
        ProductActivity page = productPage();
        // Favorite the product first, so the list opened from the toolbar has one row.
        page.findViewById(R.id.product_favorite).performClick();
        page.findViewById(R.id.toolbar_favorites).performClick();
        FavoriteListActivity favorites = follow(page, FavoriteListActivity.class);

        List<View> rows = rows(favorites, LIST);
        assertEquals(Arrays.asList("Restrained Joint Pipe"), texts(rows, R.id.favorite_title));
        // The subtitle is the company the favorite belongs to.
        assertEquals("Talvalio Pipe Co", text(rows.get(0), R.id.favorite_subtitle));

        rows.get(0).performClick();
        ProductActivity opened = follow(favorites, ProductActivity.class);
        assertEquals("Restrained Joint Pipe", text(opened.getWindow().getDecorView(), R.id.product_title));
    }

    @Test
    public void searchFiltersProductsUnderCompanyHeaders() throws InterruptedException {
        GroupListActivity groups = groups();
        groups.findViewById(R.id.toolbar_search).performClick();
        ProductSearchActivity search = follow(groups, ProductSearchActivity.class);
        // Before any query the results are empty.
        assertTrue(rows(search, R.id.product_search_recycler_view).isEmpty());

        ((SearchView) search.findViewById(R.id.product_search_view)).setQuery("  FITTING", false);
        RecyclerView list = search.findViewById(R.id.product_search_recycler_view);
        // The results are filled in after the query is set, so the test waits for the adapter to
        // have items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        int title = R.id.product_search_list_item_title;
        List<View> rows = rows(search, R.id.product_search_recycler_view);
        // Each company's matches sit under a header row; a category matches too, and products are
        // sorted by title, so mechanical comes before push-on here though the category lists them
        // the other way.
        assertEquals(Arrays.asList("Talvalio Pipe Co", "Ductile Iron Fittings", "Mechanical Joint Fitting", "Push-On Joint Fitting",
                "Valley Plastics", "PVC Pressure Fitting"), texts(rows, title));

        // Row 5 is a product and opens the product page; row 1 is a category and opens its product
        // list.
        rows.get(5).findViewById(title).performClick();
        started(search, ProductActivity.class);
        rows.get(1).findViewById(title).performClick();
        ProductListActivity category = follow(search, ProductListActivity.class);
        assertEquals(Arrays.asList("Push-On Joint Fitting", "Mechanical Joint Fitting"), texts(rows(category, R.id.group_list_recycler_view), TEXT));
    }

    @Test
    public void changeHomeCompanySetsThenClears() {
        ChangeCompanyHomeActivity change = open(groups(), "Change Company Home", ChangeCompanyHomeActivity.class);
        int list = R.id.company_list_recycler_view;
        // Each group is followed by its companies, all in one list.
        assertEquals(Arrays.asList("Ductile Iron Pipe", "Talvalio Pipe Co", "Ridge Castings", "PVC Pipe", "Valley Plastics"), texts(rows(change, list), TEXT));

        SharedPreferencesHelper sph = new SharedPreferencesHelper(change);
        row(rows(change, list), TEXT, "Ridge Castings").performClick();
        // Ridge Castings has id 2, which is now stored as the home company.
        assertEquals(2, sph.getCompanyHome());
        // The row is looked up again after the click, and the home row has a light gray
        // background.
        View ridge = row(rows(change, list), TEXT, "Ridge Castings");
        assertEquals(Color.LTGRAY, ((ColorDrawable) ridge.getBackground()).getColor());

        ridge.performClick();
        // Clicking the current home again clears it back to 0.
        assertEquals(0, sph.getCompanyHome());
    }

    @Test
    public void homeCompanyOpensAfter750MillisecondsAsANewTask() {
        // Started once with no home company, so the preferences exist before setting one.
        HomeActivity home = start(HomeActivity.class, new Intent());
        new SharedPreferencesHelper(home).setCompanyHome(2);
        home = start(HomeActivity.class, new Intent());
        // Setting the screen up runs a few frames, so allow for them before the 750 ms post.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        // After 700 ms nothing has started yet.
        assertNull(shadowOf(home).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Intent intent = started(home, CompanyListActivity.class);
        // Exactly these two flags, so the company screen starts a new task and the home screen is
        // cleared from it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        // Home id 2 has child companies, so its company list opens with them.
        assertEquals(Arrays.asList("Ridge North Works", "Ridge South Works"), texts(rows(start(CompanyListActivity.class, intent), LIST), TEXT));

        // Home id 1 has no child companies, so the overview opens instead.
        new SharedPreferencesHelper(home).setCompanyHome(1);
        HomeActivity again = start(HomeActivity.class, new Intent());
        ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
        started(again, CompanyDetailListActivity.class);

        // Leaving the screen within the 750 ms cancels the start.
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().pause().stop();
        // The stopped screen starts nothing even after the full 750 ms.
        ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        // Starting the screen again schedules the 750 ms start anew.
        left.start();
        ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
        started(left.get(), CompanyDetailListActivity.class);
    }
}
