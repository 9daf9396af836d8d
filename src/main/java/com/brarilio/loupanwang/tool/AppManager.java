/*
 * A lazily created singleton holding a stack of activities, newest on top. Activities stay on it
 * until they are removed or finished through these methods. currentActivity reads the top, and
 * finishActivity and AppExit also call finish.
 */
package com.brarilio.loupanwang.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the open activities, the newest last.
 */
public class AppManager {

    private static AppManager instance;
    /**
     * Stack extends Vector, so each single call is synchronized. Adding an activity twice stores
     * it twice, and remove drops only the first copy.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack without finishing it.
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The most recently added activity, or null if there is none.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Removes the activity from the stack and finishes it.
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        activity.finish();
    }

    /**
     * Finishes every activity on the stack.
     */
    public void AppExit() {
        // The loop runs over a copy, so changes to the stack made while activities are finishing
        // do not disturb it.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        // Clearing afterwards drops every reference the stack still holds.
        activityStack.clear();
    }
}
