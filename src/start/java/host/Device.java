package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device that Robolectric stands for. It launches the launcher activity of the manifest, starts
 * each activity that the app starts (with its flags and its result), finishes what the app
 * finishes, and turns the main looper in step with real time, so that the app's network threads
 * and its posted work run as on a phone.
 */
public class Device {
    private static final long STEP = 50;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requests = new ArrayList<>();
    private int outsideRequest = -1;
    private final List<Activity> unstarted = new ArrayList<>();
    /** Screens started under another one in the same turn: as on a phone, made only when they come on top. */
    private final Set<ActivityController<? extends Activity>> waiting = new HashSet<>();
    /** Every activity intent that the app started, in order. */
    public final List<Intent> started = new ArrayList<>();
    /** Intents that no activity of the app takes (a browser, a mail client...). */
    public final List<Intent> outside = new ArrayList<>();

    public Device() {
        // Frames follow the clock that step() turns, as on a phone. Otherwise each frame moves the
        // clock on by itself, and a screen with an endless animation (particles) never settles.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Starts the app as a phone with a network and its shared storage mounted does: the system's
     * sticky connectivity broadcast reaches the receivers that the Application registered, and the
     * launcher activity comes up a moment later.
     */
    public Activity launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(500);
        // The phone's network is up before the user taps the icon: give the app's own
        // reachability check the moment it takes on a loaded machine (at most 5 s).
        for (long end = System.nanoTime() / 1000000 + 5000; !drawpath.Statics.IsReachable && System.nanoTime() / 1000000 < end; ) step();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    public Activity start(Intent intent) {
        return start(intent, -1);
    }

    private Activity start(Intent intent, int requestCode) {
        return start(intent, requestCode, false);
    }

    private Activity start(Intent intent, int requestCode, boolean later) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            outside.add(intent);
            outsideRequest = requestCode;
            return top();
        }
        started.add(intent);
        int flags = intent.getFlags(), clear = stack.size(); // the screens from this one up close once the new one is up
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            clear = 0;
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0 && clear == stack.size(); i--) {
                if (stack.get(i).get().getClass() == cls) clear = i;
            }
        }
        // As on a phone, the new screen gets its own copy of the intent and its extras, through a Parcel.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<? extends Activity> below = null, c = Robolectric.buildActivity(cls, Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        for (int i = stack.size() - 1; i >= 0 && below == null; i--) if (!waiting.contains(stack.get(i))) below = stack.get(i);
        if (later) {
            waiting.add(c);
        } else {
            if (below != null) below.pause();
            c.create();
            // As on a phone, an activity that finishes in onCreate is destroyed without starting.
            if (c.get().isFinishing()) unstarted.add(c.get());
            else c.start().postCreate(null).resume().visible().topActivityResumed(true);
            if (below != null) below.stop();
        }
        stack.add(c);
        requests.add(requestCode);
        while (stack.size() - 1 > clear) close(clear);
        return c.get();
    }

    private void close(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        int request = requests.remove(i);
        if (waiting.remove(c)) return;
        Activity a = c.get();
        if (unstarted.remove(a)) c.destroy();
        else {
            if (i == stack.size()) c.pause();
            c.stop().destroy();
        }
        if (request >= 0 && i > 0) {
            ShadowActivity done = shadowOf(a);
            shadowOf(stack.get(i - 1).get()).callOnActivityResult(request, done.getResultCode(), done.getResultIntent());
        }
    }

    /** The outside app that the top screen started for a result (a gallery...) answers it. */
    public void answer(int resultCode, Intent data) {
        shadowOf(top()).callOnActivityResult(outsideRequest, resultCode, data);
        step();
    }

    /** The open screens, bottom to top. */
    public List<String> screens() {
        List<String> out = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) out.add(c.get().getClass().getSimpleName());
        return out;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** One turn: posted work runs, started activities start, finished ones close. */
    public void step() {
        if (display && top() != null) draw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        boolean changed = false;
        List<Intent> batch = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) batch.add(0, i); // Robolectric hands out the newest first
        int last = batch.size() - 1;
        while (last > 0 && batch.get(last).getComponent() == null) last--;
        List<ShadowActivity.IntentForResult> forResults = new ArrayList<>(); // one list for all screens, also newest first
        for (ShadowActivity.IntentForResult r; top() != null && (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) forResults.add(0, r);
        for (Intent next : batch) {
            int request = -1;
            for (ShadowActivity.IntentForResult forResult : forResults) {
                if (forResult.intent.filterEquals(next)) {
                    forResults.remove(forResult);
                    request = forResult.requestCode;
                    break;
                }
            }
            start(next, request, batch.indexOf(next) < last);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                close(i);
                ActivityController<? extends Activity> now = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (wasTop && now != null && waiting.remove(now)) now.setup();
                else if (wasTop && now != null) now.restart().resume();
                changed = true;
            }
        }
        if (!changed) {
            try {
                Thread.sleep(STEP / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void run(long millis) {
        for (long t = 0; t < millis; t += STEP) step();
    }

    /** Runs until the condition holds; fails when both the device's and the real clock have run the given time. */
    public void until(BooleanSupplier condition, long millis) {
        long end = System.nanoTime() / 1000000 + millis;
        for (long t = 0; !condition.getAsBoolean(); t += STEP) {
            if (t > millis && System.nanoTime() / 1000000 > end) throw new AssertionError("not reached in " + millis + " ms; screens: " + screens() + ", texts: " + texts());
            step();
        }
    }

    /** The last intent that started an activity of this class, or null. */
    public Intent startedOf(Class<? extends Activity> cls) {
        for (int i = started.size() - 1; i >= 0; i--)
            if (started.get(i).getComponent().getClassName().equals(cls.getName())) return started.get(i);
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        until(() -> cls.isInstance(top()), millis);
        return (T) top();
    }

    /** The user presses the back button. */
    public void back() {
        top().onBackPressed();
        step();
    }

    /** The user leaves the app (home button): the top screen pauses and stops. */
    public void toBackground() {
        stack.get(stack.size() - 1).pause().stop();
    }

    /** The user comes back to the app. */
    public void toForeground() {
        stack.get(stack.size() - 1).restart().resume();
    }

    /** Clicks the view with this id: in the popup when one shows it, else on the top screen. */
    public void click(int id) {
        View v = popup() == null ? null : popup().findViewById(id);
        if (v == null) v = top().findViewById(id);
        if (v == null) throw new AssertionError("no view " + id + " on " + top());
        v.performClick();
        step();
    }

    /** The popup windows that show over the top screen, the last shown first. */
    public List<View> popups() {
        List<View> out = new ArrayList<>();
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            View v = g.getRootView(name);
            if (v.getClass().getName().startsWith(PopupWindow.class.getName()) && v.isShown()
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).token == top().getWindow().getDecorView().getWindowToken()) out.add(0, v);
        }
        return out;
    }

    /** Clicks the view of a showing popup that carries this text. */
    public void clickPopup(String text) {
        View v = null;
        for (View p : popups()) if (v == null) v = find(p, text);
        if (v == null) throw new AssertionError("no popup view \"" + text + "\" on " + top());
        v.performClick();
        step();
    }

    /** The user scrolls a list until the row at this position shows. */
    public ListView scroll(int listId, int position) {
        ListView list = top().findViewById(listId);
        list.setSelection(position);
        step();
        return list;
    }

    /** The user taps the row at this position of a list (scrolled into view first). */
    public void clickItem(int listId, int position) {
        ListView list = scroll(listId, position);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        step();
    }

    /** Taps the first row of the top screen's list whose item matches. */
    public void clickItem(int listId, Predicate<Object> which) {
        ListView l = top().findViewById(listId);
        for (int i = 0; i < l.getCount(); i++) {
            if (which.test(l.getItemAtPosition(i))) {
                l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getItemIdAtPosition(i));
                step();
                return;
            }
        }
        throw new AssertionError("no such row in the list on " + top());
    }

    /** The texts that the top screen and its popups show, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View w : windows()) collect(w, out);
        return out;
    }

    /** The texts that a window's views (a popup's, say) show, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root != null) collect(root, out);
        return out;
    }

    /** The popup window that the app shows over the screen (its content), or null. */
    public View popup() {
        PopupWindow w = shadowOf(app).getLatestPopupWindow();
        return w != null && w.isShowing() ? w.getContentView() : null;
    }

    /** The texts that the popup shows, in layout order (none without a popup). */
    public List<String> popupTexts() {
        List<String> out = new ArrayList<>();
        if (popup() != null) collect(popup(), out);
        return out;
    }

    /** The top screen's window, then the popup windows over it, topmost last. */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        out.add(top().getWindow().getDecorView());
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            View v = g.getRootView(name);
            boolean screen = false;
            for (ActivityController<? extends Activity> c : stack) screen |= c.get().getWindow().peekDecorView() == v;
            if (!screen && v.isShown()) out.add(v);
        }
        return out;
    }

    /** The user taps the shown text (a button, a list row...), topmost window first. */
    public void tap(String text) {
        View v = find(text);
        if (v == null) throw new AssertionError("no text '" + text + "' in " + texts());
        tap(v);
    }

    /** The view that shows this text, topmost window first, scrolling the screen's lists to it; or null. */
    public View find(String text) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = find(ws.get(i), text);
            if (v != null) return v;
        }
        for (AdapterView<?> list : lists(ws.get(0), new ArrayList<>())) {
            for (int p = 0; p < list.getCount(); p++) {
                list.setSelection(p);
                step();
                View v = find(list, text);
                if (v != null) return v;
            }
            list.setSelection(0);
            step();
        }
        return null;
    }

    private static List<AdapterView<?>> lists(View v, List<AdapterView<?>> out) {
        if (v instanceof AdapterView && v.isShown()) out.add((AdapterView<?>) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Taps a view: its own or its nearest clickable ancestor's click, or the list's item click. */
    public void tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners()) {
                c.performClick();
                break;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                break;
            }
        }
        step();
    }

    /**
     * The user pulls the view down from its top (pull to refresh). A SwipeRefreshLayout tells its
     * listener at the end of its spinner's view animation, which Robolectric runs without that
     * end callback: once the layout refreshes, its listener is told here.
     */
    public void pullDown(View v) throws ReflectiveOperationException {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        for (int k = 0; k <= 10; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 * k, action, x, 10 + k * v.getHeight() / 12f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        if (v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
        }
        step();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public void screenshot(String path) throws IOException {
        View v = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private boolean display;

    /**
     * From now on the top screen is drawn at every step, as a phone's display does, and view
     * animations run in that drawing (Robolectric otherwise steps them apart from any drawing and
     * never calls View.onAnimationEnd).
     */
    public void display() {
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        display = true;
    }

    private void draw() {
        View decor = top().getWindow().getDecorView();
        Object attached = org.robolectric.util.ReflectionHelpers.getField(decor, "mAttachInfo");
        if (attached == null) return;
        org.robolectric.util.ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
        decor.draw(new Canvas());
    }
}
