/*
 * Holds five plurals resource identifiers, each a fixed int literal read by field name.
 */
package com.ixvivex.drawpath;

public final class R$plurals {
	public static int followers_withcount = 0x7f110002;
	public static int have_to_earn = 0x7f110003;
	public static int purchase_noads_for_month = 0x7f110005;
	public static int purchase_noads_for_week = 0x7f110006;
	public static int reward_left = 0x7f110007;
}
