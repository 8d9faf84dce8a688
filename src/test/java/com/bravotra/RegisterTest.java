/*
 * Exercises sign-up on LoginActivity's register screen against the backend: the country list it
 * loads, the field checks, email registration with a picture through to ConfirmPage, server
 * errors, and Google and Facebook sign-in ending in the country dialog. Requests the screen starts
 * for a result are answered by hand through the activity shadow, as the other app would. Outcomes
 * are read from toasts, dialog texts, the next started activity and the accounts the backend
 * holds. Fields are found by their hint and buttons by their label, using Launch's view search.
 */
package com.bravotra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import com.bravotra.app.UserModel;
import com.bravotra.web.CricBattleWebActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    /**
     * Types into the fields found by hint and selects the spinner position whose item equals
     * country; with no match the selection stays as it was.
     */
    private static void fill(LoginActivity activity, String name, String email, String password, String country) {
        View screen = activity.findViewById(R.id.container);
        type(screen, "Name", name);
        type(screen, "Email", email);
        type(screen, "Password", password);
        Spinner spinner = (Spinner) activity.findViewById(R.id.spin_select_country);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(country)) {
                spinner.setSelection(i);
            }
        }
    }

    /** Answers the request that the activity started last for a result, as the host would. */
    private static Intent answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Drops the same start from the plain started list as well, so a later started() call
        // reports what the answer leads to rather than the request itself.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        // Idling lets the screen handle the result, including any server call it makes, before the
        // caller checks.
        idle();
        // The request is returned so callers can check what was asked of the other app.
        return request.intent;
    }

    private static CountrySelectionDialog countryDialog(LoginActivity activity) {
        // Null while the dialog has never been added, which the cancel test relies on.
        return (CountrySelectionDialog) activity.getSupportFragmentManager().findFragmentByTag("CountrySelectionDialog");
    }

    @Test
    public void countrySpinnerListsTheServersCountriesAfterThePlaceholder() {
        Spinner spinner = (Spinner) openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT).findViewById(R.id.spin_select_country);
        // Nine entries: the placeholder at position 0 followed by the countries the server sent,
        // with India at position 3.
        assertEquals(9, spinner.getCount());
        assertEquals("Select a Country", spinner.getItemAtPosition(0));
        assertEquals("India", spinner.getItemAtPosition(3));
    }

    @Test
    public void fieldsAreCheckedInOrderOneMessageAtATime() {
        LoginActivity activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        // Each row fills one more field correctly than the row before, so every Register click
        // should fail on exactly the next check in order.
        String[][] fieldsMessage = {
                {"", "", "", "India", "provide valid name"},
                {"Ann", "", "", "India", "provide valid email"},
                {"Ann", "ann@example.com", "", "India", "provide passoword"},
                {"Ann", "ann@example.com", "secret", "Select a Country", "provide country"}};
        for (String[] fields : fieldsMessage) {
            fill(activity, fields[0], fields[1], fields[2], fields[3]);
            click(activity.findViewById(R.id.container), "Register");
            // subList(1, 3) skips the dialog's first text and expects the message followed by an
            // OK button.
            assertEquals(Arrays.asList(fields[4], "[OK]"), dialogTexts().subList(1, 3));
        }
        // No row may have reached the server.
        assertNull(backend.account("ann@example.com"));
    }

    @Test
    public void newAccountWithPictureReachesConfirmPageAndContinuesToMain() throws Exception {
        LoginActivity activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        File picture = new File(activity.getCacheDir(), "me.png");
        // A small file in the cache dir serves as the chosen picture; its bytes are later compared
        // with what the backend receives.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        click(activity.findViewById(R.id.container), "Choose file");
        // The picker started is a chooser; the actual GET_CONTENT request for images sits inside
        // it as EXTRA_INTENT.
        Intent picker = answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent pick = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // After the result, the chosen file's URI appears as text on the screen.
        assertTrue(Launch.texts(activity.findViewById(R.id.container)).contains(Uri.fromFile(picture).toString()));

        fill(activity, "Ann", "ann@example.com", "secret", "India");
        click(activity.findViewById(R.id.container), "Register");

        Intent confirm = shadowOf(activity).getNextStartedActivity();
        ConfirmPage page = Robolectric.buildActivity(ConfirmPage.class, confirm).setup().get();
        String message = "Thanks for registering, Ann. A link to confirm your email was sent to ann@example.com.";
        assertTrue(Launch.texts(page.getWindow().getDecorView()).contains(message));
        // The backend holds country 3 for the India pick, and the picture as the Base64 of the
        // exact file bytes.
        assertEquals(3, backend.account("ann@example.com").countryId);
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(picture.toPath())),
                backend.account("ann@example.com").profileImage);
        click(page.getWindow().getDecorView(), "Continue");
        // Continue on the confirm page leads back to MainActivity.
        assertEquals(MainActivity.class.getName(), started(page));
    }

    @Test
    public void takenEmailShowsTheServersMessage() {
        // The email is first registered directly through UserModel, so the form's attempt hits a
        // taken address.
        registerAccount("ann@example.com", "secret", 3);
        LoginActivity activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        fill(activity, "Ann", "ann@example.com", "other", "India");
        click(activity.findViewById(R.id.container), "Register");

        assertEquals("ann@example.com is already registered", ShadowToast.getTextOfLatestToast());
        // A failed registration must not leave the screen.
        assertNull(started(activity));
    }

    @Test
    public void noServerSaysFailToConnect() {
        stopServer();
        // Opening the screen already calls the server for the country list, which gives the first
        // toast; Register gives the second, hence a count of 2.
        LoginActivity activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        assertEquals("fail to connect", ShadowToast.getTextOfLatestToast());
        fill(activity, "Ann", "ann@example.com", "secret", "India");
        click(activity.findViewById(R.id.container), "Register");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("fail to connect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInOfANewAccountAsksTheCountryThenIndiaEndsAtWebHome() {
        Intent account = new Intent().putExtra(Auth.EXTRA_ID, "g-1").putExtra(Auth.EXTRA_EMAIL, "gus@example.com")
                .putExtra(Auth.EXTRA_DISPLAY_NAME, "Gus").putExtra(Auth.EXTRA_PHOTO_URL, "http://localhost/gus.png");
        LoginActivity activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        click(activity.findViewById(R.id.container), "Sign in with Google");
        // The answer carries the account extras a successful sign-in returns; the returned request
        // shows that the sign-in action was used.
        Intent signIn = answer(activity, Activity.RESULT_OK, account);
        assertEquals(Auth.ACTION_SIGN_IN, signIn.getAction());

        // A new account has no country, so the country dialog shows; ticking India and submitting
        // saves the country and opens the web home.
        View dialog = countryDialog(activity).getView();
        click(dialog, "India");
        click(dialog, "Submit");
        assertEquals(CricBattleWebActivity.class.getName(), started(activity));
        assertEquals("Your country was saved. Welcome, Gus", ShadowToast.getTextOfLatestToast());
        assertEquals(CountrySelectionDialog.INDIA_ID, backend.account("gus@example.com").countryId);
        assertEquals("http://localhost/gus.png", backend.account("gus@example.com").photoUrl);

        // Saving null clears the signed-in user, so the second sign-in with the same account goes
        // through the server again; it must skip the dialog and store user id 1.
        UserModel.saveUserModel(activity, null);
        activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        click(activity.findViewById(R.id.container), "Sign in with Google");
        answer(activity, Activity.RESULT_OK, account);
        assertEquals(CricBattleWebActivity.class.getName(), started(activity));
        assertEquals("1", UserModel.getUserModel(activity).getUserID());
    }

    @Test
    public void cancelledGoogleSignInDoesNothing() {
        LoginActivity activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        click(activity.findViewById(R.id.container), "Sign in with Google");
        // A cancelled sign-in carries no data.
        answer(activity, Activity.RESULT_CANCELED, null);

        assertNull(countryDialog(activity));
        assertNull(started(activity));
        // No account may have been created on the server.
        assertNull(backend.accountById("1"));
    }

    @Test
    public void facebookSignInOfANewAccountTakesTheCountryFromTheList() {
        LoginActivity activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        click(activity.findViewById(R.id.container), "Sign in with Facebook");
        Intent signIn = answer(activity, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ID, "fb-1").putExtra(LoginManager.EXTRA_NAME, "Fay"));
        assertEquals(LoginManager.ACTION_LOGIN, signIn.getAction());

        View dialog = countryDialog(activity).getView();
        // Ticking Other country and submitting takes the country from the dropdown's current item,
        // which the backend must store as 24.
        click(dialog, "Other country");
        click(dialog, "Submit");
        assertEquals(CricBattleWebActivity.class.getName(), started(activity));
        assertEquals(24, backend.accountById(UserModel.getUserModel(activity).getUserID()).countryId);
    }

    @Test
    public void countryDialogEnablesChoiceOnlyOnceABoxIsChecked() {
        LoginActivity activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        com.bravotra.uiutils.UIUtils.showCountrySelectionDialog(activity, "Please select your country");
        idle();
        View dialog = countryDialog(activity).getView();
        Spinner countries = (Spinner) dialog.findViewById(R.id.spCountries);
        View submit = dialog.findViewById(R.id.btnSubmit);

        // The dropdown starts on United Kingdom, and both it and Submit stay disabled until a box
        // is checked.
        assertEquals("United Kingdom", countries.getSelectedItem());
        assertTrue(!countries.isEnabled() && !submit.isEnabled());
        click(dialog, "Other country");
        assertTrue(countries.isEnabled() && submit.isEnabled());
        // Checking India unticks Other country and disables the dropdown again.
        click(dialog, "India");
        assertTrue(!countries.isEnabled() && !((android.widget.CheckBox) dialog.findViewById(R.id.cbCountries)).isChecked());
        click(dialog, "India");
        // With India clicked once more and the dropdown moved to the placeholder, Submit must ask
        // for a country.
        countries.setSelection(0);
        click(dialog, "Submit");
        assertEquals("Select a Country", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countryDialogWhoseListFailedAsksForACountryOnSubmit() {
        LoginActivity activity = openLogin(LoginActivity.SHOW_REGISTER_FRAGMENT);
        // The user is stored and the server stopped only after the screen opened, so the dialog's
        // own country load fails; Submit must still ask for a country.
        storeUser("{\"UserID\":\"5\"}");
        stopServer();
        com.bravotra.uiutils.UIUtils.showCountrySelectionDialog(activity, "Please select your country");
        idle();
        View dialog = countryDialog(activity).getView();
        click(dialog, "Other country");
        click(dialog, "Submit");
        assertEquals("Select a Country", ShadowToast.getTextOfLatestToast());
    }
}
