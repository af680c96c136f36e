/*
 * Banner object of an impression, holding its list of allowed sizes.
 */
package com.lanrador.mobile.Models.Request;

public class AdType {
    public Format[] format;
}
