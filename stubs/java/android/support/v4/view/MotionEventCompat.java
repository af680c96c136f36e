// Stand-in for the Android support library's MotionEventCompat, which the StaggeredGridView
// library calls when the user touches the grid. Its support-v4 range is not served, and the served
// support-compat AAR's resources clash with androidx core's. The called members, on the
// platform's own MotionEvent methods.
package android.support.v4.view;

import android.view.MotionEvent;

public final class MotionEventCompat {
    private MotionEventCompat() {
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
