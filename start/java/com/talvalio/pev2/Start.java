/*
 * Resolves the manifest's single launcher activity and brings HomeActivity through its full
 * lifecycle while a separate sales-data server process answers its requests. It then lists the
 * visible text by walking the view tree recursively and renders the decor view into a fixed-size
 * bitmap. The server is stopped in a finally block, so a failed assertion or an I/O error does not
 * leave it running.
 */
package com.talvalio.pev2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.sales.SalesDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The app's start under Robolectric, its host here (README: mvn -Pstart test). It starts the
 * stand-in sales-data server from stubs/, launches the manifest's launcher activity, prints the
 * text on the screen, saves a PNG of the screen to target/start/home.png, and stops.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        // launch blocks until the server process prints its first line, either its listening
        // message or its error, so on success the port is open before the activity is built.
        Process server = SalesDataServer.launch(System.getProperty("stubs.dir"), System.getProperty("stubs.keystore"));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
            // Fails the run unless exactly one activity in this package answers MAIN with the
            // LAUNCHER category.
            assertEquals(1, found.size());
            launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

            Activity activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
            View screen = activity.getWindow().getDecorView();
            System.out.println("Started " + found.get(0).activityInfo.name + "; on the screen:");
            printText(screen);

            // Measure and layout must come before draw, or the views have no size and nothing is
            // painted; 1080 by 1920 gives a phone-sized portrait screen.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            new java.io.File("target/start").mkdirs();
            try (OutputStream output = new FileOutputStream("target/start/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            System.out.println("Saved the screen to target/start/home.png");
        } finally {
            server.destroy();
        }
    }

    /** Each visible text, and each visible image's description, in the order they are laid out. */
    private static void printText(View view) {
        // An invisible or gone view is skipped together with its whole subtree, because its
        // children are not shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text falls through to its content description, while one that has
        // text never prints its description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
