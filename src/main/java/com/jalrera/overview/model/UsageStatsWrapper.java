/*
 * Pairs an Android UsageStats entry with an app icon and name, and orders such pairs so the most
 * recently used app comes first. Entries without usage stats come last. All three fields are final
 * and set once in the constructor.
 */
package com.jalrera.overview.model;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class UsageStatsWrapper implements Comparable<UsageStatsWrapper> {

    private final UsageStats usageStats;
    private final Drawable appIcon;
    private final String appName;

    public UsageStatsWrapper(UsageStats usageStats, Drawable appIcon, String appName) {
        this.usageStats = usageStats;
        this.appIcon = appIcon;
        this.appName = appName;
    }

    /**
     * Suppresses lint's API-level warning for the UsageStats call below.
     */
    @SuppressLint("NewApi")
    @Override
    public int compareTo(@NonNull UsageStatsWrapper usageStatsWrapper) {
        // Compares the other entry to this one, reversing the natural order. If this was last used
        // at 100 and the other at 200, Long.compare(200, 100) gives 1, so this entry sorts after
        // the other.
        if (getUsageStats() == null && usageStatsWrapper.getUsageStats() != null)
            return 1;
        else if (usageStatsWrapper.getUsageStats() == null && getUsageStats() != null)
            return -1;
        else if (usageStatsWrapper.getUsageStats() == null && getUsageStats() == null)
            return 0;
        else
            return Long.compare(usageStatsWrapper.getUsageStats().getLastTimeUsed(), getUsageStats().getLastTimeUsed());
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public UsageStats getUsageStats() {
        return usageStats;
    }
}
