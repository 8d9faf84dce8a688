/*
 * Talks to the server about the app version and keeps three values in one private preferences
 * file. checkAppVersion posts the installed versionName under the checkappversion action and
 * returns the answer's error code and message. fromJson and toJson convert the AppVersionInfo
 * object that travels inside a user's JSON, so a stored user keeps its version info. The static
 * getters and setters read and write the preferences, and the setters use apply.
 */
package com.bravotra.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app version check against the server, and what it leaves in the preferences: the check
 * flag (unset means check), the version last recorded and the server's update message. An
 * instance is the version info that the server pushes with a user.
 */
public class AppVersionModel {

    private static final String PREFERENCES = "appVersionPreference";
    private static final String CHECK_APP_VERSION = "checkAppVer";
    private static final String STORED_APP_VERSION = "storedAppVersion";
    private static final String STORE_ERROR_MESSAGE = "appStoreErrorMsg";

    /**
     * Read from "AppVersion"; 0 when that key is missing or not a number.
     */
    private float appVersion;

    public float getAppVersion() {
        return appVersion;
    }

    /**
     * Null in gives null out, so a user without AppVersionInfo gets a null appVersionInfo.
     */
    static AppVersionModel fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AppVersionModel appVersionModel = new AppVersionModel();
        // optDouble yields a double, which is narrowed here to float.
        appVersionModel.appVersion = (float) json.optDouble("AppVersion", 0);
        return appVersionModel;
    }

    JSONObject toJson() throws org.json.JSONException {
        // JSONObject refuses NaN and infinite numbers, which is the case where this throws.
        return new JSONObject().put("AppVersion", appVersion);
    }

    /**
     * Sends the installed versionName. Blocks on the network; null when the server can't be
     * reached.
     */
    public static AppVersionResponseModel checkAppVersion(Context context) {
        HashMap<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("action", "checkappversion");
        try {
            // If the package info can't be read, an empty version is sent and the check still goes
            // ahead.
            parameterMap.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            parameterMap.put("version", "");
        }
        AppVersionResponseModel responseModel = new AppVersionResponseModel();
        // read fills d's error code and message. Null means there was no answer or no "d" object.
        if (responseModel.d.read(RestJsonClient.getServerData(context, parameterMap), "d") == null) {
            return null;
        }
        return responseModel;
    }

    public static class AppVersionResponseModel {
        private final ServerResponse d = new ServerResponse();

        public ServerResponse getD() {
            return d;
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean checkAppVer(Context context) {
        // Defaults to true, so a fresh install checks its version.
        return getPreferences(context).getBoolean(CHECK_APP_VERSION, true);
    }

    public static void setCheckAppVer(Context context, boolean check) {
        // apply writes to disk in the background, but reads that come after it already see the new
        // value.
        getPreferences(context).edit().putBoolean(CHECK_APP_VERSION, check).apply();
    }

    public static String getStoredAppVersion(Context context) {
        return getPreferences(context).getString(STORED_APP_VERSION, null);
    }

    public static void setStoredAppVersion(Context context, String version) {
        getPreferences(context).edit().putString(STORED_APP_VERSION, version).apply();
    }

    public static String getStoreAppStoreErrorMsg(Context context) {
        return getPreferences(context).getString(STORE_ERROR_MESSAGE, null);
    }

    public static void setStoreAppStoreErrorMsg(Context context, String message) {
        getPreferences(context).edit().putString(STORE_ERROR_MESSAGE, message).apply();
    }
}
