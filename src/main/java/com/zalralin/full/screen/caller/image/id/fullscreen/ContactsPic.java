/*
 * Lists the device's phone entries from Google accounts and opens the system contact editor for a
 * tapped row. onCreate fills three parallel lists in GetContactsIntoArrayList and zips them into
 * GetterSetter rows for CustomListViewAdapter. It also wires the row click and the add button. A
 * click hands the row's getTitle value to EditContact, which resolves the contact and starts the
 * editor with request code 100. onActivityResult then restarts the activity so the list is
 * reloaded.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ContactsPic extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Parallel lists: entry i of each describes the same phone row, in ascending display-name
     * order.
     */
    ArrayList<String> ContactsPhone;
    ArrayList<String> ContactsName;
    ArrayList<Uri> ImageUri;
    List<GetterSetter> rowItems;
    CustomListViewAdapter adapter;
    Cursor  cursor;
    String name, phonenumber,image_uri,accountType;
    private String phoneNumber;
    Uri mSelectedContactUri;
    public Cursor mCursor;
    public int mIdIndex;
    public long mCurrentId;
    public int mLookupKeyIndex;
    public String mCurrentLookupKey;

    ListView listView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactspic);
        Button button = (Button) findViewById(R.id.button1);


        rowItems = new ArrayList<GetterSetter>();
        ContactsPhone=new ArrayList<String>();
        ContactsName=new ArrayList<String>();
        ImageUri=new ArrayList<Uri>();

        // Must run before the loop below, which reads all three lists by the same index and relies
        // on their equal length.
        GetContactsIntoArrayList();

        // Each index i combines the photo, number and name of one phone row into a single list
        // item.
        for (int i=0; i<ContactsPhone.size();i++){
            rowItems.add(new GetterSetter(ImageUri.get(i),ContactsPhone.get(i),ContactsName.get(i)));
        }
        listView = (ListView) findViewById(R.id.list);
        adapter = new CustomListViewAdapter(this, R.layout.list_item, rowItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InsertOrEditContact();
            }

        });
    }
    public void onBackPressed(){
        super.onBackPressed();
    }





    /**
     * Opens the system screen for adding a new contact or adding to an existing one. Its result is
     * not requested, so the list is not rebuilt afterwards.
     */
    private void  InsertOrEditContact() {
                Intent intentInsertEdit = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intentInsertEdit.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                startActivity(intentInsertEdit);
    }

    /**
     * Looks up phone rows whose NUMBER equals phone exactly; the last match supplies the ID and
     * lookup key. With no match, the fields keep whatever the previous call left in them.
     */
    private void EditContact(String phone) {
        String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
                String[] selectionArgs;
                selectionArgs = new String[1];

                selectionArgs[0] = phone;
                Cursor mCursor = getApplicationContext().getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        selection,
                        selectionArgs,
                        null
                );
                while(mCursor.moveToNext()) {
                        mLookupKeyIndex = mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
                        mCurrentLookupKey = mCursor.getString(mLookupKeyIndex);
                        mIdIndex = mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                        mCurrentId = mCursor.getLong(mIdIndex);
                     }
                mCursor.close();
                // Builds the lookup URI from the id and lookup key. The key lets the provider
                // still find the contact if its row id has changed.
                mSelectedContactUri = ContactsContract.Contacts.getLookupUri(mCurrentId, mCurrentLookupKey);
                // trigger the intent to edit the contact in the Contacts app
                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                editIntent.setDataAndType(
                        mSelectedContactUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE
                );
                // Asks the contacts editor to return here once saving completes, so
                // onActivityResult receives request code 100.
                editIntent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(editIntent, 100);
       }




    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Calling finish() and then starting the activity's own intent relaunches it from
            // scratch, so onCreate rebuilds the list with the edited data.
            final Intent in = getIntent();

            finish();
            startActivity(in);

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The value passed on is whatever the row's getTitle returns. EditContact matches it
        // against the stored number text exactly.
        phoneNumber=rowItems.get(position).getTitle();
        EditContact(phoneNumber);
    }


    public void GetContactsIntoArrayList() {
        String sortorder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME +" ASC";
        // Only rows whose raw contact belongs to an account of type com.google are listed.
        // Contacts stored on the SIM or only on the device are left out.
        String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?";
        String[] selectionArgs = {"com.google"};

        cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                sortorder);
        // Each phone row adds one entry to all three lists, so a contact with two numbers appears
        // twice.
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            phonenumber = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER));
            image_uri= cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            accountType=cursor.getString(cursor.getColumnIndex(
                    ContactsContract.RawContacts.ACCOUNT_TYPE));

            ContactsPhone.add(phonenumber);
            ContactsName.add(name);
            if (image_uri==null){
                // A row with no photo gets a resource URI for the bundled profile drawable, so
                // every index has an image.
                ImageUri.add(Uri.parse("android.resource://" + getPackageName() + "/drawable/profile"));
            } else   ImageUri.add( Uri.parse(image_uri));

        }
       cursor.close();
    }
}
