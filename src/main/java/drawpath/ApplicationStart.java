/*
 * Sets up process-wide state when the application starts. It initialises Firebase, the Facebook
 * SDK, the image loader and Adjust, fills the Statics view models and config, restores the cached
 * login type into DPUser, and starts the web-service API. A one-second timer compares
 * Statics.AppTakenToBackgroundAt with the clock. It publishes "background" or "foreground" on the
 * "SystemBackgroundChecker" topic of DPSubscription whenever that state changes, and every 30
 * seconds in any case. A lazily built static thread pool is shared through getExecutor. Activity
 * lifecycle callbacks forward resume and pause to Adjust.
 */
package drawpath;

import Api.DPWSApi;

import RenviTia.DPMatchesViewModel;
import RenviTia.DPMyAnnouncementsViewModel;
import RenviTia.DPMyChatsViewModel;
import RenviTia.DPProfileViewModel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import content.DPConfig;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import observer.DPSubscription;

public class ApplicationStart extends MultiDexApplication {

    /**
     * Assigned in onCreate and null before it, so code that runs earlier cannot use it.
     */
    public static Context APP_CONTEXT;
    public Timer backgroundChecker;
    private boolean isOnBackground;
    private long isOnBackgroundSetAt;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        MultiDex.install(this);

        super.onCreate();
        ApplicationStart.APP_CONTEXT = getApplicationContext();

        // Initialize Firebase.
        FirebaseApp.initializeApp(getApplicationContext());

        // Initialize the Facebook SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // The list holders (community filter, follows, friends) show their images through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.initSdk(config);

        // Statics is initialised first, and the view models and config are then assigned into it.
        Statics.initialize(getApplicationContext());

        Statics.MyNotificationsViewModel = new DPMyAnnouncementsViewModel(getApplicationContext());
        Statics.MyProfileViewModel = new DPProfileViewModel(getApplicationContext());
        Statics.MyChatsViewModel = new DPMyChatsViewModel(getApplicationContext());

        //get config params
        Statics.ConfigParams = new DPConfig(getApplicationContext());

        // get user info from cache
        DPUser.getInstance().LoginType = DPPreferences.getInstance(getApplicationContext()).RestoreUserInfo();

        // Created only after the cached user info has been restored into DPUser.
        Statics.MyMatchesViewModel = new DPMatchesViewModel(getApplicationContext());

        //background checker section
        initBackgroundChecker();

        DPWSApi.getInstance(getApplicationContext()).Init();

        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    //executor section
    private static ThreadPoolExecutor executor;
    /**
     * Created on the first call. Up to 10 core threads run tasks, and then up to 20 tasks wait in
     * the queue. Extra threads, up to 50, start only when the queue is full. Example: with 50
     * threads busy and 20 tasks queued, a 71st concurrent task is rejected with
     * RejectedExecutionException. Threads above the core count exit after 10 idle seconds.
     */
    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            int corePoolSize = 10;
            int maxPoolSize = 50;
            long keepAliveTime = 10;
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(20);
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, queue);
        }
        return executor;
    }
    //end of executor section


    //background checker section
    public void initBackgroundChecker() {

        // Cancels any earlier timer first, so calling this again never leaves two timers
        // publishing at once.
        stopBackgroundChecker();

        backgroundChecker = new Timer();
        backgroundChecker.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean setValue = false;
                // The app counts as in the background only when AppTakenToBackgroundAt is not 99
                // and lies more than 1000 ms in the past, so a short pause does not flip the
                // state.
                if (Statics.AppTakenToBackgroundAt != 99 && Statics.AppTakenToBackgroundAt < (System.currentTimeMillis() - 1000)) {
                    setValue = true;
                }
                // isOnBackgroundSetAt starts at 0, so the very first tick, which runs at once
                // because the delay is 0, always publishes a state.
                if (isOnBackgroundSetAt < (System.currentTimeMillis() - (1000 * 30)) || isOnBackground != setValue) {
                    // every 30 seconds or when background state is changed
                    isOnBackground = setValue;
                    isOnBackgroundSetAt = System.currentTimeMillis();
                    // if app shows up from background, check web service availability
                    if (!isOnBackground) {
                        // Also runs on each 30-second repeat while in the foreground, not only on
                        // the switch back from the background.
                        DPWSApi.getInstance(getApplicationContext()).checkReachability();
                    }
                    // Runs on the Timer's own thread, so observers are notified off the main
                    // thread.
                    broadcastMessage(isOnBackground);
                }
            }
        }, 0, 1000);

    }

    public void stopBackgroundChecker () {
        if(backgroundChecker!=null){
            backgroundChecker.cancel();
            // purge drops the cancelled task, and nulling the field lets initBackgroundChecker
            // create a new timer.
            backgroundChecker.purge();
            backgroundChecker = null;
        }

    }


    private void broadcastMessage( boolean setValue ){
        DPSubscription.getInstance().notifyObservers("SystemBackgroundChecker", (setValue) ? "background" : "foreground");
    }
    //end of background checker section




    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            // Adjust tracks sessions from these resume and pause calls across all activities.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}
