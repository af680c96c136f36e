/*
 * One height and width pair; AdRequest copies the caller's ad size here.
 */
package com.lanrador.mobile.Models.Request;

public class Format {
    public int h;
    public int w;
}
