/*
 * Stand-in for the old AdMob banner API (com.google.ads), which no registry serves. A request is
 * never sent, so the test devices it names are not kept.
 */
package com.google.ads;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public void addTestDevice(String device) {
	}
}
