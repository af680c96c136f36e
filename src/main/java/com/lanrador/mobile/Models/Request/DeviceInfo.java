/*
 * Device section of the request; AdRequest fills every field from DataManager, nesting geo inside.
 */
package com.lanrador.mobile.Models.Request;

public class DeviceInfo {
    public GeoInfo geo;
    public String ua;
    public String model;
    public String make;
    public String os;
    public String osv;
    public String ip;
    public String carrier;
    public String ifa;
}
