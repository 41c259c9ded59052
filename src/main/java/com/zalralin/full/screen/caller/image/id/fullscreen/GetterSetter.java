/*
 * Holds one contact row's photo URI, number and name, which the constructor sets once and
 * CustomListViewAdapter only reads afterwards.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

import android.net.Uri;

/**
 * One row of the contacts list: photo, number (the title) and name.
 */
public class GetterSetter {

    private Uri imageUri;
    private String title;
    private String name;

    public GetterSetter(Uri imageUri, String title, String name) {
        this.imageUri = imageUri;
        this.title = title;
        this.name = name;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
}
