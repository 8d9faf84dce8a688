/*
 * Launch screen that applies a sport theme from stored preferences, then shows the splash fragment
 * when no user model is stored, or goes straight to the web home activity when one is. With no
 * user, it may also run a background app-version check that records the result and can show an
 * upgrade dialog. Separately, and in both cases, it asks Firebase for an instance ID token, posts
 * it to the backend on an AsyncTask, and saves it in the "reg_id_file" preferences. The activity
 * registers itself as the application's current activity in onResume, and withdraws that in
 * onPause and onDestroy only if it is still the one registered.
 */
package com.bravotra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bravotra.app.AppVersionModel;
import com.bravotra.app.RestJsonClient;
import com.bravotra.app.UserModel;
import com.bravotra.uiutils.UIUtils;
import com.bravotra.web.CricBattleWebActivity;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class MainActivity extends FragmentActivity {

    /**
     * The cast throws ClassCastException unless the application class is CricBattleApplication.
     */
    protected CricBattleApplication mMyApp;

    /**
     * Written by the Firebase completion listener and then read by SendRegistrationIdToBackend on
     * its background thread.
     */
    String token;

    /**
     * Kept so onPause can cancel the version check while it is still running.
     */
    private AsyncTask<Void, Void, Void> mDoCheckAppVer;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mMyApp = (CricBattleApplication) this.getApplicationContext();

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);

        SharedPreferences sp = getSharedPreferences("sportsTypePreference", Context.MODE_PRIVATE);
        // The default -1 when nothing is stored falls through to the cricket theme below.
        int selectedSport = sp.getInt("sportsTypeSelected", -1);

        // 1 = football, 2 = kabaddi, anything else = cricket
        if (selectedSport == 1) {
            setTheme(R.style.MyThemeFootball);
        } else if (selectedSport == 2) {
            setTheme(R.style.MyThemeKabaddi);
        } else {
            setTheme(R.style.MyThemeCricket);
        }

        UIUtils.lockScreenOrientation(this);

        // A null user model leads to the splash path. A stored one skips the splash and the
        // version check entirely.
        if (UserModel.getUserModel(getApplicationContext()) == null) {

            // The version check runs only when UIUtils.checkAppReqToUpdate returns true.
            if (UIUtils.checkAppReqToUpdate(this)) {
                mDoCheckAppVer = new DoCheckAppVersion().execute();
            }

            // On recreation the fragment manager restores the existing splash fragment, so it is
            // added only on a first launch.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, SplashFragment.newInstance()).commit();
            }
        } else {
            // Passes the application context, which is why startHomeActivity sets
            // FLAG_ACTIVITY_NEW_TASK.
            startHomeActivity(getApplicationContext());
        }


        // Runs on every onCreate, whichever branch above was taken.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure it only logs. Nothing is sent or stored.
                        if (!task.isSuccessful()) {
                            Log.w("SUMITPATE", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                       token = task.getResult().getToken();

                   // The backend post happens on the AsyncTask's thread, which reads the token
                   // field assigned just above.
                   new SendRegistrationIdToBackend().execute();

                   // The token is saved straight away. It does not wait for the backend post to
                   // finish or succeed.
                   storeRegistrationId(getApplicationContext(), token);
                   Log.e("tokan", "??>>:: token received");

                    }
                });

	}

    /**
     * Sends action, regid and, only when a user model exists, the numeric user id. The response is
     * only logged. Its caller is doInBackground, so the request runs off the main thread.
     */
    public void sendRegistrationIdToBackend(String token) {

        HashMap<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("action", "gcmdevicereg");
        parameterMap.put("regid", token);
        UserModel usr = UserModel.getUserModel(this);
        if (usr != null) {
            parameterMap.put("userid", "" + usr.getUserID());
        }

        String serverData = RestJsonClient.getServerData(getApplicationContext(), parameterMap);
        Log.e("JSOM","><>:"+serverData);

    }

    /**
     * Uses the same file and "reg_id" key as RegistrationIntentService, so whichever writes last
     * wins.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("reg_id", regId);
        editor.apply();
    }

    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences("reg_id_file",
                Context.MODE_PRIVATE);
    }


    public class SendRegistrationIdToBackend extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            sendRegistrationIdToBackend(token);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
        }
    }



    /**
     * resultModel is filled in doInBackground and read in onPostExecute on the main thread.
     */
    public class  DoCheckAppVersion extends AsyncTask<Void, Void, Void>
    {
        AppVersionModel.AppVersionResponseModel resultModel;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            resultModel = AppVersionModel.checkAppVersion(MainActivity.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UIUtils.hideProgressDialogBox(this);

            if(!isCancelled())
            {
                // A null result leaves all stored version state untouched.
                if(resultModel!=null)
                {
                    // Error code 0 clears the check flag, stores the installed versionName and
                    // clears any stored error message. Any other code stores the server message
                    // and shows the upgrade dialog with it.
                    if(resultModel.getD().getErrorCode()==0)
                    {
                        AppVersionModel.setCheckAppVer(MainActivity.this, false);

                        String verName = null;
                        // If the package lookup throws, the check flag is already cleared, but the
                        // stored version and error message stay as they were.
                        try {
                            PackageManager pm = getPackageManager();
                            PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
                            verName = pInfo.versionName;

                            AppVersionModel.setStoredAppVersion(MainActivity.this,verName);
                            AppVersionModel.setStoreAppStoreErrorMsg(MainActivity.this,null);

                        } catch (Exception e) {

                        }
                    }
                    else
                    {
                        AppVersionModel.setStoreAppStoreErrorMsg(MainActivity.this,resultModel.getD().getMessage());
                        UIUtils.showUpgradeDialog(MainActivity.this,resultModel.getD().getMessage());
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();

        // Only a task in RUNNING status is cancelled. A pending or finished task is left alone.
        if(mDoCheckAppVer!=null && mDoCheckAppVer.getStatus()==AsyncTask.Status.RUNNING)
        {
            mDoCheckAppVer.cancel(true);
        }

    }


    /**
     * CLEAR_TASK with NEW_TASK replaces the whole task, so Back cannot return here. NEW_TASK also
     * allows a non-Activity context such as the application context.
     */
    public static void startHomeActivity(Context context)
    {
        Intent in = new Intent(context, CricBattleWebActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(in);
    }

    /**
     * Same flags, so this restarts MainActivity as the only activity in a fresh task.
     */
    public static void startMainActivity(Context context)
    {
        Intent in = new Intent(context, MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(in);
    }


    @Override
    protected void onResume() {
        mMyApp.setCurrentActivity(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    /**
     * Clears only when the application still points at this instance, so an activity that has
     * already registered itself is not wiped.
     */
    private void clearReferences(){
        if (this.equals(mMyApp.getCurrentActivity()))
            mMyApp.setCurrentActivity(null);
    }
}
