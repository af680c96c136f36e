/*
 * Holds two mipmap resource identifiers as fixed int literals.
 */
package com.ixvivex.drawpath;

public final class R$mipmap {
  public static int ic_launcher_dp=0x7f100001;
  public static int notif_icon=0x7f100003;
}
