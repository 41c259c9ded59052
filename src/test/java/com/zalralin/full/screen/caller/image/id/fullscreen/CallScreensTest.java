/*
 * Drives Receive and Screen through phone-state and outgoing-call intents. TestPhone.call's result
 * is read as the screen intent that was opened, with null meaning none; the tests then build that
 * activity and check what it shows and what its buttons and shakes start. Each test starts from
 * two contacts: Ann with a red photo and Bob with none. Shakes are produced by posting pairs of
 * accelerometer samples.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import static com.zalralin.full.screen.caller.image.id.fullscreen.TestPhone.RED;
import static com.zalralin.full.screen.caller.image.id.fullscreen.TestPhone.alike;
import static com.zalralin.full.screen.caller.image.id.fullscreen.TestPhone.call;
import static com.zalralin.full.screen.caller.image.id.fullscreen.TestPhone.centreColour;
import static com.zalralin.full.screen.caller.image.id.fullscreen.TestPhone.outgoing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Calls through CallDetectService's CallHelper to Receive and Screen, contacts from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreensTest {

    /**
     * Colour expected at the centre of the placeholder photo, which is used for contacts without a
     * photo and for unknown numbers.
     */
    private static final int PROFILEXL = 0xFFBDBDBD;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        TestPhone.registerContacts();
        TestPhone.addContact("Ann", "5550101", "com.google", RED);
        TestPhone.addContact("Bob", "5550102", "com.google", null);
        TestPhone.startApp();
    }

    private static Intent state(String state) {
        return TestPhone.state(state, "5550101");
    }

    private static void assertCaller(Intent screen, Class<?> kind, String number, String name) {
        // Checks the activity class and the three extras that the call screens read. imageUrl must
        // be a file URI, so the picture is always passed as a stored file.
        assertEquals(kind.getName(), screen.getComponent().getClassName());
        assertEquals(number, screen.getStringExtra("callerNo"));
        assertEquals(name, screen.getStringExtra("callerName"));
        assertTrue(screen.getStringExtra("imageUrl").startsWith("file:"));
    }

    private void assertMainStarted() {
        // getNextStartedActivity removes the intent it returns, so two calls in one test check two
        // separate launches.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Sensor accelerometer() {
        // Added before the activity is built, so the sensor manager already reports an
        // accelerometer by then.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    private void move(Sensor sensor, float x, float y, float z) {
        // Posts one sample to every registered listener. The fixed timestamp does not matter,
        // because AccelerometerManager compares only the values.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).setTimestamp(1).build());
    }

    @Test
    public void contactItemGivesNameAndPhotoOrPlaceholder() throws Exception {
        CallHelper helper = new CallHelper();
        // getContactItem gives the name first and the picture location second. An unknown number
        // yields a null name but still gets the placeholder picture.
        String[] ann = helper.getContactItem(app, "5550101");
        assertEquals("Ann", ann[0]);
        assertTrue(alike(RED, centreColour(ann[1])));
        String[] bob = helper.getContactItem(app, "5550102");
        assertEquals("Bob", bob[0]);
        assertTrue(alike(PROFILEXL, centreColour(bob[1])));
        String[] unknown = helper.getContactItem(app, "5550199");
        assertNull(unknown[0]);
        assertTrue(alike(PROFILEXL, centreColour(unknown[1])));
    }

    @Test
    public void outgoingCallOpensScreenUnlessStarredOrSwitchedOff() throws Exception {
        Intent screen = call(outgoing("5550101"));
        assertCaller(screen, Screen.class, "5550101", "Ann");
        assertTrue(alike(RED, centreColour(screen.getStringExtra("imageUrl"))));
        // On the outgoing screen, an unknown number is shown as Unknown rather than null.
        assertCaller(call(outgoing("5550199")), Screen.class, "5550199", "Unknown");
        // The caller's picture is kept in the app's cache, not added to the device's images.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .noneMatch(insert -> insert.getUri().getAuthority().equals(MediaStore.AUTHORITY)));
        // Dialling *#21# opens no screen. Neither does a normal number once ClickOutcome is stored
        // as false.
        assertNull(call(outgoing("*#21#")));
        app.getSharedPreferences("ToggleStatus", 0).edit().putString("ClickOutcome", "false").commit();
        assertNull(call(outgoing("5550101")));
    }

    @Test
    public void ringingAnsweredAndEndedOpenReceiveScreenAndMain() {
        assertCaller(call(state(TelephonyManager.EXTRA_STATE_RINGING)), Receive.class, "5550101", "Ann");
        // Answering after ringing opens Screen for the same caller.
        assertCaller(call(state(TelephonyManager.EXTRA_STATE_OFFHOOK)), Screen.class, "5550101", "Ann");
        // With Screen reported as the top activity, going idle returns to MainActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Screen.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        assertEquals(MainActivity.class.getName(),
                call(state(TelephonyManager.EXTRA_STATE_IDLE)).getComponent().getClassName());
        app.getSharedPreferences("ToggleStatus", 0).edit().putString("ClickIncom", "false").commit();
        // With ClickIncom stored as false, the ringing screen does not open.
        assertNull(call(state(TelephonyManager.EXTRA_STATE_RINGING)));
    }

    @Test
    public void receiveShowsCallerAndAccepts() {
        Intent ringing = call(state(TelephonyManager.EXTRA_STATE_RINGING));
        Receive receive = Robolectric.buildActivity(Receive.class, ringing).setup().get();
        assertEquals("Ann", text(receive, R.id.pname));
        assertEquals("5550101", text(receive, R.id.pno));
        Bitmap round = ((BitmapDrawable) ((ImageView) receive.findViewById(R.id.prof)).getDrawable()).getBitmap();
        assertEquals(100, round.getWidth());
        // The round photo is 100 pixels across, and the background drawable is as wide as the
        // display.
        assertEquals(receive.getResources().getDisplayMetrics().widthPixels,
                receive.findViewById(R.id.ln1).getBackground().getIntrinsicWidth());

        receive.findViewById(R.id.accept).performClick();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertCaller(screen, Screen.class, "5550101", "Ann");
        // Accept hands the same picture file to Screen rather than making a new one.
        assertEquals(ringing.getStringExtra("imageUrl"), screen.getStringExtra("imageUrl"));
        assertEquals("Accept", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiveRejectsOrShakesBackToMain() {
        Sensor sensor = accelerometer();
        Intent ringing = call(state(TelephonyManager.EXTRA_STATE_RINGING));
        Receive receive = Robolectric.buildActivity(Receive.class, ringing).setup().get();
        receive.findViewById(R.id.reject).performClick();
        assertMainStarted();

        // The first two samples differ by about 0.62 m/s^2, below the threshold of 10, so nothing
        // starts. The third differs by about 17.8, so it returns to MainActivity and also moves
        // Receive's task back.
        move(sensor, 0f, 0f, 9.8f);
        move(sensor, 0.5f, 0.3f, 9.6f);
        assertNull(shadowOf(app).getNextStartedActivity());
        move(sensor, 14f, 9f, 2f);
        assertMainStarted();
        assertTrue(shadowOf(receive).isTaskMovedToBack());
    }

    @Test
    public void screenShowsCallerAndCountsTime() {
        Screen screen = Robolectric.buildActivity(Screen.class, call(outgoing("5550101"))).setup().get();
        assertEquals("Ann", text(screen, R.id.pname));
        assertEquals("5550101", text(screen, R.id.pno));
        assertEquals(100, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.prof)).getDrawable()).getBitmap().getWidth());
        assertTrue(screen.findViewById(R.id.ln1).getBackground() instanceof BitmapDrawable);
        // Idling the main looper for 75 seconds advances the call timer to 01:15, with minutes and
        // seconds each shown as two digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        assertEquals("01:15", text(screen, R.id.count));
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void screenCountsInAsciiWhateverTheLocaleDigits() {
        Screen screen = Robolectric.buildActivity(Screen.class, call(outgoing("5550101"))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("01:01", text(screen, R.id.count));
    }

    @Test
    public void screenControls() {
        Sensor sensor = accelerometer();
        Screen screen = Robolectric.buildActivity(Screen.class, call(outgoing("5550101"))).setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each row pairs a button with the drawable expected after clicking it, and speaker gives
        // the speakerphone state after the same step. The first volume click turns the speaker on
        // with mvol and the second turns it off with lvol, while the two record clicks leave it
        // off.
        int[][] steps = {{R.id.vol, R.drawable.mvol}, {R.id.vol, R.drawable.lvol},
                {R.id.rec, R.drawable.rec}, {R.id.rec, R.drawable.recm}};
        boolean[] speaker = {true, false, false, false};
        for (int i = 0; i < steps.length; i++) {
            screen.findViewById(steps[i][0]).performClick();
            assertEquals(steps[i][1], shadowOf(((ImageView) screen.findViewById(steps[i][0])).getDrawable()).getCreatedFromResId());
            assertEquals(speaker[i], audio.isSpeakerphoneOn());
        }
        screen.findViewById(R.id.keyb).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        screen.findViewById(R.id.cont).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The contacts button picks from phone numbers, not from whole contacts.
        assertEquals(Phone.CONTENT_URI, pick.getData());
        screen.findViewById(R.id.endcall).performClick();
        assertMainStarted();
        // After the call has ended, a shake of about 18.4 still leads back to MainActivity.
        move(sensor, 0f, 0f, 9.8f);
        move(sensor, 14f, 9f, 2f);
        assertMainStarted();
    }
}
