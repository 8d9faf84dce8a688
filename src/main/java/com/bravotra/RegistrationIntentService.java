/*
 * Background service that reads a token from its intent, posts it to the backend with up to five
 * attempts, then saves it under "reg_id" in "reg_id_file". That is the same store MainActivity
 * writes.
 */
package com.bravotra;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.bravotra.app.RestJsonClient;
import com.bravotra.app.UserModel;

import java.util.HashMap;
import java.util.Random;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Callers must put the token under this extra key. A missing extra yields a null token.
     */
    public static final String EXTRA_TOKEN = "token";


    private static final String[] TOPICS = {"global"};


    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Locks on the TAG string constant, so token handling is serialised within the process.
        synchronized (TAG) {
            try {
                // In the (unlikely) event that multiple refresh operations occur simultaneously,
                // ensure that they are processed sequentially.
                String token = intent.getStringExtra(EXTRA_TOKEN);
                sendRegistrationIdToBackend(token);
                // The token is saved even when every send attempt failed, because the send method
                // catches its own failures.
                storeRegistrationId(getApplicationContext(), token);
            } catch (Exception e) {
                // Any exception that does reach here is only logged. The intent is not retried.
                Log.e(TAG, "Failed to complete token refresh");
            }
        }
    }


    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();



    /**
     * Sends the registration ID to the backend, retrying with a growing delay.
     */
    private void sendRegistrationIdToBackend(String registrationId) {

        HashMap<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("action", "gcmdevicereg");
        parameterMap.put("regid", registrationId);
        UserModel usr = UserModel.getUserModel(getApplicationContext());
        if (usr != null) {
            parameterMap.put("userid", "" + usr.getUserID());
        }

        // The first delay is 2000 to 2999 ms and doubles after each failure. For example, a start
        // of 2500 gives sleeps of 2500, 5000, 10000 and 20000 ms, which is 37.5 s before the fifth
        // attempt.
        int backoff =  (random.nextInt(1000) + BACKOFF_MILLI_SECONDS);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.e(TAG, "Attempt #" + i + " to register");
            try {
                String serverData = RestJsonClient.getServerData(getApplicationContext(), parameterMap);

                Log.e(TAG, serverData);

                // The first call that does not throw ends the loop, whatever the response
                // contains.
                return;
            } catch (Exception e) {

                // Here we are simplifying and retrying on any error; in a real
                // application, it should retry only on unrecoverable errors
                // (like HTTP error code 503).
                Log.e(TAG, "Failed to register on attempt " + i);
                // No sleep follows the last failed attempt.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.e(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.e(TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag that the caught exception cleared, so the thread
                    // still reports it.
                    Thread.currentThread().interrupt();
                    break;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }

    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("reg_id", regId);
        editor.apply();
    }

    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences("reg_id_file",Context.MODE_PRIVATE);
    }




}
