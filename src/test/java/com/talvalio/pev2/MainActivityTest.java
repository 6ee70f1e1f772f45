/*
 * Checks three app behaviours under Robolectric without any network. The launcher intent must
 * resolve to a single home screen, whose launch text opens the group list. Each footer icon must
 * open its own screen, and only the home icon may clear the task. The calculator screen's name
 * must be cut to MainActivity.MAX_SCREEN_NAME_LENGTH.
 */
package com.talvalio.pev2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talvalio.pev2.model.Company;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensIntroAndLaunchTextOpensGroups() {
        // Restricting the query to this app's package keeps other launcher entries in the
        // environment out of the count.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        // The home screen reached from the launcher keeps its header hidden.
        assertEquals(android.view.View.GONE, home.findViewById(R.id.header).getVisibility());
        home.findViewById(R.id.launch_text).performClick();

        // getNextStartedActivity pops the intent recorded by the click, so this reads the screen
        // the tap asked for.
        assertEquals(GroupListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void footerIconsOpenTheirScreens() {
        AboutTalvaLioActivity about = Robolectric.buildActivity(AboutTalvaLioActivity.class).setup().get();

        // The two arrays are parallel, so icons[i] must open screens[i].
        int[] icons = { R.id.toolbar_search, R.id.toolbar_home, R.id.toolbar_favorites, R.id.toolbar_downloads };
        Class<?>[] screens = { ProductSearchActivity.class, GroupListActivity.class, FavoriteListActivity.class, DownloadListActivity.class };
        for (int i = 0; i < icons.length; i++) {
            about.findViewById(icons[i]).performClick();
            // Each click records exactly one intent, and popping it here keeps the next iteration
            // from reading a stale one.
            Intent started = shadowOf(about).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            // The mask keeps just the two flags, so home must carry both and every other screen
            // neither; an intent with only NEW_TASK fails either way.
            assertEquals(icons[i] == R.id.toolbar_home ? clearTask : 0, started.getFlags() & clearTask);
        }
    }

    @Test
    public void screenNameIsCutToOneHundredCharacters() {
        StringBuilder title = new StringBuilder();
        // Each append adds 8 characters, so the loop stops after 17 appends at 136 characters: 16
        // appends give 128, which is still under 130.
        while (title.length() < 130) {
            title.append("Company ");
        }
        Intent intent = new Intent()
                .putExtra(MainActivity.EXTRA_COMPANY, new Company(1, 1, 0, title.toString(), "talvalio-pipe", "flow"))
                .putExtra("com.trilixgroup.android.pe.calculator_title", "Flow");

        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();

        // The expected name is the company title, a space and the calculator title. That is 136 +
        // 5 = 141 characters, so the cut must happen.
        assertEquals((title + " Flow").substring(0, MainActivity.MAX_SCREEN_NAME_LENGTH), activity.mScreenName);
    }
}
