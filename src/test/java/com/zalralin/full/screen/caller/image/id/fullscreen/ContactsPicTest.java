/*
 * Opens ContactsPic through MainActivity's contacts button, so each test also covers the intent
 * that MainActivity starts. The tests check which contacts are listed, in what order and with
 * which photo URI, and what tapping a row or the add button launches.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Contacts screen, opened from the main screen's Contacts button, contacts from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPicTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        // No contacts are added here, so each test adds the ones it needs before calling open.
        TestPhone.registerContacts();
    }

    private ContactsPic open() {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.contacts).performClick();
        return Robolectric.buildActivity(ContactsPic.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsGoogleContactsByNameWithPhotos() {
        TestPhone.addContact("Zed", "5550103", "com.google", TestPhone.RED);
        TestPhone.addContact("Kim", "5550104", "com.example", null);
        TestPhone.addContact("Amy", "5550105", "com.google", null);
        ListView list = (ListView) open().findViewById(R.id.list);
        // Kim's account type is com.example, so only the two com.google contacts appear. They are
        // sorted by name, with Amy before Zed although Zed was added first.
        assertEquals(2, list.getAdapter().getCount());
        View amy = list.getAdapter().getView(0, null, list);
        View zed = list.getAdapter().getView(1, null, list);
        assertEquals("Amy", text(amy, R.id.name));
        assertEquals("5550105", text(amy, R.id.number));
        assertEquals("Zed", text(zed, R.id.name));
        // A contact without a photo gets the app's drawable/profile resource URI, while one with a
        // photo gets a URI ending in display_photo.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/drawable/profile"),
                ((GetterSetter) list.getAdapter().getItem(0)).getImageUri());
        assertEquals("display_photo", ((GetterSetter) list.getAdapter().getItem(1)).getImageUri().getLastPathSegment());
        assertNotNull(((ImageView) amy.findViewById(R.id.photo)).getDrawable());
        assertNotNull(((ImageView) zed.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void noContactsGiveAnEmptyList() {
        // With no contacts added, the adapter is still set and simply has no rows.
        assertEquals(0, ((ListView) open().findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void tappedRowOpensEditorAndSavedEditRelaunches() {
        TestPhone.addContact("Amy", "5550105", "com.google", null);
        ContactsPic pic = open();
        ListView list = (ListView) pic.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        ShadowActivity.IntentForResult edit = shadowOf(pic).getNextStartedActivityForResult();
        // Request code 100 is the code whose RESULT_OK answer is checked below.
        assertEquals(100, edit.requestCode);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(Contacts.CONTENT_ITEM_TYPE, edit.intent.getType());
        assertTrue(edit.intent.getBooleanExtra("finishActivityOnSaveCompleted", false));
        // The edit intent's data must equal the lookup URI built from the contact id and lookup
        // key stored for Amy's number.
        try (Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, null, "data1 = ?", new String[] {"5550105"}, null)) {
            c.moveToFirst();
            assertEquals(Contacts.getLookupUri(c.getLong(c.getColumnIndex(Phone.CONTACT_ID)),
                    c.getString(c.getColumnIndex(Phone.LOOKUP_KEY))), edit.intent.getData());
        }

        // A RESULT_OK finishes the list and starts it again with the same intent it was opened
        // with.
        shadowOf(pic).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(pic.isFinishing());
        assertEquals(pic.getIntent(), shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void addButtonOpensInsertOrEdit() {
        ContactsPic pic = open();
        pic.findViewById(R.id.button1).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals(Contacts.CONTENT_ITEM_TYPE, add.getType());
    }
}
