package com.zalralin.full.screen.caller.image.id.fullscreen;

/**
 * One theme_customize row: id, theme image bytes, background type text and foreground colour text.
 */
public class GetSetterTheme {
	
	// private variables
	int _id;
	String _bgtype;
	String _foreColor;
	byte [] _theme;
	
	// Empty constructor
	public GetSetterTheme(){
		
	}
	// constructor
	public GetSetterTheme(int id, byte [] theme, String bgtype, String foreColor){
		// Arguments follow the column order id_theme, theme_img, bg_type, fore_color.
		this._id = id;
		this._theme = theme;
		this._bgtype = bgtype;
		this._foreColor = foreColor;
	}
	
	// constructor
	public GetSetterTheme(byte [] theme, String bgtype, String foreColor){
		// With this constructor the id stays 0.
		this._theme = theme;
		this._bgtype = bgtype;
		this._foreColor = foreColor;
	}
	// getting ID
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		this._id = id;
	}
	
	// getting theme image
	public byte []  getAppThemes(){
		return this._theme;
	}
	
	// setting theme image
	public void setAppTheme(byte [] theme){
		this._theme = theme;
	}
	// getting background type
	public String  getBackgroundType(){
		return this._bgtype;
	}
	
	// setting background type
	public void setBackgroundType(String bgtype){
		this._bgtype = bgtype;
	}
	// getting foreground color
	public String  getForeGroundColor(){
		return this._foreColor;
	}
	
	// setting foreground color
	public void setForGroundColor(String foreColor){
		this._foreColor = foreColor;
	}

}
