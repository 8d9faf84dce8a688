package com.bravotra;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.bravotra.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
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
}
