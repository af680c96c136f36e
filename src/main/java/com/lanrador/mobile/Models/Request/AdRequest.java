/*
 * Builds the bid request body that getBids sends: app, device, geo and user values come from
 * DataManager, size, interstitial flag and tmax from the caller, and Gson turns the plain model
 * objects into pretty-printed JSON.
 */
package com.lanrador.mobile.Models.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanrador.mobile.Utils.AdFormat;
import com.lanrador.mobile.Utils.DataManager;

import java.util.UUID;

public class AdRequest {
    public static AdRequest instance = new AdRequest();

    /**
     * One random UUID serves as both the request id and the id of its single impression, so the
     * two always match within one request.
     */
    public String createRequestBody(int width, int height, int instl, AdFormat adFormat, int tmax) {
        String uuid = UUID.randomUUID().toString();
        AppInfo app = new AppInfo();
        app.bundle = DataManager.instance.getBundleID();
        app.name = DataManager.instance.getAppName();
        app.publisher = new PublisherInfo();
        // Publisher id and user id below both take the same DataManager.getId() value.
        app.publisher.id = DataManager.instance.getId();
        app.ver = DataManager.instance.getAppVersion();

        GeoInfo geo = new GeoInfo();
        geo.country = DataManager.instance.getCountry();
        geo.region = DataManager.instance.getRegion();
        geo.city = DataManager.instance.getCity();

        DeviceInfo device = new DeviceInfo();
        device.geo = geo;
        device.carrier = DataManager.instance.getCarrierName();
        device.ifa = DataManager.instance.getIfa();
        device.make = DataManager.instance.getMake();
        device.model = DataManager.instance.getDeviceModel();
        device.os = DataManager.instance.getSystemName();
        device.osv = DataManager.instance.getOsVersion();
        device.ua = DataManager.instance.getUserAgent();
        device.ip = DataManager.instance.getIpAddress();

        Format format = new Format();

        // The size is written twice, in the format entry and on the impression itself.
        format.h = height;
        format.w = width;

        AdType adType = new AdType();

        adType.format = new Format[]{format};

        Impression imp = new Impression();
        imp.banner = adType;
        imp.instl = instl;
        imp.id = uuid;
        // pos is 7 only when instl is exactly 1; any other value gives 1, e.g. instl 0 or 2 both
        // yield pos 1.
        imp.pos = instl == 1 ? 7 : 1;
        imp.h = height;
        imp.w = width;

        AdRequestBody requestBody = new AdRequestBody();

        User user = new User();
        user.id = DataManager.instance.getId();

        requestBody.app = app;
        requestBody.device = device;
        requestBody.id = uuid;
        requestBody.imp = new Impression[]{imp};
        requestBody.user = user;

        requestBody.tmax = tmax;

        // Gson leaves out null fields by default, so any DataManager getter returning null drops
        // that key from the JSON.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(requestBody);
    }

}
