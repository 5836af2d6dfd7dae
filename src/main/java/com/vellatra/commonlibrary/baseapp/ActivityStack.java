/*
 * Keeps a process-wide list of activities in push order, so the last one is the current one.
 * Activities can be finished and removed one at a time, by exact class, or all at once. restartApp
 * finishes everything, then asks ActivityManager to restart the package. The list is a static
 * field created with the singleton, or lazily by push. Methods other than push and
 * getCurrentActivity assume it already exists.
 */
package com.vellatra.commonlibrary.baseapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 集合类，记录着 Activity 在 Stack 中的压栈次序，如果是前台，则最后一个元素
 */
public class ActivityStack {
    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile ActivityStack instance;

    /** Activity 列表 */
    private static Stack<Activity> activities;
    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                    activities = new Stack<>();
                }
            }
        }
        return instance;
    }

    /**
     * 重启应用程序
     */
    public void restartApp(Context context, Boolean needManully) {
        // finally runs on both paths. When needManully is false, System.exit(0) ends the process
        // whether or not restartPackage threw. When it is true, the exception is swallowed and the
        // process continues.
        try {
            finishAllActivities();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(context.getPackageName());
        } catch (Exception e) {
            if (!needManully)
                System.exit(0);

        } finally {
            if (!needManully)
                System.exit(0);

        }
    }
    /** push activity */
    public void push(Activity activity) {
        if (null == activities) {
            activities = new Stack<>();
        }
        // Duplicates are allowed; an activity pushed twice appears twice.
        activities.add(activity);
    }

    /** get top activity */
    public Activity getCurrentActivity() {
        try {
            // lastElement throws on an empty stack; that is caught, and null is returned.
            return activities.lastElement();
        } catch (Exception e) {

        }
        return null;
    }

    /** finish activity and remove */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // remove drops only the first matching entry, and the activity is finished after it
            // leaves the list.
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * finish some activities
     * */
    public void finishActivitiesOf(Class<?> cls) {
        try {
            // iterate over a copy, finishActivity removes from the stack
            for (Activity activity : new ArrayList<>(activities)) {
                // Uses exact class equality, so subclasses of cls are not finished.
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish all activity
     * */
    public void finishAllActivities() {
        // Finishes from oldest to newest, then clears the list in one step.
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }
}
