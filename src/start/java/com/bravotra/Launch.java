package com.bravotra;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravotra.backend.BackendServer;
import com.bravotra.web.CricBattleWebActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the backend stand-in listens at the app's server setting, then MainActivity is
 * launched under Robolectric, the host here, and the screen in front is printed with its visible
 * texts. -Dsteps="Register" (steps split by ';') taps the view showing that text, "hint=text"
 * types into the field with that hint, and "shown=item" picks that item in the spinner showing
 * "shown"; "@name=value,..." answers the request the front activity last started for a result
 * with RESULT_OK and those string extras ("data" sets the result's data URI), a bare "@" with
 * RESULT_CANCELED; the screen is printed after each step, with the topmost showing dialog.
 * -Dpush='{"title":"..."}' then hands that data map to FcmMessagingService as a push and prints
 * the notifications posted.
 * -DlatestVersion sets the newest version the backend knows (default: this app's 6.1).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private Activity front;

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(System.getProperty("latestVersion", "6.1"));
        try {
            front = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            String steps = System.getProperty("steps", "");
            for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
                System.out.println("> " + step);
                if (step.startsWith("@")) {
                    answer(step.substring(1));
                    settle();
                    continue;
                }
                int eq = step.indexOf('=');
                View view = find(root(), eq > 0 ? step.substring(0, eq) : step);
                if (view == null) {
                    throw new IllegalArgumentException("Nothing in front shows \"" + step + "\"");
                }
                if (eq > 0 && view.getParent() instanceof Spinner) {
                    Spinner spinner = (Spinner) view.getParent();
                    for (int i = 0; i < spinner.getCount(); i++) {
                        if (step.substring(eq + 1).equals(spinner.getItemAtPosition(i))) {
                            spinner.setSelection(i);
                        }
                    }
                } else if (eq > 0) {
                    ((EditText) view).setText(step.substring(eq + 1));
                } else {
                    view.performClick();
                }
                settle();
            }
            String push = System.getProperty("push");
            if (push != null) {
                System.out.println("> push " + push);
                Map<String, String> data = new HashMap<>();
                JSONObject json = new JSONObject(push);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, json.getString(key));
                }
                Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage(data));
                settle();
            }
        } finally {
            backend.stop();
        }
    }

    /** Answers the latest request for a result as the other app would: "name=value,..." or "". */
    private void answer(String extras) {
        Intent data = new Intent();
        for (String extra : extras.isEmpty() ? new String[0] : extras.split(",")) {
            int eq = extra.indexOf('=');
            if (extra.substring(0, eq).equals("data")) {
                data.setData(Uri.parse(extra.substring(eq + 1)));
            } else {
                data.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        ShadowActivity.IntentForResult request = shadowOf(front).getNextStartedActivityForResult();
        if (request == null) {
            throw new IllegalArgumentException("Nothing in front waits for a result");
        }
        shadowOf(front).receiveResult(request.intent, extras.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, extras.isEmpty() ? null : data);
    }

    /** The topmost dialog that is showing, or null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The topmost showing dialog's view, else the front activity's. */
    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : front.getWindow().getDecorView();
    }

    /** Lets posted work and server calls finish, follows started activities, then prints. */
    private void settle() throws InterruptedException {
        String last = null;
        for (int same = 0, i = 0; same < 5 && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(front.getPackageName())) {
                front = Robolectric.buildActivity(activityClass(next), next).setup().get();
            }
            String screen = describe();
            same = screen.equals(last) ? same + 1 : 0;
            last = screen;
            Thread.sleep(100);
        }
        System.out.println(last);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private String describe() {
        StringBuilder screen = new StringBuilder("Screen: " + front.getClass().getSimpleName());
        if (front instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) front).getSupportFragmentManager().getFragments()) {
                screen.append(" / ").append(fragment.getClass().getSimpleName());
            }
        }
        screen.append("\n  texts: ").append(texts(front.getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null) {
            screen.append("\n  dialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        for (StatusBarNotification posted : ((NotificationManager) front.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            screen.append("\n  notification ").append(posted.getId()).append(": ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT))
                    .append(", opens ").append(tap.getComponent().getClassName());
            if (tap.hasExtra(CricBattleWebActivity.EXTRA_WEB_URL)) {
                screen.append(" ").append(tap.getStringExtra(CricBattleWebActivity.EXTRA_WEB_URL));
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            screen.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return screen.toString();
    }

    /** The visible texts under view: buttons in [], fields as hint=text, and web pages. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof WebView) {
            texts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            texts.add(((EditText) view).getHint() + "=" + ((EditText) view).getText());
        } else if (view instanceof android.widget.Button) {
            texts.add("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The visible view under root that shows text, or the field with that hint. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            CharSequence shown = root instanceof EditText ? ((EditText) root).getHint() : ((TextView) root).getText();
            if (shown != null && text.contentEquals(shown)) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
