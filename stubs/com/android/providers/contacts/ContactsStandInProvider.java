/*
 * Stand-in for the phone's contacts provider (authority ContactsContract.AUTHORITY), which a phone
 * always has and Robolectric, standing for the phone here, lacks. It is the device's part, not the
 * app's, so the app's manifest does not name it: a test or a run registers it with
 * Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY) and
 * gives it contacts with insert(Phone.CONTENT_URI, values). One SQLite table holds a row for each
 * contact with one number; the columns carry ContactsContract's names.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContactsStandInProvider extends ContentProvider {

    private static final int PHONES = 1;
    private static final int PHONE_LOOKUP = 2;
    private static final int DISPLAY_PHOTO = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/display_photo", DISPLAY_PHOTO);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // In-memory database, so contacts last only as long as this provider instance. The
        // platform provider keeps them on the device.
        db = SQLiteDatabase.create(null);
        // One contact, one raw contact and one phone row share an id; the photo bytes sit in data15.
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " data1 TEXT, account_type TEXT, data15 BLOB)");
        db.execSQL("CREATE VIEW phone_rows AS SELECT _id, _id AS contact_id, display_name, data1,"
                + " account_type, '0r' || _id AS lookup, CASE WHEN data15 IS NULL THEN NULL ELSE '"
                + ContactsContract.Contacts.CONTENT_URI + "/' || _id || '/display_photo' END AS photo_uri"
                + " FROM phones");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != PHONES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow("phones", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        switch (MATCHER.match(uri)) {
            case PHONES:
                return db.query("phone_rows", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                // Matches the number as exact text. The platform's PhoneLookup compares numbers
                // loosely, so differently formatted numbers match there but not here.
                return db.query("phone_rows", projection, Phone.NUMBER + " = ?",
                        new String[] {uri.getLastPathSegment()}, null, null, sortOrder);
            default:
                return null;
        }
    }

    /**
     * The contact's photo bytes for Contacts.CONTENT_URI/id/display_photo, or
     * FileNotFoundException when it has none.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) == DISPLAY_PHOTO) {
            try (Cursor c = db.query("phones", new String[] {Photo.PHOTO}, "_id = ?",
                    new String[] {uri.getPathSegments().get(1)}, null, null, null)) {
                if (c.moveToFirst() && !c.isNull(0)) {
                    File file = File.createTempFile("photo", null, getContext().getCacheDir());
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(c.getBlob(0));
                    }
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }
        throw new FileNotFoundException("No photo for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the platform provider reports a MIME type for each of its URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The platform provider accepts updates and deletes, but both throw here.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }
}
