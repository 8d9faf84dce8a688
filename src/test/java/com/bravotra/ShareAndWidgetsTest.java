/*
 * Robolectric tests that drive the UIUtils share list, MessageDialogFragment, the menu, pager and
 * spinner adapters, and the top message on a bare FragmentActivity, then check the intents, texts,
 * drawables and layout they produce. Share checks go through share(), which opens the list with
 * setShareClick, taps an item by its label in the latest alert dialog, and reads back the intent
 * that was started. An app counts as installed once install() has registered it for a text/plain
 * ACTION_SEND. After each test, the @After hook closes the static share dialog.
 */
package com.bravotra;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotra.uiutils.UIUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareAndWidgetsTest extends AppTestBase {

    /**
     * The referral link that every share item must carry, either as EXTRA_TEXT or appended to a
     * web share URL.
     */
    private static final String REFERRAL = "https://app.example/Download-Mobile-App.aspx?utm_campaign=user_referral";

    /** The share dialog is kept in a static field; close it while its activity lives. */
    @After
    public void closeShareDialog() {
        UIUtils.checkIfNeededToCloseShareDialog();
        idle();
    }

    private static FragmentActivity activity() {
        // setup() takes the activity through create, start and resume, so its window and content
        // view exist for dialogs and messages.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Registers the package with the shadow package manager as a text/plain ACTION_SEND handler.
     * The second test relies on this to add WhatsApp to the list and to give the four apps direct
     * intents.
     */
    private static void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private static List<String> shareItems() {
        List<String> items = new ArrayList<>();
        // Reads the labels of the most recent alert dialog, so it must be called only after the
        // share list has been opened.
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    /** Opens the share list, taps the item and returns the intent it started. */
    private static Intent share(FragmentActivity activity, String item) {
        UIUtils.setShareClick(activity, null, "Test");
        idle();
        // The item is found by its label rather than a fixed position, because positions shift:
        // "Mail" is index 1 on a phone but index 0 on a tablet.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(shareItems().indexOf(item));
        idle();
        // getNextStartedActivity takes the queued intent off the queue, so each share() call sees
        // only the intent that its own tap started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void phoneShareListStartsEachItemsIntent() {
        FragmentActivity activity = activity();
        UIUtils.setShareClick(activity, null, "Test");
        idle();
        // On a phone with no share apps installed, the list has these six items in this order.
        assertEquals(Arrays.asList("Message", "Mail", "Google+", "Facebook", "Twitter", "Other Sharing Options"), shareItems());

        Intent message = share(activity, "Message");
        assertEquals(Intent.ACTION_SEND, message.getAction());
        assertEquals(REFERRAL, message.getStringExtra(Intent.EXTRA_TEXT));
        // Mail targets Gmail's package directly. Google+, Facebook and Twitter instead open web
        // share URLs with the referral appended.
        assertEquals("com.google.android.gm", share(activity, "Mail").getComponent().getPackageName());
        assertEquals("https://plus.google.com/share?url=" + REFERRAL, share(activity, "Google+").getDataString());
        // For Facebook, only the URL prefix is checked.
        assertTrue(share(activity, "Facebook").getDataString().startsWith("https://m.facebook.com/sharer.php?u="));
        assertEquals("http://twitter.com/share?text=" + REFERRAL, share(activity, "Twitter").getDataString());
        Intent other = share(activity, "Other Sharing Options");
        assertEquals(Intent.ACTION_CHOOSER, other.getAction());
        // The chooser wraps a plain send intent, so the referral text sits on the inner
        // EXTRA_INTENT rather than on the chooser itself.
        assertEquals(REFERRAL, ((Intent) other.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void installedAppsGetTheShareDirectlyAndMissingWhatsAppSaysSo() {
        FragmentActivity activity = activity();
        // This runs before any app is installed, so WhatsApp is absent and a toast appears instead
        // of a started intent.
        UIUtils.whatsappShare(activity, "title", REFERRAL);
        assertEquals("WhatsApp not installed...", ShadowToast.getTextOfLatestToast());

        for (String app : Arrays.asList("com.whatsapp", "com.google.android.apps.plus", "com.facebook.katana", "com.twitter.android")) {
            install(app);
        }
        UIUtils.setShareClick(activity, null, "Test");
        idle();
        // Once installed, WhatsApp appears at index 1, right after Message.
        assertEquals("WhatsApp", shareItems().get(1));
        String[][] itemPackage = {{"WhatsApp", "com.whatsapp"}, {"Google+", "com.google.android.apps.plus"},
                {"Facebook", "com.facebook.katana"}, {"Twitter", "com.twitter.android"}};
        for (String[] expected : itemPackage) {
            Intent intent = share(activity, expected[0]);
            // With the app installed, each item targets that app's package and carries the
            // referral as EXTRA_TEXT instead of a web URL.
            assertEquals(expected[1], intent.getComponent().getPackageName());
            assertEquals(REFERRAL, intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void tabletShareListHasNoMessage() {
        // The "large" qualifier makes the device a tablet, where the list loses Message. Here a
        // real View is passed as the anchor instead of null.
        RuntimeEnvironment.setQualifiers("large");
        FragmentActivity activity = activity();
        UIUtils.setShareClick(activity, new View(activity), "Test");
        assertEquals(Arrays.asList("Mail", "Google+", "Facebook", "Twitter", "Other Sharing Options"), shareItems());
    }

    @Test
    public void messageDialogShowsTitleAndMessageAndOkCloses() {
        FragmentActivity activity = activity();
        MessageDialogFragment.newInstance("Heads up", "The match starts soon", true).show(activity.getSupportFragmentManager(), "message");
        idle();
        // The OK button shows up among the dialog texts as "[OK]", after the title and the
        // message.
        assertEquals(Arrays.asList("Heads up", "The match starts soon", "[OK]"), dialogTexts());

        click(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void messageDialogWithoutOkKeepsItsTextWhenRecreated() {
        // The controller is kept so that recreate() can destroy and rebuild the activity while the
        // dialog fragment is showing.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        MessageDialogFragment.newInstance("Heads up", "The match starts soon", false).show(controller.get().getSupportFragmentManager(), "message");
        idle();
        // With false passed to newInstance there is no OK button, so only the title and the
        // message are listed.
        assertEquals(Arrays.asList("Heads up", "The match starts soon"), dialogTexts());

        controller.recreate();
        idle();
        assertEquals(Arrays.asList("Heads up", "The match starts soon"), dialogTexts());
    }

    @Test
    public void menuAndImageAdaptersShowTheirItems() {
        FragmentActivity activity = activity();
        MenuListAdapter menu = new MenuListAdapter(activity, new String[]{"Home", "Share"}, new int[]{R.drawable.logo, R.drawable.error});
        // Position 1 takes the second title and the second icon from the parallel arrays.
        View row = menu.getView(1, null, new FrameLayout(activity));
        assertEquals("Share", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // getCreatedFromResId reports which drawable resource the ImageView was given.
        assertEquals(R.drawable.error, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        ViewPager pager = new ViewPager(activity);
        SlidingImageAdapter pages = new SlidingImageAdapter(activity, new ArrayList<>(Arrays.asList(R.drawable.ss, R.drawable.sss, R.drawable.ssss)));
        assertEquals(3, pages.getCount());
        // instantiateItem adds the page to the pager, which is why the pager then has one child.
        // Position 2 picks the third drawable, ssss.
        View page = (View) pages.instantiateItem(pager, 2);
        assertEquals(R.drawable.ssss, shadowOf(((ImageView) page.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void spinnerAdapterStylesRowsPerFragmentCode() {
        FragmentActivity activity = activity();
        // Expected paddings are computed through dpToPx so they match the test display's density.
        // For example, if tenDp is 10, (int)(tenDp * 1.5) gives 15.
        int tenDp = UIUtils.dpToPx(activity, 10);
        int fiveDp = UIUtils.dpToPx(activity, 5);
        ViewGroup parent = new FrameLayout(activity);
        int dark = UIUtils.getColor(activity, R.color.live_scoring_batsmen_font_color);

        // The third constructor argument selects a style. Code 0 gives white text, a typeface, and
        // 10dp/15dp side padding. Code 1 gives dark, centred text. Code 2 gives dark text with
        // 10dp left and 5dp top padding, vertically centred.
        TextView code0 = (TextView) new SpinnerAdapter(activity, new ArrayList<>(Arrays.asList("A")), 0).getView(0, null, parent);
        assertEquals(Color.WHITE, code0.getCurrentTextColor());
        assertNotNull(code0.getTypeface());
        assertEquals(Arrays.asList(tenDp, (int) (tenDp * 1.5)), Arrays.asList(code0.getPaddingLeft(), code0.getPaddingRight()));

        TextView code1 = (TextView) new SpinnerAdapter(activity, new ArrayList<>(Arrays.asList("A")), 1).getView(0, null, parent);
        assertEquals(dark, code1.getCurrentTextColor());
        assertEquals(Gravity.CENTER, code1.getGravity());

        TextView code2 = (TextView) new SpinnerAdapter(activity, new ArrayList<>(Arrays.asList("A")), 2).getView(0, null, parent);
        assertEquals(dark, code2.getCurrentTextColor());
        assertEquals(Arrays.asList(2 * fiveDp, fiveDp), Arrays.asList(code2.getPaddingLeft(), code2.getPaddingTop()));
        // Only the vertical bits are compared, since the horizontal part of code 2's gravity is
        // not asserted.
        assertEquals(Gravity.CENTER_VERTICAL, code2.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
    }

    @Test
    public void spinnerAdapterListEditsBehaveAsWritten() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("Select", "India"));
        SpinnerAdapter adapter = new SpinnerAdapter(activity(), list, 2);

        // These expectations record present behaviour. After adding "Kenya" and then "Peru", only
        // "Peru" ends up appended to the backing list.
        adapter.addString("Kenya");
        adapter.addString("Peru");
        assertEquals(Arrays.asList("Select", "India", "Peru"), list);
        adapter.removeString("India");
        assertEquals(-1, adapter.indexOf("India", false));
        // After removeString("India"), the lookup still reports index 1 when its flag is true, but
        // -1 when it is false.
        assertEquals(1, adapter.indexOf("India", true));
        adapter.setList(new ArrayList<>(Arrays.asList("X")));
        assertEquals(1, adapter.getCount());
        // Reading past the end of the replaced one-item list gives null rather than throwing.
        assertEquals(null, adapter.getItem(1));
    }

    @Test
    public void topMessageShowsAtTheTopThenGoes() {
        FragmentActivity activity = activity();
        UIUtils.showSnackbarMessageFromTop(activity, "Team saved");
        View message = Launch.find(activity.findViewById(android.R.id.content), "Team saved");
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) message.getLayoutParams()).gravity);

        // Four seconds of main-looper time is enough for the message's delayed removal to run,
        // after which the view has no parent.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, message.getParent());
    }
}
