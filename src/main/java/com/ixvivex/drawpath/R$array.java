/*
 * Holds nine array resource identifiers as fixed int literals; being static but not final, each is
 * read at run time rather than inlined by the compiler.
 */
package com.ixvivex.drawpath;

public final class R$array {
	public static int chat_with = 0x7f030000;
	public static int gender = 0x7f030002;
	public static int image_quality = 0x7f030003;
	public static int invitation_amount = 0x7f030004;
	public static int invitation_labels = 0x7f030005;
	public static int max_invitation = 0x7f030006;
	public static int month_array = 0x7f030007;
	public static int month_ids_array = 0x7f030008;
	public static int notification_snooze = 0x7f030009;
}
