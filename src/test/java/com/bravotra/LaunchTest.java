/*
 * Checks what MainActivity does at start against the backend each test gets from AppTestBase: the
 * walkthrough splash with its buttons and sport color, the jump to the web home for a stored user,
 * the push token upload and the app version check. Each launch runs the full activity lifecycle
 * and then idles the main looper, so work the activity posted, server calls included, has
 * delivered its results before the assertions run. Activities the app starts are only recorded, so
 * a test builds the next one from the recorded intent itself.
 */
package com.bravotra;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotra.app.AppVersionModel;
import com.bravotra.backend.BackendServer;
import com.bravotra.web.CricBattleWebActivity;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    /**
     * Building through setup() runs create, start and resume; the idle() afterwards delivers the
     * results of background work, which AppTestBase makes run inline.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Resolves a color resource to its ARGB int so it can be compared with the values the views
     * report.
     */
    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void splashShowsWalkthroughIndicatorAndButtons() {
        MainActivity activity = launch();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_walkthrough);
        assertEquals(1, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.image_view);
        // Passes only if the page's drawable was inflated from that exact resource.
        assertEquals(R.drawable.bg, shadowOf(page.getDrawable()).getCreatedFromResId());
        CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
        assertEquals(color(R.color.cricket_color), indicator.getFillColor());
        // texts() wraps buttons in brackets, so this checks that both labels are shown as buttons.
        assertTrue(Launch.texts(activity.findViewById(R.id.container)).containsAll(
                Arrays.asList("[Register]", "[Sign in]")));
    }

    @Test
    public void themeFollowsStoredSport() {
        // Each pair is a value stored as the selected sport and the color resource the indicator
        // must use after a launch with it.
        int[][] sportColors = {{1, R.color.football_color}, {2, R.color.kabaddi_color}, {7, R.color.cricket_color}};
        for (int[] sportColor : sportColors) {
            // commit() writes synchronously, so the value is in place before the next launch reads
            // it.
            RuntimeEnvironment.getApplication().getSharedPreferences("sportsTypePreference", Context.MODE_PRIVATE)
                    .edit().putInt("sportsTypeSelected", sportColor[0]).commit();
            CirclePageIndicator indicator = (CirclePageIndicator) launch().findViewById(R.id.indicator);
            assertEquals(color(sportColor[1]), indicator.getFillColor());
        }
    }

    @Test
    public void storedUserGoesStraightToWebHome() {
        storeUser("{\"UserID\":\"1\",\"UID\":\"u-1\",\"CountryID\":3}");
        MainActivity activity = launch();

        assertEquals(CricBattleWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With a stored user, no splash fragment is added at all.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void splashButtonsOpenRegisterAndSignInUnderTheHeader() {
        // Each row holds the splash button to click, the fragment LoginActivity must show and the
        // header title; the second title is spelled Sign In, unlike its button.
        String[][] buttonFragmentTitle = {{"Register", "RegisterFragment", "Register"}, {"Sign in", "LoginFragment", "Sign In"}};
        for (String[] expected : buttonFragmentTitle) {
            MainActivity main = launch();
            click(main.findViewById(R.id.container), expected[0]);
            // The click only records the intent, so the login screen is built from it here.
            Intent intent = shadowOf(main).getNextStartedActivity();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            idle();

            assertEquals(expected[1], login.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
            View header = login.getActionBar().getCustomView();
            assertEquals(expected[2], ((TextView) header.findViewById(R.id.tv_header_title)).getText().toString());
            assertEquals(View.GONE, header.findViewById(R.id.iv_header_menu).getVisibility());
            assertEquals(color(R.color.cricket_color), ((ColorDrawable) header.getBackground()).getColor());
        }
    }

    @Test
    public void launchSendsPushTokenToBackendAndStoresIt() {
        storeUser("{\"UserID\":\"5\"}");
        MainActivity activity = launch();

        String token = activity.getSharedPreferences("reg_id_file", Context.MODE_PRIVATE).getString("reg_id", null);
        assertNotNull(token);
        // The backend maps each uploaded token to a user id; 5 is the UserID stored above.
        assertEquals("5", backend.deviceTokens.get(token));
    }

    @Test
    public void outdatedVersionShowsUpdateDialogNowAndAtNextStartWithoutAsking() throws Exception {
        // Replaces the backend started at 6.1 with one that reports 7.0, so this app counts as
        // outdated.
        stopServer();
        backend = new BackendServer("7.0");
        MainActivity first = launch();

        String message = "Version 7.0 is out. Please update the app to go on playing.";
        assertTrue(dialogTexts().containsAll(Arrays.asList(message, "[Update]")));
        assertFalse(((DialogFragment) first.getSupportFragmentManager().findFragmentByTag("UpdateAppDialogFragment")).isCancelable());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Update");
        assertEquals("market://details?id=com.bravotra", shadowOf(first).getNextStartedActivity().getDataString());

        // The second launch runs with no server, so the dialog can only come from what the first
        // launch stored.
        stopServer();
        launch();
        assertTrue(dialogTexts().contains(message));
    }

    @Test
    public void versionChangeAsksAgainAndUpToDateClearsTheCheck() {
        Context app = RuntimeEnvironment.getApplication();
        // Stored state as an older version would leave it; the launch against a 6.1 backend must
        // replace the version and clear both the check flag and the message.
        AppVersionModel.setStoredAppVersion(app, "6.0");
        AppVersionModel.setCheckAppVer(app, false);
        AppVersionModel.setStoreAppStoreErrorMsg(app, "old message");
        launch();

        assertFalse(AppVersionModel.checkAppVer(app));
        assertEquals("6.1", AppVersionModel.getStoredAppVersion(app));
        assertNull(AppVersionModel.getStoreAppStoreErrorMsg(app));
        assertNull(dialogTexts());
    }
}
