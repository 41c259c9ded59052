package com.zalralin.full.screen.caller.image.id.fullscreen;

/**
 * One background row: id, full image bytes and blurred image bytes. The arrays are kept by
 * reference.
 */
public class GetSetterBG {
	
	// private variables
	int _id;
	byte [] _background;
	byte [] _bgBlurred;
	
	// Empty constructor
	public GetSetterBG(){
		
	}
	// constructor
	public GetSetterBG(int id, byte [] background, byte [] bgBlurred){
		this._id = id;
		this._background = background;
		this._bgBlurred = bgBlurred;
	}
	
	// constructor
	public GetSetterBG(byte [] background, byte [] bgBlurred){
		// With this constructor the id stays 0.
		this._background = background;
		this._bgBlurred = bgBlurred;
	}
	// getting ID
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		this._id = id;
	}
	
	// getting background
	public byte [] getBackground(){
		return this._background;
	}
	
	// setting background
	public void setBackground(byte [] background){
		this._background = background;
	}
	
	// getting blurred background
	public byte [] getBlurredBG(){
		return this._bgBlurred;
	}
	
	// setting blurred background
	public void setBlurredBG(byte [] bgBlurred){
		this._bgBlurred = bgBlurred;
	}

}
