/*
 * Holds five animation resource identifiers as static int fields, each a fixed hex literal read by
 * name.
 */
package com.ixvivex.drawpath;

public final class R$anim {
	public static int fade_in = 0x7f01001e;
	public static int fade_in_nonrepeat = 0x7f01001f;
	public static int fade_out = 0x7f010020;
	public static int pulse_anim = 0x7f010035;
	public static int scale_animation = 0x7f010036;
}
