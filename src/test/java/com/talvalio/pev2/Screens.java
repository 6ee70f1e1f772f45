package com.talvalio.pev2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would: starts a screen, reads its list rows and follows the intent a
 * tap starts into the next screen.
 */
public class Screens {

    /**
     * FileProvider caches its roots in a static map, which outlives the app directories that
     * Robolectric makes anew for each test; forget them before a test that shares files.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent that the last tap started, checked to name the given screen. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** Starts the screen that the last tap asked for, with the app's own intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return start(screen, started(from, screen));
    }

    /** The product groups, reached from the launcher as a user does. */
    public static GroupListActivity groups() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.launch_text).performClick();
        return follow(home, GroupListActivity.class);
    }

    /** Taps the list row that shows label and starts the screen it opens. */
    public static <T extends Activity> T open(Activity from, int listId, int textId, String label, Class<T> screen) {
        row(rows(from, listId), textId, label).performClick();
        return follow(from, screen);
    }

    /** Taps a row of a navigation list. */
    public static <T extends Activity> T open(Activity from, String label, Class<T> screen) {
        return open(from, R.id.group_list_recycler_view, R.id.navigation_list_item_text, label, screen);
    }

    /** A company's overview, through its group's company list. */
    public static CompanyDetailListActivity overview(String group, String company) {
        return open(open(groups(), group, CompanyListActivity.class), company, CompanyDetailListActivity.class);
    }

    /** Runs the main looper while background tasks work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, n);
        }
        input.close();
        return output.toByteArray();
    }

    /** Lays the list out and returns its rows. */
    public static List<View> rows(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Binds the holder of a shown row to another position of its list, as scrolling does. */
    @SuppressWarnings("unchecked")
    public static void rebind(Activity activity, int recyclerId, View row, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), position);
    }

    public static List<String> texts(List<View> rows, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(text(row, textId));
        }
        return texts;
    }

    public static String text(View view, int textId) {
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    /** The row whose text view shows the given text. */
    public static View row(List<View> rows, int textId, String text) {
        for (View row : rows) {
            if (text.equals(text(row, textId))) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(rows, textId));
    }
}
