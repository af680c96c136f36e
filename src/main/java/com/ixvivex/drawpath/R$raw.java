/*
 * Holds nine raw resource identifiers as fixed int literals; listing order does not follow value,
 * e.g. beep_reedy 0x7f120001 comes after beep_xylo 0x7f120002.
 */
package com.ixvivex.drawpath;

/**
 * Raw resource definitions of R
 */
public final class R$raw {

	public static int slide_paper = 0x7f120014;

	public static int slide_scissors = 0x7f120015;
	public static int beep_xylo = 0x7f120002;
	public static int beep_reedy = 0x7f120001;
	public static int tap_warm = 0x7f120017;
	public static int tap_resonant = 0x7f120016;
	public static int game01 = 0x7f120006;
	public static int game02 = 0x7f120007;

	public static int keep = 0x7f120009;
}
