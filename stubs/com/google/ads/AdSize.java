/*
 * Stand-in for the old AdMob banner API (com.google.ads), which no registry serves. It is a plain
 * banner placeholder: no ad service is contacted.
 */
package com.google.ads;

public final class AdSize {

	/** The standard 320 x 50 dp phone banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
