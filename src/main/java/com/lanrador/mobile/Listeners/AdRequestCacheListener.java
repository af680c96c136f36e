/*
 * Receives getBid's result on the main thread: parsed cached response or error.
 */
package com.lanrador.mobile.Listeners;

import com.lanrador.mobile.Models.Response.AdResponseCache;

public interface AdRequestCacheListener {
    void onSuccess(AdResponseCache adResponseCache);

    void onError(Exception e);
}
