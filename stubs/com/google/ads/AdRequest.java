/*
 * Stand-in for the old AdMob banner API (com.google.ads), which no registry serves. A request only
 * records the test devices it names; nothing is sent anywhere.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	final Set<String> testDevices = new HashSet<String>();

	public void addTestDevice(String device) {
		testDevices.add(device);
	}
}
