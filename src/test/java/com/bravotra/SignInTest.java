/*
 * Robolectric tests of LoginActivity's sign-in and forgot-password screens against the base
 * class's test server, where accounts come from registerAccount and stopServer takes the server
 * away. Each case fills the fields by their labels, clicks a button, and checks the started
 * intent, the stored UserModel, the dialog texts or the latest toast. A successful sign-in is
 * followed into CricBattleWebActivity to read the URL its WebView loaded.
 */
package com.bravotra;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravotra.app.UserModel;
import com.bravotra.web.CricBattleWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /**
     * Opens the login fragment, types both fields and presses Sign in. The activity is returned so
     * callers can inspect the started intents, dialogs and stored user.
     */
    private static LoginActivity signIn(String email, String password) {
        LoginActivity activity = openLogin(LoginActivity.SHOW_LOGIN_FRAGMENT);
        View screen = activity.findViewById(R.id.container);
        type(screen, "Email", email);
        type(screen, "Password", password);
        click(screen, "Sign in");
        return activity;
    }

    private static String loadedUrl(Intent intent) {
        CricBattleWebActivity web = Robolectric.buildActivity(CricBattleWebActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the web activity's content view, and its
        // shadow reports the last URL it was asked to load.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void signInStoresUserAndOpensWebHomeWithEmbedParams() {
        registerAccount("ann@example.com", "secret", 3);
        LoginActivity activity = signIn("ann@example.com", "secret");

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(CricBattleWebActivity.class.getName(), home.getComponent().getClassName());
        UserModel user = UserModel.getUserModel(activity);
        // On the test server, the first registered account gets user ID "1".
        assertEquals("1", user.getUserID());
        String url = loadedUrl(home);
        assertTrue(url, url.startsWith("http://localhost:8642/home?"));
        assertTrue(url, url.contains("UID=" + user.getUID() + "&"));
        // The home URL starts at the server's /home path, carries the user's UID as a query
        // parameter, and ends with version, device-type and DD parameters.
        assertTrue(url, url.endsWith("Version_ID=6.1&DeviceTypeID=0&DD=true"));
    }

    @Test
    public void webHomeOpensThePageANotificationNamed() {
        // When extra_web_url is set, that URL is loaded exactly as given instead of the home page.
        Intent intent = new Intent().putExtra("extra_web_url", "http://localhost:8642/contest/7");
        assertEquals("http://localhost:8642/contest/7", loadedUrl(intent));
    }

    @Test
    public void wrongPasswordAndUnknownEmailShowTheServersMessage() {
        registerAccount("ann@example.com", "secret", 3);
        // A wrong password and an unknown email both get the same server message, and neither
        // stores a user.
        for (String email : Arrays.asList("ann@example.com", "bob@example.com")) {
            LoginActivity activity = signIn(email, "wrong");
            assertTrue(dialogTexts().contains("The email or the password is wrong"));
            assertNull(UserModel.getUserModel(activity));
        }
    }

    @Test
    public void accountWithoutCountryGetsTheCountryDialog() {
        // With 0 as the third argument, sign-in still stores the user but then opens
        // CountrySelectionDialog.
        registerAccount("ann@example.com", "secret", 0);
        LoginActivity activity = signIn("ann@example.com", "secret");

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CountrySelectionDialog") instanceof CountrySelectionDialog);
        assertEquals("1", UserModel.getUserModel(activity).getUserID());
    }

    @Test
    public void emptyFieldWarnsWithoutAskingTheServer() {
        // With the server down, any request would end in a "fail to connect" toast. The null
        // latest toast therefore proves that the empty fields were caught before any request was
        // made.
        stopServer();
        signIn("ann@example.com", "");
        assertTrue(dialogTexts().contains("provide password"));
        signIn("", "secret");
        assertTrue(dialogTexts().contains("provide valid email"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noServerSaysFailToConnect() {
        stopServer();
        signIn("ann@example.com", "secret");
        assertEquals("fail to connect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordButtonOpensForgotPassword() {
        LoginActivity activity = openLogin(LoginActivity.SHOW_LOGIN_FRAGMENT);
        click(activity.findViewById(R.id.container), "Forgot password?");
        // Pending fragment transactions are run first, so the container already holds the
        // replacement fragment when it is checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ForgotPasswordFragment);
        assertTrue(Launch.texts(activity.getActionBar().getCustomView()).contains("Forgot Password"));
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmailsAndWarnsOnEmpty() {
        registerAccount("ann@example.com", "secret", 3);
        String[][] emailMessage = {
                {"ann@example.com", "A link to reset your password was sent to ann@example.com"},
                {"bob@example.com", "No account is registered with bob@example.com"},
                {"", "Please Provide Email"}};
        // Each case opens its own login activity and walks to the forgot-password screen before
        // typing the email.
        for (String[] expected : emailMessage) {
            LoginActivity activity = openLogin(LoginActivity.SHOW_LOGIN_FRAGMENT);
            click(activity.findViewById(R.id.container), "Forgot password?");
            type(activity.findViewById(R.id.container), "Email", expected[0]);
            click(activity.findViewById(R.id.container), "Submit");
            assertTrue(dialogTexts().contains(expected[1]));
        }
        // A final pass with the server stopped checks that a known email then gets the "fail to
        // connect" toast.
        stopServer();
        LoginActivity activity = openLogin(LoginActivity.SHOW_LOGIN_FRAGMENT);
        click(activity.findViewById(R.id.container), "Forgot password?");
        type(activity.findViewById(R.id.container), "Email", "ann@example.com");
        click(activity.findViewById(R.id.container), "Submit");
        assertEquals("fail to connect", ShadowToast.getTextOfLatestToast());
    }
}
