package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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
    /** Every activity intent that the app started, in order. */
    public final List<Intent> started = new ArrayList<>();
    /** Intents that no activity of the app takes (a browser, a mail client...). */
    public final List<Intent> outside = new ArrayList<>();

    /**
     * Starts the app as a phone with a network does: the system's sticky connectivity broadcast
     * reaches the receivers that the Application registered, and the launcher activity comes up a
     * moment later.
     */
    public Activity launch() {
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(500);
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    public Activity start(Intent intent) {
        return start(intent, -1);
    }

    private Activity start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            outside.add(intent);
            return top();
        }
        started.add(intent);
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.size() - 1);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i) close(stack.size() - 1);
                    break;
                }
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) below.stop();
        stack.add(c);
        requests.add(requestCode);
        return c.get();
    }

    private void close(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        int request = requests.remove(i);
        Activity a = c.get();
        if (i == stack.size()) c.pause();
        c.stop().destroy();
        if (request >= 0 && i > 0) {
            ShadowActivity done = shadowOf(a);
            shadowOf(stack.get(i - 1).get()).callOnActivityResult(request, done.getResultCode(), done.getResultIntent());
        }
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

    /**
     * From now on the top screen is drawn at every step, as a phone's display does, and view
     * animations run in that drawing (Robolectric otherwise steps them apart from any drawing and
     * never calls View.onAnimationEnd).
     */
    public void display() {
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        display = true;
    }

    private boolean display;

    /** One turn: posted work runs, started activities start, finished ones close. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        if (display && top() != null) {
            View decor = top().getWindow().getDecorView();
            org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
            decor.draw(new Canvas());
        }
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            int request = -1;
            ShadowActivity.IntentForResult forResult = top() == null ? null : shadowOf(top()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(next)) {
                shadowOf(top()).getNextStartedActivityForResult();
                request = forResult.requestCode;
            }
            start(next, request);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                close(i);
                if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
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

    /** Runs until the condition holds; fails after the given time. */
    public void until(BooleanSupplier condition, long millis) {
        for (long t = 0; !condition.getAsBoolean(); t += STEP) {
            if (t > millis) throw new AssertionError("not reached in " + millis + " ms; screens: " + screens());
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

    /** The user leaves the app (home button): the top screen pauses and stops. */
    public void toBackground() {
        stack.get(stack.size() - 1).pause().stop();
    }

    /** The user comes back to the app. */
    public void toForeground() {
        stack.get(stack.size() - 1).restart().resume();
    }

    public void click(int id) {
        View v = top().findViewById(id);
        if (v == null) throw new AssertionError("no view " + id + " on " + top());
        v.performClick();
        step();
    }

    /**
     * Clicks the shown view with this text, or the clickable view that holds it, as a tap on it does:
     * on the popup when one is shown, else on the top screen.
     */
    public void clickText(String text) {
        View v = find(popup() != null ? popup() : top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + top());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        step();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The content of the popup window shown over the top screen, or null. */
    public View popup() {
        android.widget.PopupWindow w = shadowOf(app).getLatestPopupWindow();
        return w != null && w.isShowing() && w.getContentView().getContext() == top() ? w.getContentView() : null;
    }

    /** The texts that the top screen shows, in layout order, then those of a popup over it. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        if (popup() != null) collect(popup(), out);
        return out;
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
}
