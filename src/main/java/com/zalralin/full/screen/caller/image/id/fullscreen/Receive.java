/*
 * Shows the incoming-call screen. It reads its settings from contact row 1 and picks one of
 * layouts receive1 to receive6 by the stored theme, falling back to theme "1" when the theme table
 * is empty. It builds the background and a round profile picture from the image URI in the
 * starting Intent and shows the screen over the lock screen. Accept starts Screen with the same
 * extras and then accepts the call. Reject ends the call and opens MainActivity. Shake detection
 * is on from onResume until onStop.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

public class Receive extends Activity implements AccelerometerListener{
    private DatabaseHandler db;
    private Bgblur blur;
    private String callerNo;
    private String callerName;
    private String imageUrl;
    private Converter convert;
    private RoundImage roundImage;
    private ImageView anim1, anim2, accept, reject, prof;
    private TextView pname, pno;
    private Contact con;
    private CallHelper callHelper;
    private LinearLayout ln1;
    private String bgS, av;
    private int bg;
    private int[] icons = new int[3];
    Bitmap bmap;
    ActivityManager.RecentTaskInfo recentTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = new DatabaseHandler(this);
        // Settings come from the contact row with id 1. When getThemeCount returns 0, theme "1" is
        // used for both the layout and the background choice below, whatever is stored.
        con = db.getContact(1);

        String theme = con.getThemes();
        int checker = db.getThemeCount();
        if(checker == 0){
            theme = "1";
        }
        // Only "1" to "6" map to layouts, and every view lookup below needs the chosen layout to
        // hold these ids.
        switch (theme) {
            case "1":
                setContentView(R.layout.receive1);
                break;
            case "2":
                setContentView(R.layout.receive2);
                break;
            case "3":
                setContentView(R.layout.receive3);
                break;
            case "4":
                setContentView(R.layout.receive4);
                break;
            case "5":
                setContentView(R.layout.receive5);
                break;
            case "6":
                setContentView(R.layout.receive6);
                break;
        }

        pname = (TextView) findViewById(R.id.pname);
        pno = (TextView) findViewById(R.id.pno);
        ln1 = (LinearLayout) findViewById(R.id.ln1);
        accept = (ImageView) findViewById(R.id.accept);
        reject = (ImageView) findViewById(R.id.reject);
        prof = (ImageView) findViewById(R.id.prof);
        anim1 = (ImageView) findViewById(R.id.anim1);
        anim2 = (ImageView) findViewById(R.id.anim2);

        // The caller's number, name and image URI arrive under these keys, the same keys
        // IntentCall passes on to Screen.
        Bundle extras = getIntent().getExtras();
        callerNo = extras.getString("callerNo");
        callerName = extras.getString("callerName");
        imageUrl = extras.getString("imageUrl");

        convert = new Converter(this);
        roundImage = new RoundImage();
        BGScaleImg scaleImg = new BGScaleImg(this);
        blur = new Bgblur();
        // The photo is loaded once and used for both the background and the profile picture; an
        // IOException leaves it null.
        Bitmap bmapA = getBitmapFromUri(imageUrl);
        // Themes 1, 3 and 4 use the scaled photo, and themes 2 and 5 blur the scaled photo. Any
        // other theme blurs a bundled drawable, so theme 6 ignores the caller's photo for the
        // background.
        if(theme.equals("1") || theme.equals("3") || theme.equals("4")){
            bmap = scaleImg.getScaleImg(bmapA);
        }else if(theme.equals("2")||theme.equals("5")){
            bmap = blur.fastblur(scaleImg.getScaleImg(bmapA),1,20);

        }else
            bmap = blur.fastblur(convert.ConvertResTOBitmap(R.drawable.thebg6),1,20);
        Drawable d = new BitmapDrawable(getResources(), bmap);
        // setBackground exists from API 16 (Jelly Bean), so older devices use the deprecated
        // setBackgroundDrawable for the same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ln1.setBackground(d);
        else
            ln1.setBackgroundDrawable(d);



        pname.setText(callerName);
        pno.setText(callerNo);
        // When the stored theme is "3" the profile view gets no image; otherwise the unscaled
        // photo is cropped round with argument 100.
        if(!con.getThemes().equals("3"))
            prof.setImageBitmap(roundImage.getRoundedCroppedBitmap(bmapA,100));

        callHelper = new CallHelper();

        TextView anim = (TextView) findViewById(R.id.anim);
        // The anim view's background in each layout must be an AnimationDrawable for this cast;
        // the 4000 ms fades cross-fade between its frames.
        AnimationDrawable animationDrawable = (AnimationDrawable) anim.getBackground();
        animationDrawable.setEnterFadeDuration(4000);
        animationDrawable.setExitFadeDuration(4000);
        animationDrawable.start();

        // Lets the screen appear over the lock screen, wake the display and keep it on.
        unlockScreen();

        anim1.setBackgroundResource(R.drawable.animation_list);
        AnimationDrawable frameAnimation = (AnimationDrawable) anim1.getBackground();
        frameAnimation.start();

        anim2.setBackgroundResource(R.drawable.animation_list1);
        AnimationDrawable frameAnimation1 = (AnimationDrawable) anim2.getBackground();
        frameAnimation1.start();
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
            case R.id.accept:
                // Screen is started with the caller's details first, and then the call is
                // accepted.
                IntentCall();
                callHelper.acceptCall(this);
                break;
            case R.id.reject:
                callHelper.endCall(this);
                Intent in = new Intent(this, MainActivity.class);
                startActivity(in);
                break;
        }
    }

    private void IntentCall(){

        // setFlags replaces any flags with SINGLE_TOP before NEW_TASK is added, so a Screen
        // already on top is reused rather than stacked.
        Intent in = new Intent(this, Screen.class);
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        extras.putString("callerNo", callerNo);
        extras.putString("callerName", callerName);
        extras.putString("imageUrl", imageUrl);
        in.putExtras(extras);

        startActivity(in);
    }

    private void unlockScreen() {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    @Override
    public void onShake(float force) {
        // A shake opens MainActivity and then sends this task to the back without finishing the
        // activity.
        Intent in = new Intent(this,MainActivity.class);
        startActivity(in);
        moveTaskToBack(true);

    }
    @Override
    public void onResume() {
        super.onResume();

        // Listening starts on each resume and stops in onStop, so shakes count only while the
        // screen is visible.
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

        // The listener is checked again here in case it is still on when the activity is
        // destroyed.
        if (AccelerometerManager.isListening()) {

            AccelerometerManager.stopListening();


        }
    }
}
