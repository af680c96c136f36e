/*
 * App section of the request, filled from DataManager by AdRequest.
 */
package com.lanrador.mobile.Models.Request;

public class AppInfo {
    public String bundle;
    public String name;
    public PublisherInfo publisher;
    public String ver;
}
