/*
 * Location part of the device section: country, region and city from DataManager.
 */
package com.lanrador.mobile.Models.Request;

public class GeoInfo {
    public String country;
    public String region;
    public String city;
}
