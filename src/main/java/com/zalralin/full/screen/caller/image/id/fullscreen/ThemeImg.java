/*
 * Lets the user pick a call-screen theme from a grid. The LoadingThemes task turns six bundled
 * drawables into bytes off the main thread. It seeds the theme table with them only when the table
 * is empty, reads all stored themes back, and hands them to the grid. Tapping an item returns its
 * position as the "Theme" extra through setResult and closes the picker. An interstitial ad loads
 * alongside, and the menu offers more apps or rating.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ThemeImg extends AppCompatActivity {

    private GridView gridview;
    private Bitmap bg;
    private Bitmap bmp1, bmp3, bmp4, bmp2, bmp5, bmp6, bmp7, bmp8, bmp9, bmp10;
    private int wid = 200, hgt = 335;
    private Bitmap theme;
    private Bgblur blur;
    private Converter convert;
    private DatabaseHandler db;
    private RateMoreApp ratemore;
    private InterstitialAd mInterstitialAd;
    private LoadingThemes loading;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themeimg);
        gridview = (GridView) findViewById(R.id.gridview);


        convert = new Converter(this);
        blur = new Bgblur();
        ratemore = new RateMoreApp(this);
        db = new DatabaseHandler(this);

        // The task is kept in a field so that onDestroy can cancel it and dismiss its dialog.
        loading = new LoadingThemes();
        loading.execute();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The ad shows as soon as it loads. On close, displayInterstitial is called again and
        // shows only if isLoaded reports true.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
            @Override
            public void onAdClosed() {
                displayInterstitial();

            }

        });
    }
    @Override
    protected void onDestroy() {
        // A loading that has not ended by now never reaches the grid of this closed window.
        loading.cancel(false);
        // progress is set in onPreExecute, which runs inside execute() in onCreate, so it is
        // non-null here even after loading has finished.
        loading.progress.dismiss();
        super.onDestroy();
    }
    private void displayInterstitial(){
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
    }
    private void AddImagestoGrid(ArrayList<GetSetterTheme> mThumbIds){
        gridview.setAdapter(new ImageAdapterAvatar(this,mThumbIds));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                IntentAvatar(position);
            }
        });
    }
    private void IntentAvatar(int pos){

        Intent in = new Intent(this, MainActivity.class);
        Bundle extra = new Bundle();
        // The position is zero-based, so the first theme in the grid is returned as "0".
        extra.putString("Theme", String.valueOf(pos));
        in.putExtras(extra);
        // The result Intent goes back to the activity that started this one for a result;
        // setResult starts nothing itself.
        setResult(RESULT_OK, in);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Get id of selected option
        int id = item.getItemId();
        // Get more apps
        if (id == R.id.action_moreApps){
            ratemore.MoreApps();

        }
        // Rate app
        else if (id == R.id.action_rateApp){
            ratemore.rateApp();
        }
        return super.onOptionsItemSelected(item);
    }

    public class LoadingThemes extends AsyncTask<Void, Void, ArrayList<GetSetterTheme>> {
        private ProgressDialog progress = null;
        @Override
        protected ArrayList<GetSetterTheme> doInBackground(Void... params) {

            // All six drawables are converted on every run, even when the table is already filled.
            final byte[][] themes = {
                    convert.BGImage(R.drawable.the1),// Theme 1
                    convert.BGImage(R.drawable.the2),// Theme 2
                    convert.BGImage(R.drawable.the3),// Theme 3
                    convert.BGImage(R.drawable.the4), //Theme 4
                    convert.BGImage(R.drawable.the5),   // Theme 5
                    convert.BGImage(R.drawable.the6)
            };
            // Rows are inserted only when getThemeCount returns 0, so reopening the picker does
            // not insert them again.
            int checker = db.getThemeCount();
            if(checker == 0)
                db.addValuesToThemeCustomize(themes);

            return new ArrayList<GetSetterTheme>(db.getAllThemes());


        }

        @Override
        protected void onPostExecute(ArrayList<GetSetterTheme> result) {
            // Runs on the main thread, so the dialog can be closed and the grid filled here.
            progress.dismiss();
            AddImagestoGrid(result);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog exists before either
            // dismiss call can happen.
            progress = ProgressDialog.show(ThemeImg.this, null,
                    "Loading Themes ...");
            super.onPreExecute();
        }
    }

}
