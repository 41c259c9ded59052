/*
 * Tests the theme chooser end to end. Before each test it registers the contacts provider with one
 * contact, Ann, who has a red photo, starts the app, clicks the themes button and captures
 * ThemeImg's start-for-result intent with request code 20. Each test builds ThemeImg from that
 * intent, picks or backs out, and passes the result back to MainActivity with receiveResult. It
 * then checks the label, the saved preference, the database row and what the incoming (Receive)
 * and outgoing (Screen) call screens show. AsyncTask work runs inline through an overridden
 * executor, and native graphics mode makes pixel reads return drawn colours.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import static com.zalralin.full.screen.caller.image.id.fullscreen.TestPhone.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Theme chooser to the main screen and the call screens; the saved-backgrounds list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ShadowActivity.IntentForResult chooser;

    @Before
    public void openChooser() {
        // Runs each AsyncTask's background work on the calling thread at once. Only what it posts
        // back to the main thread still waits for the looper, which themes() idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestPhone.registerContacts();
        TestPhone.addContact("Ann", "5550101", "com.google", TestPhone.RED);
        main = TestPhone.startApp();
        main.findViewById(R.id.themes).performClick();
        chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ThemeImg.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(20, chooser.requestCode);
    }

    private ThemeImg themes() {
        ThemeImg themeImg = Robolectric.buildActivity(ThemeImg.class, chooser.intent).setup().get();
        // Runs the work the loading posted back to the main thread, so the grid is filled before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return themeImg;
    }

    private String label() {
        return ((TextView) main.findViewById(R.id.themeTxt)).getText().toString();
    }

    private static ImageView prof(Activity screen) {
        return (ImageView) screen.findViewById(R.id.prof);
    }

    private Activity ringing() {
        return Robolectric.buildActivity(Receive.class,
                call(TestPhone.state(TelephonyManager.EXTRA_STATE_RINGING, "5550101"))).setup().get();
    }

    @Test
    public void pickedThemeReachesMainScreenAndCallScreens() {
        // Opened twice so that the count of 6 below shows a second opening does not store the
        // themes again.
        themes();
        ThemeImg themeImg = themes();
        DatabaseHandler db = new DatabaseHandler(app);
        assertEquals(6, db.getThemeCount());
        GridView grid = (GridView) themeImg.findViewById(R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        Bitmap first = ((BitmapDrawable) ((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable()).getBitmap();
        assertEquals(0xFFE53935, first.getPixel(first.getWidth() / 2, first.getHeight() / 2));

        // Clicks zero-based position 2. The result extra is "2", while the label, preference and
        // contact row all read 3, so the chosen index comes back to the main screen as theme 3.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals("2", shadowOf(themeImg).getResultIntent().getStringExtra("Theme"));
        // Activities do not pass results to each other here. The code and intent recorded on
        // ThemeImg are handed to MainActivity, which receiveResult pairs with request code 20
        // through chooser.intent.
        shadowOf(main).receiveResult(chooser.intent, shadowOf(themeImg).getResultCode(), shadowOf(themeImg).getResultIntent());
        assertEquals("Themes (th 3)", label());
        assertEquals("3", app.getSharedPreferences("AvatarBG", 0).getString("avatar", null));
        assertEquals("3", db.getContact(1).getThemes());

        // Theme 3 shows no round photo on the incoming-call screen.
        Activity receive = ringing();
        assertEquals("Ann", ((TextView) receive.findViewById(R.id.pname)).getText().toString());
        assertNull(prof(receive).getDrawable());
        Activity screen = Robolectric.buildActivity(Screen.class, call(TestPhone.outgoing("5550101"))).setup().get();
        assertNotNull(prof(screen).getDrawable());
    }

    @Test
    public void backingOutKeepsThemeOne() {
        ThemeImg themeImg = themes();
        // Backing out leaves the activity's default result: RESULT_CANCELED with no intent.
        // Passing these on must keep theme 1 and the photo on the ringing screen.
        themeImg.onBackPressed();
        shadowOf(main).receiveResult(chooser.intent, shadowOf(themeImg).getResultCode(), shadowOf(themeImg).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(themeImg).getResultCode());
        assertEquals("Themes (th 1)", label());
        assertNotNull(prof(ringing()).getDrawable());
    }

    @Test
    public void closingBeforeThemesLoadLeavesGridEmpty() {
        List<Runnable> loading = new ArrayList<>();
        // Queues the loading instead of running it, so the activity can be destroyed while the
        // loading is still pending.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ActivityController<ThemeImg> themeImg = Robolectric.buildActivity(ThemeImg.class, chooser.intent).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        themeImg.destroy();
        // The queued loading runs only after destroy, and idling then delivers its completion to
        // the destroyed activity. That completion must dismiss the progress dialog and never set
        // an adapter.
        loading.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertNull(((GridView) themeImg.get().findViewById(R.id.gridview)).getAdapter());
    }

    @Test
    public void savedBackgroundsAreListedWithBlurredImages() {
        DatabaseHandler db = new DatabaseHandler(app);
        Converter convert = new Converter(app);
        Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3060C0);
        // The same bytes serve as both images of each GetSetterBG. Two identical rows are added
        // and both must be listed.
        byte[] bytes = convert.BGImageFromBmp(picture);
        db.addExternalBg(new GetSetterBG(bytes, bytes));
        db.addExternalBg(new GetSetterBG(bytes, bytes));

        // The adapter takes its own copy of the list from getAllBackgrounds. Each row is labelled
        // from its position plus one, and the shown image is checked at 240×400, whatever the
        // 120×90 source.
        dataAdapter adapter = new dataAdapter(app, new ArrayList<>(db.getAllBackgrounds()));
        assertEquals(2, adapter.getCount());
        for (int i : Arrays.asList(0, 1)) {
            android.view.View row = adapter.getView(i, null, null);
            assertEquals("Background " + (i + 1), ((TextView) row.findViewById(R.id.txt1)).getText().toString());
            Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.prof)).getDrawable()).getBitmap();
            assertEquals(240, shown.getWidth());
            assertEquals(400, shown.getHeight());
        }
    }
}
