/*
 * Main screen of the caller app. onCreate requests permissions, resets the background choice to 0
 * and restores the theme number from the "AvatarBG" preferences. It also restores the incoming and
 * outgoing toggle states from "ToggleStatus", starts CallDetectService if it is not running, and
 * records background and theme in bgtheme row 1. Tapping a toggle flips its image and saves
 * "true"/"false". The themes entry opens ThemeImg for a result, which updates the label, the
 * preferences and row 1. Back moves the task to the background instead of finishing.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

	private static String TAG = "PermissionDemo";
	private static final int READ_REQUEST_CODE = 101;
	private static final int BG_CODE = 10;
	/**
	 * Request code for ThemeImg; onActivityResult acts on this code only when the result is
	 * RESULT_OK.
	 */
	private static final int AVATAR_CODE = 20;
	private ImageView inT, outT;
	private String inco;
	private String outg;
	private int theme;
	private int bg;
	private LinearLayout help;
	// Detect toggle
	private Boolean clickIn = false;
	private Boolean clickOut = false;
	Contact con;
	private DatabaseHandler db;
	private TextView bgTxt;
	private TextView themeTxt;
	private Boolean bgOn = false;
	private Boolean ThOn = false;
	/**
	 * String forms of the toggle states ("true" = on), persisted together so that saving one never
	 * loses the other.
	 */
	private String ClickIncom;
	private String ClickOutcome;
	private RateMoreApp ratemore;
	private GrantPermission per;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		inT = (ImageView) findViewById(R.id.inToggle);
		outT = (ImageView) findViewById(R.id.outToggle);
		themeTxt = (TextView) findViewById(R.id.themeTxt);
		// On API 23 and up this immediately shows the system prompt for any missing permission;
		// the answer arrives in onRequestPermissionsResult below.
		per = new GrantPermission(this);
		// bgOn and ThOn are always false at this point, so bg is reset to 0 and theme is the one
		// stored in "AvatarBG", 1, the first theme, until one is chosen; both are written back.
		if (!bgOn){
			bg = 0;
		}
		if (!ThOn){
			theme = Integer.parseInt(getSharedPreferences("AvatarBG", Context.MODE_PRIVATE).getString("avatar", "1"));
		}
		// Writes "background" and "avatar" back into AvatarBG, so the reset background 0 is stored
		// on every launch.
		savePrefs(String.valueOf(bg), String.valueOf(theme));
		// Starts CallDetectService only when isMyServiceRunning finds no running instance, so
		// repeated launches do not start it again.
		setDetectEnabled(true);
		// Both toggles keep their stored status, "true" until one is switched off; clickIn and
		// clickOut are true when off, and an off toggle shows offimg.
		SharedPreferences status = getSharedPreferences("ToggleStatus", MODE_PRIVATE);
		ClickIncom = status.getString("ClickIncom", "true");
		ClickOutcome = status.getString("ClickOutcome", "true");
		clickIn = ClickIncom.equals("false");
		clickOut = ClickOutcome.equals("false");
		if (clickIn) {
			inT.setImageDrawable(getResources().getDrawable(R.drawable.offimg));
		}
		if (clickOut) {
			outT.setImageDrawable(getResources().getDrawable(R.drawable.offimg));
		}
		ratemore = new RateMoreApp(this);
		// Writing back what was read stores the "true" defaults on first launch.
		savePrefsStatus(ClickIncom, ClickOutcome);
		// database entry check
		db = new DatabaseHandler(this);
		// Each launch inserts another bgtheme row, but only row 1 is read and updated.
		db.addContacts(new Contact(String.valueOf(bg), String.valueOf(theme)));
		con = db.getContact(1);
		// This local theme hides the int field and only feeds the label text.
		String theme = con.getThemes();
		int themeCount = db.getThemeCount();
		// With theme_customize empty, the label falls back to theme 1 whatever row 1 holds.
		if (themeCount == 0) theme ="1";
			
		themeTxt.setText("Themes " + "(th " + theme + ")");
	}

	/**
	 * Compares class names against every running service; passing Integer.MAX_VALUE asks for the
	 * full list rather than a limited number.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				Log.i("isMyServiceRunning?", true + "");
				return true;
			}
		}
		Log.i("isMyServiceRunning?", false + "");
		return false;
	}

	/**
	 * commit() writes synchronously, so the values are on disk before onCreate continues.
	 */
	private void savePrefs(String value, String avatar) {
		SharedPreferences sp = getSharedPreferences("AvatarBG", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("background", value);
		edit.putString("avatar", avatar);
		// commit edits
		edit.commit();
	}

	private void savePrefsStatus(String Incom, String Out) {
		SharedPreferences sp = getSharedPreferences("ToggleStatus", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("ClickIncom", Incom);
		edit.putString("ClickOutcome", Out);
		// commit edits
		edit.commit();
	}

	/**
	 * Dispatches on the tapped view's id. A toggle that is on turns off, showing offimg and
	 * storing "false"; a toggle that is off turns on, showing onimg and storing "true".
	 */
	public void Clicked(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.inToggle:
			if (clickIn == false) {
				inT.setImageDrawable(getResources().getDrawable(R.drawable.offimg));
				clickIn = true;
				ClickIncom = "false";
			} else {
				inT.setImageDrawable(getResources().getDrawable(R.drawable.onimg));
				clickIn = false;
				ClickIncom = "true";
			}
			savePrefsStatus(ClickIncom, ClickOutcome);
			break;

		case R.id.outToggle:
			if (clickOut == false) {
				outT.setImageDrawable(getResources().getDrawable(R.drawable.offimg));
				clickOut = true;
				ClickOutcome = "false";
			} else {
				outT.setImageDrawable(getResources().getDrawable(R.drawable.onimg));
				clickOut = false;
				ClickOutcome = "true";
			}
			savePrefsStatus(ClickIncom, ClickOutcome);
			break;
		case R.id.contacts:
			Intent intentP = new Intent(this, ContactsPic.class);
			startActivity(intentP);
			break;
		case R.id.themes:
			Intent in = new Intent(this, ThemeImg.class);
			// AVATAR_CODE ties the ThemeImg result to the theme branch of onActivityResult.
			startActivityForResult(in, AVATAR_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case BG_CODE:
			break;
		case AVATAR_CODE:
			if (resultCode == RESULT_OK) {
				ThOn = true;
				String avatar = data.getStringExtra("Theme");
				// The returned index is zero-based while displayed themes start at 1: extra "0"
				// becomes theme 1 and "4" becomes theme 5. Non-numeric text throws
				// NumberFormatException.
				theme = Integer.parseInt(avatar) + 1;
				themeTxt.setText("Themes " + "(th " + String.valueOf(theme) + ")");
				savePrefs(String.valueOf(bg), String.valueOf(theme));
				// Updating row 1 keeps bgtheme in step with the preferences for the next
				// getContact(1).
				db.updateContact(
						new Contact(String.valueOf(bg), String.valueOf(theme)),
						1);
			}
			break;
		}
	}

	/**
	 * Only called with true in this class; the false branch stops the same service Intent.
	 */
	private void setDetectEnabled(boolean enable) {
		Intent intent = new Intent(this, CallDetectService.class);
		if (enable) {
			if (!isMyServiceRunning(CallDetectService.class)) {
				startService(intent);
			}
		} else {
			if (enable == false)
				stopService(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Keeps this activity alive in the background instead of finishing it on Back.
		moveTaskToBack(true);
	}

	// Permissions Request Callback

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		      case GrantPermission.REQUEST_MULTIPLE_PERMISSIONS_ID:
			      // Every permission defaults to granted, so any of the four missing from the
			      // callback's arrays counts as granted.
			      Map<String, Integer> perms = new HashMap<>();
			        // Initial
			        perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
			        perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
			        perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
			        perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
			        // Fill with results
			        if (grantResults.length > 0) {
				        // Results overwrite the defaults pairwise, permissions[i] with
				        // grantResults[i].
				        for (int i = 0; i < permissions.length; i++)
				        perms.put(permissions[i], grantResults[i]);
				        // Check whether all permissions were granted
				        if (perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
				        && perms.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
				        && perms.get(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
				        && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					// Permission Granted
				} else {
				        //Check for dont't ask again for some permissions then explain
				        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)
			            && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)
						&& !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)
						&& !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					        // This branch runs when shouldShowRequestPermissionRationale is false
					        // for all four; if any one is true, explain() shows a dialog whose OK
					        // requests the missing permissions again.
					        Toast.makeText(this, "Service Permissions are required for this app .. Ooh Yeah", Toast.LENGTH_SHORT).show();
				        } else {
					        per.explain("Service Permissions are required for this app");
				        }
				}
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.action_moreApps) {
			// Both menu actions open store pages through RateMoreApp, and super still handles the
			// item afterwards.
			ratemore.MoreApps();
		} else if (id == R.id.action_rateApp) {
			ratemore.rateApp();
		}
		return super.onOptionsItemSelected(item);
	}
}
