/*
 * Top-level request object; Gson uses these field names as the JSON keys.
 */
package com.lanrador.mobile.Models.Request;

public class AdRequestBody {
    public String id;
    public User user;
    public Impression[] imp;
    public DeviceInfo device;
    public int tmax;
    public AppInfo app;
}
