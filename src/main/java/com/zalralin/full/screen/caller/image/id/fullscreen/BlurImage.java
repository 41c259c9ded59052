/*
 * Empty class that declares no fields or methods.
 */
package com.zalralin.full.screen.caller.image.id.fullscreen;

public class BlurImage {
}
