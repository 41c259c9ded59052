/*
 * Plain data holder for one record with an integer id and two strings, background and themes,
 * accessed through getters and setters.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

public class Contact {
   /**
    * The fields are package-private, so code in the same package can read them directly.
    */
   int _id ;
    String _background ;
    String _themes;



    public Contact() {

    }
    public Contact(int _id, String background, String themes) {


        this._id = _id;
        this._background = background;
        this._themes = themes;
    }

    /**
     * Leaves _id at its default of 0 until setID is called.
     */
    public Contact(String background, String themes) {
        this._background = background;
        this._themes = themes;
    }

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

    public String getBackground() {
        return this._background;
    }
    public void setBackground(String background) {
        this._background = background;
    }

    public String getThemes() {
        return this._themes;
    }
    public void setThemes(String themes) {
        this._themes = themes;
    }
}
