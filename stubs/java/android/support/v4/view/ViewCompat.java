// Stand-in for the Android support library's ViewCompat, which the StaggeredGridView library
// calls while it scrolls and recycles rows. Its support-v4 range is not served, and the served
// support-compat AAR's resources clash with androidx core's. The called members, on the
// platform's own View methods.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static boolean hasTransientState(View view) {
        return view.hasTransientState();
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
