package com.VALREVIO.ChengHao.Other;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide stack of the open screens, oldest first, so a screen can close every screen above
 * a given one.
 */
public class Global {
    private static Global instance;

    /**
     * Index 0 is the oldest screen.
     */
    public List<Activity> activities = new ArrayList<>();

    public static Global getInstance() {
        if (instance == null) {
            instance = new Global();
        }
        return instance;
    }

    public void addActivities(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes and drops the activity at index and every one above it; nothing happens when index
     * is not below the size.
     */
    public void removeForActivity(int index) {
        // With three screens, index 1 finishes the top two and keeps index 0.
        while (activities.size() > index) {
            // Removed from the top down, newest first.
            activities.remove(activities.size() - 1).finish();
        }
    }
}
