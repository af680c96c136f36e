/*
 * Runnable tied to a VideoMode that shows its view n, calls f() on F when present, then posts a
 * VideoMode$4$1 on E after a delay read from AdsCommonMetaData.
 */
package com.startapp.sdk.ads.video;

import android.view.View;

import com.startapp.sdk.ads.banner.banner3d.Banner3DSize;
import com.startapp.sdk.adsbase.AdsCommonMetaData;

final class VideoMode$4 implements Runnable {
    final VideoMode this$0;

    VideoMode$4(VideoMode mode) {
        this$0 = mode;
    }

    public final void run() {
        try {
            this$0.n.setVisibility(View.VISIBLE);
            Banner3DSize size = this$0.F;
            // F may be null, in which case f() is skipped.
            if (size != null) {
                size.f();
            }
            this$0.E.postDelayed(new VideoMode$4$1(this), AdsCommonMetaData.a().I().g());
        } catch (Throwable e) {
            // Any throwable from the steps above, including the delayed posting, runs P() before
            // the error is reported.
            this$0.P();
            // Report the failure through the SDK's error reporter
            new com.startapp.sdk.adsbase.f.a_2(e).a(this$0.b());
        }
    }
}
