/*
 * Static values shared across the game; V2Surface writes the screen size, which V2Menu reads for
 * layout.
 */
package se.rx.gameofshapes;

/**
 * V2Settings.java
 * 
 */
public class V2Settings {
	
	// ################# DEBUG #################
	static final boolean debugLogs = true;
	
	// ################# DIMENTIONS #################
	static float dpiMultiplier = 0f;
	static int screenHeight = 0;
	static int screenWidth = 0;
	static int bannerHeight = 0;
	
}
