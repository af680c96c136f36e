/*
 * Talks to an ad server whose base address is set with setLanradorURL. initializeSdk prepares
 * DataManager with the app context and asks the server's status endpoint whether it is reachable,
 * reporting SUCCEEDED or FAILED. getBids posts a JSON bid request built by AdRequest and parses
 * the reply as AdResponseFirst, while getBid fetches a cached reply by id as AdResponseCache. Both
 * request methods do their network work on a new background thread and post their success and
 * error results to the listener through a Handler on the main looper, so listener code runs on the
 * UI thread.
 */
package com.lanrador.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrador.mobile.Listeners.AdRequestCacheListener;
import com.lanrador.mobile.Listeners.AdRequestFirstListener;
import com.lanrador.mobile.Listeners.CallbackListener;
import com.lanrador.mobile.Listeners.InitializationCallback;
import com.lanrador.mobile.Models.Request.AdRequest;
import com.lanrador.mobile.Models.Response.AdResponseCache;
import com.lanrador.mobile.Models.Response.AdResponseFirst;
import com.lanrador.mobile.Utils.AdFormat;
import com.lanrador.mobile.Utils.DataManager;
import com.lanrador.mobile.Utils.ServerConnection;
import com.lanrador.mobile.Utils.Status;

import j$.nio.charset.StandardCharsets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Lanrador {
    /**
     * Shared object through which callers reach the instance methods getBid and getBids; the rest
     * of the class's state lives in static fields.
     */
    public static Lanrador instance = new Lanrador();

    /**
     * Every endpoint is built by appending to this URL's string form, so setLanradorURL must run
     * before initializeSdk or any request.
     */
    public static URL lanradorURL;
    private static boolean shareGeoLocation = false;

    /**
     * DataManager is initialized before the status check starts, and getBid and getBids later read
     * the user agent from it. The check's Boolean value is not inspected: any onSuccess maps to
     * SUCCEEDED and any onFailure to FAILED.
     */
    public static void initializeSdk(Context context, InitializationCallback callback) {
        ServerConnection checkServerConnection = new ServerConnection();
        DataManager.instance.initialize(context);
        checkServerConnection.checkServerConnection(lanradorURL + "/status", new CallbackListener<Boolean, Exception>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.onInitialized(Status.SUCCEEDED);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onInitialized(Status.FAILED);
            }
        });
    }

    /**
     * A null argument is ignored and leaves the previous base URL in place; a malformed one is
     * rethrown unchecked, wrapped in RuntimeException.
     */
    public static void setLanradorURL(String url) {
        if (url == null) return;
        try {
            lanradorURL = new URL(url);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setShareGeoLocation(boolean shareGeo) {
        shareGeoLocation = shareGeo;
    }

    /**
     * Builds the address as base plus "/cache?id=" plus the id, appended as given. A non-200 code,
     * a network failure or a JSON parse failure all end in onError; Jackson's parse exceptions
     * extend IOException, so the outer catch handles them.
     */
    public void getBid(String adRequestId, final AdRequestCacheListener callback) {
        new Thread(() -> {
            try {
                URL url = new URL(lanradorURL + "/cache?id=" + adRequestId);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("User-Agent", DataManager.instance.getUserAgent());

                // Reading the code sends the request; anything but 200 disconnects and reports the
                // code, e.g. 404 gives "Request failed with error code: 404".
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    new Handler(Looper.getMainLooper()).post(() -> callback.onError(new Exception("Request failed with error code: " + responseCode)));
                    return;
                }

                // Read the response from the server
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    // readLine drops line breaks, so the lines are joined without them; for JSON
                    // this is harmless because line breaks only serve as whitespace between
                    // tokens.
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    AdResponseCache adResponseCache = mapper.readValue(response.toString(), AdResponseCache.class);
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(adResponseCache));
                }
            } catch (IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(e));
            }
        }).start();
    }

    /**
     * Posts to the base URL with "?cache=true"; size, instl, adFormat and tmax are handed to
     * createRequestBody. A failure while writing the body is reported and the connection closed
     * before any response is read.
     */
    public void getBids(int width, int height, int instl, AdFormat adFormat, int tmax, final AdRequestFirstListener callback) {
        new Thread(() -> {
            try {
                URL url = new URL(lanradorURL + "?cache=true");
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("User-Agent", DataManager.instance.getUserAgent());
                connection.setDoOutput(true);
                // The body is assembled on this worker thread, so the DataManager getters it calls
                // run off the main thread.
                String data = AdRequest.instance.createRequestBody(width, height, instl, adFormat, tmax);

                try (OutputStream os = connection.getOutputStream()) {
                    // Encoding to UTF-8 bytes first means the written length counts bytes, not
                    // characters.
                    byte[] input = data.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                } catch (IOException e) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onError(e));
                    connection.disconnect();
                    return;
                }

                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    new Handler(Looper.getMainLooper()).post(() -> callback.onError(new Exception("Request failed with error code: " + responseCode)));
                    return;
                }

                //Read the response from the server
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    AdResponseFirst adResponseFirst = mapper.readValue(response.toString(), AdResponseFirst.class);
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(adResponseFirst));
                }
            } catch (IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(e));
            }
        }).start();
    }
}
