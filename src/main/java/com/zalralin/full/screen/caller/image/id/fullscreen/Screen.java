/*
 * Shows the in-call screen. It picks one of layouts screen1 to screen6 by the theme stored in
 * contact row 1, falling back to "1" when the theme table is empty. The caller's number, name and
 * photo come from the starting Intent's extras, and the photo gives the background and a round
 * profile picture. A CountDownTimer, started in onCreate and cancelled in onDestroy, shows the
 * elapsed call time as minutes and seconds. The buttons toggle the speaker, open the dialer or the
 * contact picker, flip the record icon, or end the call. A shake while the screen is visible opens
 * MainActivity.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

public class Screen extends Activity implements AccelerometerListener {


    /**
     * Seconds elapsed since the timer started, rewritten on each tick.
     */
    private long time;
    private int minute;
    private String counter, min;
    private ImageView prof;
    private TextView  pno, pname, txtTime;
    private ImageView endcall, cont, vol,keyb, rec;
    /**
     * The speaker and record toggles both start off, and each click on their button flips them.
     */
    private Boolean volumeOn = false, RecorderOn = false;
    private Bgblur blur;
    private Converter convert;
    Bitmap bmap;
    private Contact con;
    private DatabaseHandler db;
    private CallHelper callHelper;
    private LinearLayout ln1;
    private GetSetter gs ;
    private RoundImage roundImage;
    private int bg ;
    private String imageUrl;
    /**
     * Icon ids from getIcons: 0 and 1 for speaker on and off, 2 and 3 for record on and off.
     */
    int[] record;
    private int[] icons = new int[4];
    private CountDownTimer timer;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DatabaseHandler(this);
        con = db.getContact(1);
        // When getThemeCount returns 0, theme "1" is used for both the layout and the background.
        String theme = con.getThemes();
        int checker = db.getThemeCount();
        if(checker == 0){
            theme = "1";
        }

        switch (theme) {
            case "1":
                setContentView(R.layout.screen1);
                break;
            case "2":
                setContentView(R.layout.screen2);
                break;
            case "3":
                setContentView(R.layout.screen3);
                break;
            case "4":
                setContentView(R.layout.screen4);
                break;
            case "5":
                setContentView(R.layout.screen5);
                break;
            case "6":
                setContentView(R.layout.screen6);
                break;
        }
        pno = (TextView) findViewById(R.id.pno);
        pname = (TextView) findViewById(R.id.pname);
        txtTime = (TextView) findViewById(R.id.count);
        prof = (ImageView) findViewById(R.id.prof);
        vol= (ImageView) findViewById(R.id.vol);
        rec= (ImageView) findViewById(R.id.rec);
        keyb=(ImageView) findViewById(R.id.keyb);
        cont=(ImageView) findViewById(R.id.cont);
        endcall = (ImageView) findViewById(R.id.endcall);
        ln1 = (LinearLayout) findViewById(R.id.ln1);

        Bundle extras = getIntent().getExtras();
        String callerNo = extras.getString("callerNo");
        String callerName = extras.getString("callerName");
        imageUrl = extras.getString("imageUrl");

        gs = new GetSetter();
        callHelper = new CallHelper();
        blur = new Bgblur();
        convert = new Converter(this);
        roundImage = new RoundImage();
        BGScaleImg scaleImg = new BGScaleImg(this);
        pno.setText(callerNo);
        pname.setText(callerName);
        record = getIcons();
        Bitmap bmapA = getBitmapFromUri(imageUrl);
        // Themes 1 to 4 use the scaled caller photo, and theme 5 blurs it. Any other theme blurs a
        // bundled drawable instead of the photo.
        if(theme.equals("1") || theme.equals("2") || theme.equals("3") || theme.equals("4")){
            bmap = scaleImg.getScaleImg(bmapA);
        }else if(theme.equals("5")){
            bmap = blur.fastblur(scaleImg.getScaleImg(bmapA),1,20);

        }else
            bmap = blur.fastblur(convert.ConvertResTOBitmap(R.drawable.thebg6),1,20);
        Drawable d = new BitmapDrawable(getResources(), bmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ln1.setBackground(d);
        else
            ln1.setBackgroundDrawable(d);




        // Unlike the incoming screen, every theme gets the profile picture, cropped round with
        // argument 100 from the unscaled photo.
        prof.setImageBitmap(roundImage.getRoundedCroppedBitmap(bmapA,100));



        // A countdown of Integer.MAX_VALUE seconds, far longer than any call, ticking each second,
        // used as a count-up clock; it stops when the screen is destroyed.
        timer = new CountDownTimer(Integer.MAX_VALUE * 1000L, 1000){
            public void onTick(long millisUntilFinished){
                // Elapsed seconds, the countdown's seconds less those left, for example 75 s, shown
                // as "01:15".
                time = Integer.MAX_VALUE - (millisUntilFinished/1000);
                // time never exceeds Integer.MAX_VALUE, so the cast keeps its value.
                int rtime = (int) time;
                int rem = rtime%60;
                // Integer division has already dropped the fraction before roundToWhole sees it;
                // 3725 s gives minute 62 and rem 5.
                minute = convert.roundToWhole(rtime/60);


                // Under a minute the minutes field stays "00". The seconds and minutes are
                // zero-padded to two digits; from 100 minutes on, the minutes take three.
                if(time < 10){
                    counter = "0"+String.valueOf(time);
                    min = "00";
                }else if(time >= 10 && time < 60){
                    counter = String.valueOf(time);
                    min = "00";
                }else if(time >= 60){
                    if(minute < 10)
                        min ="0"+String.valueOf(minute);
                    else
                        min = String.valueOf(minute);
                    if(rem < 10)
                        counter = "0"+String.valueOf(rem);
                    else
                        counter = String.valueOf(rem);
                }
                // Ticks run on the thread that built the timer, the main thread here, so the
                // TextView can be updated directly.
                txtTime.setText(min+":"+counter);

            }
            public void onFinish(){
            }
        }.start();


        TextView anim = (TextView) findViewById(R.id.anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) anim.getBackground();
        animationDrawable.setEnterFadeDuration(4000);
        animationDrawable.setExitFadeDuration(4000);
        animationDrawable.start();

        unlockScreen();
    }
    private Bitmap getBitmapFromUri(String imageUrl1){
        Uri imageUri = Uri.parse(imageUrl1);
        Bitmap originalBitmap = null;
        try {
            originalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return originalBitmap;
    }
    public void Clicked(View v){
        switch (v.getId()) {
            case R.id.vol:
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // The audio mode is set to in-call on every click, before the speaker is switched.
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                if (!volumeOn) {
                    // Turning the speaker on shows record[0], and turning it off shows record[1].
                    vol.setImageDrawable(getResources().getDrawable(record[0]));
                    audioManager.setSpeakerphoneOn(true);
                    volumeOn = true;
                } else {
                    vol.setImageDrawable(getResources().getDrawable(record[1]));
                    audioManager.setSpeakerphoneOn(false);
                    volumeOn = false;
                }
                break;
            // ACTION_DIAL opens the dialer without placing a call.
            case R.id.keyb: Intent intent = new Intent(Intent.ACTION_DIAL);
                startActivity(intent);
                break;
            // The picker is started without asking for a result, so the chosen contact is not read
            // back here.
            case R.id.cont: Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivity(contactPickerIntent);
                break;
            case R.id.rec:
                // The flag and the icon switch together: record[2] while on, record[3] once turned
                // off.
                if (!RecorderOn) {
                    rec.setImageDrawable(getResources().getDrawable(record[2]));
                    RecorderOn = true;
                } else {
                    rec.setImageDrawable(getResources().getDrawable(record[3]));
                    RecorderOn = false;
                }
                break;
            // Ends the call and opens MainActivity; this activity is not finished here.
            case R.id.endcall: callHelper.endCall(this);
                Intent in = new Intent(this, MainActivity.class);
                startActivity(in);
                break;
        }
    }
    /**
     * Fills the icons field and returns that same array, so record and icons are one array.
     */
    private int[] getIcons(){

        icons[0]=R.drawable.mvol ;
        icons[1]=R.drawable.lvol;
        icons[2]=R.drawable.rec;
        icons[3]=R.drawable.recm;

        return icons;
    }

    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    @Override
    public void onShake(float force) {
        // A shake opens MainActivity and sends this task to the back. The activity stays alive, so
        // the call timer keeps ticking.
        Intent in = new Intent(this,MainActivity.class);
        startActivity(in);
        moveTaskToBack(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listening is on from each resume until onStop, so shakes count only while the screen is
        // visible.
        if (AccelerometerManager.isSupported(this)) {
            //Start Accelerometer Listening
            AccelerometerManager.startListening(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (AccelerometerManager.isListening()) {

            //Stop Accelerometer Listening
            AccelerometerManager.stopListening();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Sensor", "Service  distroy");
        // Stops the ticks so that no more updates reach this closed screen's views.
        timer.cancel();

        if (AccelerometerManager.isListening()) {

            AccelerometerManager.stopListening();


        }
    }
    private void unlockScreen() {
        // Shows the screen over the lock screen, turns the display on and keeps it on while this
        // window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
