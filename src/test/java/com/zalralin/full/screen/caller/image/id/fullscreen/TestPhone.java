/*
 * Builds a simulated phone for the Robolectric tests. It registers a contacts provider under
 * ContactsContract.AUTHORITY and inserts contacts through the content resolver, so
 * registerContacts must run before addContact. startApp opens MainActivity and then creates
 * CallDetectService from the service intent that MainActivity started during setup. call sends a
 * telephony broadcast and returns the explicit activity it led to. The colour helpers read an
 * image back by URI and compare it with a tolerance.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;

import com.android.providers.contacts.ContactsStandInProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;

/** Test helper: the phone's contacts, the app started as on a phone, and calls. */
final class TestPhone {

    static final int RED = 0xFFD03030;

    private TestPhone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void registerContacts() {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact; with a colour, its photo is a square of that colour. */
    static void addContact(String name, String number, String account, Integer colour) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(RawContacts.ACCOUNT_TYPE, account);
        if (colour != null) {
            // A 60×60 ARGB_8888 square filled with one colour, compressed to PNG. PNG is lossless
            // and ignores the quality argument, and the bytes are stored as the Photo.PHOTO blob.
            Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colour);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            values.put(Photo.PHOTO, bytes.toByteArray());
        }
        app().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** Opens the main screen and runs the service that it starts. */
    static MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedService pops the intent MainActivity started. Only create() is driven, so
        // the service's onCreate runs but onStartCommand does not.
        Robolectric.buildService(CallDetectService.class, shadowOf(app()).getNextStartedService()).create();
        return main;
    }

    /** The broadcast of an outgoing call to number. */
    static Intent outgoing(String number) {
        return new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
    }

    /** The broadcast of a phone-state change of a call from number. */
    static Intent state(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /**
     * Sends a broadcast to the application and returns the last screen of the app that it starts
     * within 600 ms (a call may bring the home screen up first).
     */
    static Intent call(Intent broadcast) {
        // Drops activities started by earlier calls, so they are not mistaken for this broadcast's
        // result.
        shadowOf(app()).clearNextStartedActivities();
        app().sendBroadcast(broadcast);
        // Advances the main looper's clock by 600 ms, running posted and delayed work due by then.
        // Work delayed longer is not seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent last = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as an implicit home-screen intent, are skipped.
            // last is therefore the final explicit activity, or null if there is none.
            last = next.getComponent() == null ? last : next;
        }
        return last;
    }

    /** The colour at the middle of the image at a URI. */
    static int centreColour(String uri) throws Exception {
        try (InputStream in = app().getContentResolver().openInputStream(Uri.parse(uri))) {
            Bitmap b = BitmapFactory.decodeStream(in);
            // The middle pixel, e.g. (30, 30) for a 60×60 photo. decodeStream gives null for
            // undecodable data, which would throw NullPointerException here.
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    /** Whether two colours are alike, within JPEG's loss. */
    static boolean alike(int a, int b) {
        // Compares the blue, green and red bytes (shifts 0, 8, 16) and ignores alpha. For example,
        // 0xFFD03030 against 0xFFC8383A differs by 10, 8 and 8, all within 12, so the two are
        // alike.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > 12) {
                return false;
            }
        }
        return true;
    }
}
