/*
 * Publisher entry inside the app section; its id comes from DataManager.getId().
 */
package com.lanrador.mobile.Models.Request;

public class PublisherInfo {
    public String id;
}
