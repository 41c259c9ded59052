/*
 * Builds MainActivity through its full lifecycle and checks what its creation stores and starts.
 * It also checks how the toggles, theme choice, permission results, menu items and back key act,
 * and that the service it starts keeps exactly one CallHelper registered until it is destroyed.
 * Stored state is read back from the ToggleStatus and AvatarBG preference files and from
 * DatabaseHandler.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Main screen: creation, toggles, call detection, permissions, menu and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String pref(String file, String key) {
        // Missing keys read as null, so a test can tell an unwritten value from a stored one.
        return app.getSharedPreferences(file, 0).getString(key, null);
    }

    private int shownRes(MainActivity activity, int id) {
        // Gives the resource id the ImageView's drawable was created from, which is how the on and
        // off images are told apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void creationAsksPermissionsStartsServiceAndStoresDefaults() {
        MainActivity activity = main();
        assertEquals(GrantPermission.REQUEST_MULTIPLE_PERMISSIONS_ID,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));
        assertEquals(CallDetectService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // On first creation, both toggles are stored as on, and the first theme is stored both in
        // preferences and as theme 1 in the database.
        assertEquals("true", pref("ToggleStatus", "ClickIncom"));
        assertEquals("true", pref("ToggleStatus", "ClickOutcome"));
        assertEquals("1", pref("AvatarBG", "avatar"));
        assertEquals("1", new DatabaseHandler(app).getContact(1).getThemes());
        assertEquals("Themes (th 1)", ((TextView) activity.findViewById(R.id.themeTxt)).getText().toString());
    }

    @Test
    public void togglesSwitchImageAndStoredStatus() {
        MainActivity activity = main();
        // Each row pairs a toggle's view id with the index of its key in keys. Two clicks take the
        // toggle off and back on, with the image and the stored string changing together.
        int[][] toggles = {{R.id.inToggle, 0}, {R.id.outToggle, 1}};
        String[] keys = {"ClickIncom", "ClickOutcome"};
        for (int[] toggle : toggles) {
            activity.findViewById(toggle[0]).performClick();
            assertEquals(R.drawable.offimg, shownRes(activity, toggle[0]));
            assertEquals("false", pref("ToggleStatus", keys[toggle[1]]));
            activity.findViewById(toggle[0]).performClick();
            assertEquals(R.drawable.onimg, shownRes(activity, toggle[0]));
            assertEquals("true", pref("ToggleStatus", keys[toggle[1]]));
        }
    }

    @Test
    public void recreationKeepsChosenThemeAndSwitchedOffToggle() {
        MainActivity first = main();
        first.findViewById(R.id.inToggle).performClick();
        first.findViewById(R.id.themes).performClick();
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("Theme", "3"));
        // A second MainActivity must keep the stored choices rather than reset them to defaults,
        // and its toggle image must follow the stored off state.
        MainActivity again = main();
        assertEquals("4", pref("AvatarBG", "avatar"));
        assertEquals("false", pref("ToggleStatus", "ClickIncom"));
        assertEquals("true", pref("ToggleStatus", "ClickOutcome"));
        assertEquals(R.drawable.offimg, shownRes(again, R.id.inToggle));
        // One click from the restored off state stores true again.
        again.findViewById(R.id.inToggle).performClick();
        assertEquals("true", pref("ToggleStatus", "ClickIncom"));
    }

    @Test
    public void startedServiceRegistersOneCallHelperUntilDestroyed() {
        main();
        // The service is built from the same intent that MainActivity started, then created and
        // started.
        ServiceController<CallDetectService> service =
                Robolectric.buildService(CallDetectService.class, shadowOf(app).getNextStartedService())
                        .create().startCommand(0, 1);
        Intent ringing = TestPhone.state(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        List<?> receivers = shadowOf(app).getReceiversForIntent(ringing);
        // One receiver serves both the phone-state action and the outgoing-call action, and that
        // receiver is a CallHelper.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof CallHelper);
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)));

        app.sendBroadcast(ringing);
        // Broadcasts are delivered on the main looper, so it must be idled before the receiver's
        // effect can be seen.
        ShadowLooper.idleMainLooper();
        // The ringing branch of CallHelper answers with a headset-hook media-button broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())));

        service.destroy();
        // Destroying the service leaves no receiver for phone-state broadcasts.
        assertTrue(shadowOf(app).getReceiversForIntent(ringing).isEmpty());
    }

    @Test
    public void deniedPermissionsToastOrExplainAndAskAgain() {
        MainActivity activity = main();
        String[] perms = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        // Only WRITE_CONTACTS is denied, and without the rationale flag the result ends in a
        // toast.
        activity.onRequestPermissionsResult(GrantPermission.REQUEST_MULTIPLE_PERMISSIONS_ID, perms, denied);
        assertEquals("Service Permissions are required for this app .. Ooh Yeah", ShadowToast.getTextOfLatestToast());

        // With the rationale flag set, the same result shows a dialog whose positive button asks
        // again. A new last-request object shows that a second request was made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS, true);
        activity.onRequestPermissionsResult(GrantPermission.REQUEST_MULTIPLE_PERMISSIONS_ID, perms, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Grant", shadowOf(dialog).getTitle().toString());
        Object asked = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void menuOpensStoreOrWebPage() {
        MainActivity activity = main();
        String pkg = app.getPackageName();
        shadowOf(activity).clickMenuItem(R.id.action_rateApp);
        assertEquals(Uri.parse("market://details?id=" + pkg), shadowOf(app).getNextStartedActivity().getData());
        shadowOf(activity).clickMenuItem(R.id.action_moreApps);
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());

        // No store app: only a browser takes the https page.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + pkg);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // checkActivities(true) makes any start with no matching activity fail. With the market
        // intent unresolved, rating therefore falls back to the https page.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rateApp);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void backMovesTaskBackWithoutFinishing() {
        MainActivity activity = main();
        activity.onBackPressed();
        // Back sends the task behind others and leaves the activity alive.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
