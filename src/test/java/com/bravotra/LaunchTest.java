package com.bravotra;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotra.web.CricBattleWebActivity;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void splashShowsWalkthroughIndicatorAndButtons() {
        MainActivity activity = launch();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_walkthrough);
        assertEquals(1, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.image_view);
        assertEquals(R.drawable.bg, shadowOf(page.getDrawable()).getCreatedFromResId());
        CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
        assertEquals(color(R.color.cricket_color), indicator.getFillColor());
        assertTrue(Launch.texts(activity.findViewById(R.id.container)).containsAll(
                java.util.Arrays.asList("[Register]", "[Sign in]")));
    }

    @Test
    public void themeFollowsStoredSport() {
        int[][] sportColors = {{1, R.color.football_color}, {2, R.color.kabaddi_color}, {7, R.color.cricket_color}};
        for (int[] sportColor : sportColors) {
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
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void splashButtonsOpenRegisterAndSignInUnderTheHeader() {
        String[][] buttonFragmentTitle = {{"Register", "RegisterFragment", "Register"}, {"Sign in", "LoginFragment", "Sign In"}};
        for (String[] expected : buttonFragmentTitle) {
            MainActivity main = launch();
            click(main.findViewById(R.id.container), expected[0]);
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
}
