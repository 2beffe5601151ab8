package cn.seldenor.ezcx.client.apublic.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.seldenor.ezcx.client.apublic.base.AppContext;

/**
 * The stack of open activities, oldest first. The Application calls {@link #register} once; the
 * activity lifecycle callbacks then add each activity when it is created and drop it when it is
 * destroyed.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Keeps the stack of the application's activities and its context (AppContext.getContext()).
     */
    public static void register(Application application) {
        // A new application starts with no activity open.
        activities.clear();
        AppContext.init(application);
        application.registerActivityLifecycleCallbacks(new AppManager());
    }

    /**
     * Finishes every open activity whose class name is not in keep, and drops it from the stack.
     */
    public static void finishActivities(String[] keep) {
        List<String> kept = Arrays.asList(keep);
        for (Activity activity : new ArrayList<>(activities)) {
            if (!kept.contains(activity.getClass().getName())) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /**
     * The activity opened last of those still open, or null when none is.
     */
    public static Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Whether an activity of the named class is open.
     */
    public static boolean hasActivity(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
