// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stack of live activities; the last one added is the current one. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The top activity, or null when none is alive. */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes the current (top) activity. */
    public void finishActivity() {
        Activity activity;
        synchronized (this) {
            activity = currentActivity();
            activities.remove(activity);
        }
        if (activity != null) {
            finishOnMain(Collections.singletonList(activity));
        }
    }

    /** Finishes every activity of the given class. */
    public void finishActivity(Class<?> cls) {
        List<Activity> matches = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : activities) {
                if (activity.getClass().equals(cls)) {
                    matches.add(activity);
                }
            }
            activities.removeAll(matches);
        }
        finishOnMain(matches);
    }

    /** Finishes all activities (app exit). */
    public void finishAllActivity() {
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<>(activities);
            activities.clear();
        }
        finishOnMain(all);
    }

    /** Callers may be on a worker thread; finish() then runs on the main looper, in call order. */
    private static void finishOnMain(final List<Activity> targets) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                for (Activity activity : targets) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finish.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finish);
        }
    }
}
