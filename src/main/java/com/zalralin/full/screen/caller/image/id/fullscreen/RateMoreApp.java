/*
 * Opens store pages: rateApp shows this app's own listing, keyed by its package name, and MoreApps
 * shows the developer's listing. Each first tries the market: scheme and, if no activity handles
 * it (ActivityNotFoundException), opens the same page in the web store instead.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateMoreApp {
	private Context con;
	/**
	 * The Context is used for startActivity; MainActivity passes itself, so the Intents start from
	 * an Activity.
	 */
	public RateMoreApp(Context con){
		this.con=con;
	}
	
    public void rateApp() {
        try {
            Uri uri = Uri.parse("market://details?id=" + con.getPackageName());
            Intent goMarket = new Intent(Intent.ACTION_VIEW,uri);
            con.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
        	// Reached only when no installed app handles the market: URI; the same page opens
        	// through the web store.
        	Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + con.getPackageName());
            Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
            con.startActivity(goMarket);
        }
    }

    public void MoreApps() {
        try {
            Uri uri = Uri.parse("market://developer?id=sample studio");
            Intent goMarket = new Intent(Intent.ACTION_VIEW,uri);
            con.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
        	// Reached only when no installed app handles the market: URI; the same developer page
        	// opens through the web store.
        	Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=sample studio");
            Intent goMarket = new Intent(Intent.ACTION_VIEW,uri);
            con.startActivity(goMarket);
        }
    }

}
