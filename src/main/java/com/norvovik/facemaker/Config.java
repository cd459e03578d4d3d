/*
 * Static fields shared by every class and thread. state is the screen number that rendering and
 * touch code switch on, and touch handlers change it directly.
 */
package com.norvovik.facemaker;

/**
 * Shared settings and the current screen. The screen's size in pixels lets MenuScene's toWorldX
 * and toWorldY match the ortho projection set in Game.onSurfaceChanged.
 */
public class Config 
{
	static int state = 0;
	static int screenWidth = 480;
	static int screenHeight = 800;
	static String targetPackage = "com.norvovik.facemaker";
	// where UrlFetchTask reads the promo text
	static String promoUrl = "http://localhost:8080/promo.txt";
}
