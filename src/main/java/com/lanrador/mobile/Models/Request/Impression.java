/*
 * One ad slot: id, size, interstitial flag, position and banner formats.
 */
package com.lanrador.mobile.Models.Request;

public class Impression {
    public AdType banner;
    public int pos;
    public String id;
    public int h;
    public int w;
    public int instl;
}
