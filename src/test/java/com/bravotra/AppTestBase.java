package com.bravotra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bravotra.app.UserModel;

import com.bravotra.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in at the app's server address. AsyncTasks run
 * their background work inline, so one idle() delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer("6.1");
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    protected void stopServer() {
        backend.stop();
        backend = null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a signed-in user the way UserModel.saveUserModel keeps it. */
    protected static void storeUser(String json) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userModelPreference", 0)
                .edit().putString("userModel", json).commit();
    }

    /** The texts of the dialog in front, or null when none shows. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? Launch.texts(dialog.getWindow().getDecorView()) : null;
    }

    protected static void click(View root, String text) {
        Launch.find(root, text).performClick();
        idle();
    }

    protected static void type(View root, String hint, String text) {
        ((EditText) Launch.find(root, hint)).setText(text);
    }

    /** LoginActivity as the splash opens it, with "registerFragment" or "loginFragment". */
    protected static LoginActivity openLogin(String fragmentExtra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(fragmentExtra, true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Registers an account through the app's own UserModel; countryId 0 leaves it without one. */
    protected static void registerAccount(String email, String password, int countryId) {
        UserModel userModel = new UserModel();
        userModel.setDisplayName("Ann");
        userModel.setEmail(email);
        userModel.setUserPassword(password);
        userModel.setCountryID(countryId);
        userModel.doRegister(RuntimeEnvironment.getApplication(), null);
    }

    /** The class name of the activity that activity started last, or null. */
    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
