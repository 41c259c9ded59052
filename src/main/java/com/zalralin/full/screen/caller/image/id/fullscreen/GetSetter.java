/*
 * Application subclass holding one int background value, which stays 0 until set.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.app.Application;

public class GetSetter extends Application {


    private int bg;


    public void setBackground(int background){
        bg=background;
    }

    public int getBackground(){
        return bg;
    }
}
