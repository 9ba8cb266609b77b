/*
 * Checks that the launcher intent resolves to MainMenuActivity and that it opens with its five
 * buttons visible and the splash dialog added.
 */
package com.dralavia.guessthepicture_arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void launcherOpensMenuWithButtonsAndSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks the package manager which activity answers MAIN/LAUNCHER for this package, as a
        // launcher would.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(MainMenuActivity.class.getName(), name);

        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.playButton, R.id.packagesButton, R.id.rateButton,
                R.id.moreGamesButton, R.id.fbDialogButton}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The splash is a dialog fragment tagged splash.
        assertTrue(activity.getFragmentManager().findFragmentByTag("splash") instanceof SplashScreenDialog);
    }
}
