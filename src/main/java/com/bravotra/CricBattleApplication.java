package com.bravotra;

import android.app.Activity;
import android.app.Application;

/**
 * Keeps the activity that is in front, which each screen sets in onResume and clears when it
 * leaves.
 */
public class CricBattleApplication extends Application {

    private Activity mCurrentActivity = null;

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }
}
