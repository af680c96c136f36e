/*
 * Receives getBids' result on the main thread: parsed first response or error.
 */
package com.lanrador.mobile.Listeners;

import com.lanrador.mobile.Models.Response.AdResponseFirst;

public interface AdRequestFirstListener {
    void onSuccess(AdResponseFirst adResponseFirst);

    void onError(Exception e);
}
