/*
 * Finds the launcher activity through the package manager's launch intent instead of naming it,
 * then starts it with that intent. It checks that a "loading ..." ProgressDialog is shown and that
 * nothing has been started yet. It then waits in wall-clock time for MainActivity to be started
 * and for the launcher to finish. After destroy, it checks that the dialog is gone.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher activity, as the manifest declares it, shows loading, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherShowsLoadingThenOpensMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch).setup();

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("loading ...", shadowOf(progress).getMessage().toString());
        // peek leaves the queue untouched, so the polling loop below still receives this first
        // started activity.
        assertNull(shadowOf(app).peekNextStartedActivity());

        Intent next = null;
        // Waits at most 50 × 100 ms = 5 s. If nothing is started, next stays null and the
        // assertEquals below throws NullPointerException instead of failing cleanly.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        for (int i = 0; i < 50 && !splash.get().isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(splash.get().isFinishing());
        splash.destroy();
        assertFalse(progress.isShowing());
    }
}
