/*
 * Asks at runtime for contacts, phone-state and external-storage permissions. On API 23 and up,
 * the constructor checks all four at once and requests only the ones not yet granted. The grant
 * results go back to the Activity's onRequestPermissionsResult under
 * REQUEST_MULTIPLE_PERMISSIONS_ID. explain() shows a dialog that runs the same check and request
 * again.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class GrantPermission {

    /**
     * The request code the Activity's onRequestPermissionsResult matches to recognise this
     * request's results.
     */
    public static final int REQUEST_MULTIPLE_PERMISSIONS_ID = 456;
    private Context con;


    /**
     * Creating the object already triggers the system permission prompt, so the Context passed in
     * must be an Activity.
     */
    public GrantPermission(Context con){
        this.con= con;
        //request runtime permissions on Android 6.0 and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The boolean is ignored here; the outcome arrives later through the Activity
            // callback.
            if (checkAndRequestPermissions()){
            }
        }

    }

    //Checking for Permissions
    public boolean checkAndRequestPermissions() {
        int permissionReadContacts = ContextCompat.checkSelfPermission(con, android.Manifest.permission.READ_CONTACTS);
        int permissionWriteContacts = ContextCompat.checkSelfPermission(con, Manifest.permission.WRITE_CONTACTS);
        int permissionphoneState = ContextCompat.checkSelfPermission(con, android.Manifest.permission.READ_PHONE_STATE);
        int permissionphoneWriteExternal = ContextCompat.checkSelfPermission(con, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (permissionReadContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
        }
        if (permissionphoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionphoneWriteExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // A false result means a request is now pending, not that it was denied. The Context cast
        // throws ClassCastException if it is not an Activity.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) con, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_MULTIPLE_PERMISSIONS_ID);
            return false;
        }
        return true;
    }

    ///Display dialog for permission explanation
    public void explain(String msg){
        AlertDialog.Builder dialog = new AlertDialog.Builder(con);
        dialog.setTitle("Permission Grant");
        dialog.setMessage(msg)
                .setPositiveButton("Okey", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Re-running the check after OK requests only the permissions that are
                        // still missing.
                        checkAndRequestPermissions();
                    }
                });
        dialog.show();
    }
}
