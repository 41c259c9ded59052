/*
 * Reacts to phone-state and outgoing-call broadcasts by showing the app's own full-screen caller
 * screens. onReceive resolves the caller through getContactItem. That method finds the contact
 * name by phone lookup. Through getProfilePic, RetrieveContactID and openDisplayPhoto, it also
 * turns the contact's display photo, or a bundled default, into a JPEG file URI. Per-call values
 * are kept in fields, so later broadcasts handled by the same object, and IntentToScreen, can
 * reuse them. Every screen gets the same three extras: callerNo, callerName and imageUrl. endCall,
 * acceptCall and HideActivity act on the call itself or on the task stack.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

public class CallHelper extends BroadcastReceiver {
    /**
     * number and name describe the latest outgoing call, and incomingNumber and inName the latest
     * ringing call. image_uri is shared by both and holds whichever was resolved last.
     */
    String number;
    String incomingNumber;
    String name;
    String image_uri;
    /**
     * Set to "outgoing" or "Incoming" by onReceive. The off-hook branch compares against the
     * capitalised "Incoming" form.
     */
    private String callType;
    private TelephonyManager tm;
    private Boolean ringing = false;
    String inName;


    /**
     * Reads the two switches from the ToggleStatus preferences: index 0 is the incoming switch
     * (ClickIncom) and index 1 the outgoing one (ClickOutcome). They are stored as strings, only
     * the exact text "true" enables a screen, and an unset key yields null.
     */
    private String[] getToggleStatus(Context ctx){


        SharedPreferences sp1=ctx.getSharedPreferences("ToggleStatus", Context.MODE_PRIVATE);
        String inco= sp1.getString("ClickIncom", null);
        String  outg= sp1.getString("ClickOutcome", null);
        return new String[]{inco,outg};
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        //      get the phone state
        try {


            // Phone-state broadcasts carry EXTRA_STATE. A broadcast without it is handled as a new
            // outgoing call, whose number arrives in EXTRA_PHONE_NUMBER.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state == null) {

                //    outgoin Phone number
                callType = "outgoing";
                number= intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                String [] nameItem=getContactItem(context,number);
                name= nameItem[0];
                image_uri=nameItem[1];

                // A number that matches no contact is labelled Unknown, while its image URI still
                // points at the default picture.
                if (name==null){name="Unknown";}



                // Runs only when the outgoing switch is on. Numbers containing *, as dialled codes
                // do, get no screen.
                if (getToggleStatus(context)[1].equals("true") && !number.contains("*")) {


                    // The tick interval exceeds the 500 ms total, so onTick runs once, at the start,
                    // and brings up the home screen. The Screen activity opens when the delay ends.
                    new CountDownTimer(500, 1000) {
                        public void onTick(long millisUntilFinished) {
                            if (millisUntilFinished >= 400) {
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(startMain);

                            }
                        }

                        public void onFinish() {

                          // SINGLE_TOP reuses a Screen that is already on top. NEW_TASK is
                          // required because a receiver's context is not an activity.
                          Intent in = new Intent(context, Screen.class);
                          in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                          in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                           Bundle extras = new Bundle();
                           extras.putString("callerNo", number);
                           extras.putString("callerName", name);
                           extras.putString("imageUrl", image_uri);

                            in.putExtras(extras);

                            context.startActivity(in);

                        }

                    }.start();
                }
            }

            else{

            // On ringing, the incoming number and call type are recorded so that a later off-hook
            // state can open the in-call screen with them.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                callType = "Incoming";
                incomingNumber= intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

                // Sends a headset-hook key-up event as an ordered media-button broadcast, with no
                // permission required of receivers, as soon as ringing is reported.
                Intent answer = new Intent(Intent.ACTION_MEDIA_BUTTON);
                answer.putExtra(Intent.EXTRA_KEY_EVENT,
                        new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_HEADSETHOOK));
                context.sendOrderedBroadcast(answer,null);

                ringing = true;


            // The contact lookup runs for every ringing call, even when the incoming screen is
            // switched off. This way IntentToScreen still has a name and picture if the call is
            // answered.
            String [] nameItem=getContactItem(context,incomingNumber);
          inName=nameItem[0];
          image_uri=nameItem[1];


    if(inName==null){inName="Unknown";}


                // Same gate as the outgoing branch but using switch index 0. The timer follows the
                // same sequence and ends by opening Receive with the incoming caller's number,
                // name and picture.
                if (getToggleStatus(context)[0].equals("true") && !incomingNumber.contains("*")) {

                new CountDownTimer(500, 1000) {
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished >= 400) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startMain);

                        }
                    }

                    public void onFinish() {
                               Intent in = new Intent(context, Receive.class);
                               in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                               in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                            Bundle extras = new Bundle();
                                                            extras.putString("callerNo", incomingNumber);
                                                            extras.putString("callerName", inName);
                                                            extras.putString("imageUrl", image_uri);

                                                            in.putExtras(extras);

                                                            context.startActivity(in);

                    }

                }.start();


            }
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                //An incoming call was answered: show the in-call screen.
                if (callType.equals("Incoming")) {
                    // Screen receives the number, name and image stored when the ringing broadcast
                    // was handled.
                    IntentToScreen(context, Screen.class);
                }

            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                //When the call ends, bring the main activity to the front.
                HideActivity(context);
            }
            }}catch (Exception e){
            // Any exception while handling a broadcast is printed, and that broadcast is otherwise
            // ignored.
            e.printStackTrace();
        }
    }



    /**
     * Starts activity class c with the incoming caller's extras, using the same flags and keys as
     * the timer-launched screens.
     */
    private void IntentToScreen(Context context, Class c){
        Intent in = new Intent(context, c);
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();

        extras.putString("callerNo", incomingNumber);
        extras.putString("callerName", inName);
        extras.putString("imageUrl", image_uri);
        in.putExtras(extras);

        context.startActivity(in);}



    /**
     * Returns {display name, image URI string}. The name comes from the first PhoneLookup row, or
     * is null when the number matches no contact. The image part comes from getProfilePic, so it
     * is present whenever the array is returned. A null cursor makes the method return null in
     * place of the array.
     */
    public String[] getContactItem(Context context, String phoneNumber){
        String [] ContactItems= null;
        ContentResolver cr = context.getContentResolver();
        // Encoding the number lets characters such as + or # travel in the URI path instead of
        // being read as URI syntax.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);

        if (cursor == null) {
            return null;
        }
        else {
            String contactName = null;
            if(cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            }

            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The picture file is rewritten on every lookup, including for numbers with no
            // contact.
            ContactItems= new String[] { contactName, getProfilePic(phoneNumber,context).toString()};
        }

        return ContactItems ;
    }

    /**
     * Decodes the contact's full-size display photo. If the number has no contact, or the photo is
     * missing or undecodable, the bundled profilexl drawable is used instead. The resulting bitmap
     * is saved and its file URI returned.
     */
    private Uri getProfilePic(String no, Context ctx) {

        String Id=RetrieveContactID(no,ctx);
        Bitmap bmp;
        if (Id!=null) {
            // The provider's _ID column holds a numeric row id, which is parsed to build the
            // contact URI for the photo.
            long contactId = Long.parseLong(Id);
            InputStream inputStream = openDisplayPhoto(contactId,ctx);
            bmp = BitmapFactory.decodeStream(inputStream);
            // The stream is closed only after decodeStream has consumed it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bmp == null){
                bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.profilexl );
            }


        }  else{

            bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.profilexl );
        }
        return getImageUri(ctx,bmp);
    }





    /**
     * Opens the contact's large photo stored under the contact's display_photo path. An
     * IOException, which includes the provider having no such photo, is swallowed and null
     * returned. decodeStream turns that null into a null bitmap.
     */
    public InputStream openDisplayPhoto(long contactId, Context ctx)  {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        FileInputStream fis=null;
        AssetFileDescriptor fd = null;
        try {
            fd = ctx.getContentResolver().openAssetFileDescriptor(photoUri, "r");

          fis =fd.createInputStream();
        }catch (IOException e){

        }

        return fis;

    }

    /**
     * Returns the _ID of the last row PhoneLookup yields for the number. It returns null when
     * there is no match or the query gives no cursor.
     */
    private String RetrieveContactID(String number, Context ctx) {

        ContentResolver contentResolver =ctx.getContentResolver();
        String contactId = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            cursor.close();
        }

        return contactId;
    }

    /**
     * Saves the image as caller.jpg in the app's cache, in place of the previous call's, and
     * returns its file URI; the device's image store is left alone.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        // The file name is fixed, so each call overwrites the same file and any earlier URI now
        // shows the newest picture.
        File file = new File(inContext.getCacheDir(), "caller.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100 keeps detail but drops transparency. A failed write is rethrown
            // as an unchecked exception.
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }


    /**
     * Finds TelephonyManager's non-public getITelephony by reflection, calls it, then invokes
     * endCall on the object it returns. Any failure along the way, such as the method being absent
     * on the running system, is printed and the call is left as it was.
     */
    public void endCall(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            c = Class.forName(telephonyService.getClass().getName()); // Get its class
            m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
            m.setAccessible(true); // Make it accessible
            m.invoke(telephonyService); // invoke endCall()
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Brings MainActivity up in a new task once the call goes idle.
     */
    private void HideActivity(final Context ctx){
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;

                Intent in = new Intent(ctx, MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(in);
    }


    /**
     * Tries to answer by running the input tool to inject a headset-hook key press. If starting
     * that process throws IOException, it sends the press as media-button broadcasts instead. The
     * Accept toast shows in both cases.
     */
    public void  acceptCall(Context ctx){
        try {
            Runtime.getRuntime().exec("input keyevent " +
                    Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));

        } catch (IOException e) {
            // Runtime.exec(String) had an I/O problem, try to fall back
            String enforcedPerm = "android.permission.CALL_PRIVILEGED";
            Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                    Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            Intent btnUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                    Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_HEADSETHOOK));

            // The down event goes before the up event so receivers see one full press. The
            // permission argument limits delivery to receivers that hold CALL_PRIVILEGED.
            ctx.sendOrderedBroadcast(btnDown, enforcedPerm);
            ctx.sendOrderedBroadcast(btnUp, enforcedPerm);
        }
        finally {
            Toast.makeText(ctx.getApplicationContext(), "Accept",
                    Toast.LENGTH_SHORT).show();

        }
    }
}
