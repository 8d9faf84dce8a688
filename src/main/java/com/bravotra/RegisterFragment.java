/*
 * Registration screen that collects a name, email, password, country and an optional picked image,
 * checks them, and registers through a background task; it also offers Facebook and Google
 * sign-in. onCreateView wires the two social buttons, onActivityCreated calls setView to load
 * countries and wire the form buttons, and onActivityResult sends the Google result to
 * handleSignInResult and every other result to the Facebook callback manager. Each flow runs an
 * AsyncTask that shows a progress dialog and acts on the server's error code in onPostExecute. The
 * Google and Facebook tasks share the fragment's resultModel field, while the register and country
 * tasks keep their own.
 */
package com.bravotra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.bravotra.app.AppVersionModel;
import com.bravotra.app.CountryModel;
import com.bravotra.app.UserModel;
import com.bravotra.uiutils.Logger;
import com.bravotra.uiutils.MyTracker;
import com.bravotra.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements OnConnectionFailedListener so it can be passed to enableAutoManage when the Google
 * API client is built; the callback itself does nothing.
 */
public class RegisterFragment extends Fragment implements  GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the image chooser opened by selectImage; its value 1 differs from
     * RC_SIGN_IN (101), so onActivityResult does not treat it as a Google result.
     */
    public static final int PICK_IMAGE_REQUEST=1;
    /**
     * Created on the first valid register click and reused on later clicks, so each click
     * overwrites its name, email, password and country before DoRegister reads it on the
     * background thread.
     */
    public  UserModel userModel =null;
    /**
     * Messages stored in errorMsg by the register button's checks and shown by showErrorMessage.
     */
    private final String INVALID_NAME="provide valid name";
    private final String INVALID_EMAIL="provide valid email";
    private final String INVALID_PASSWORD="provide passoword";
    private final String INVALID_CONFIRM_PASSWORD="provide valid confirm password";
    private final String INVALID_PASSWORD_AND_CONFIRM_PASSWORD="password and confirm password not matched";
    private final String INVALID_COUNTRY="provide country";
    /**
     * Handles to the running tasks, kept so that onStop and the sign-in paths can cancel a task
     * that is still running and hide its progress dialog.
     */
    public AsyncTask<Void, Void, Void> mDoRegister;
    public AsyncTask<Void, Void, Void> mDoFacebookLogin;
    public AsyncTask<Void, Void, Void> mDoGoogleLogin;
/**
 * Created in onCreateView; receives each activity result whose request code is not RC_SIGN_IN,
 * which lets the Facebook login finish.
 */
CallbackManager callbackManager;
    /**
     * Set by processImage and passed to doRegister; it stays null when no file was picked.
     */
    private Uri selectedImageUri = null;
    /**
     * Null until DoGetCountryList succeeds; the spinner shows these countries in list order,
     * shifted one position down by the placeholder entry.
     */
    public ArrayList<CountryModel> countryList;
    /**
     * Result slot shared by DoGoogleLogin and DoFacebookLogin: each clears it in onPreExecute and
     * reads it in onPostExecute. DoRegister and DoGetCountryList declare their own field with this
     * name, which hides this one inside them.
     */
    public UserModel.UserResponseModel resultModel=null;
    /**
     * Builds the fragment with no arguments bundle; all setup happens in onCreateView and
     * onActivityCreated.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_view, container, false);
        // A new manager is created each time the view is built, and the callback below is
        // registered with the LoginManager singleton against it.
        callbackManager = CallbackManager.Factory.create();

        // On success, loginResult is not read; the task started below fetches the profile through
        // UserModel.getFacebookData. onCancel and onError do nothing, so a cancelled or failed
        // login leaves the screen as it was.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Skips everything if the fragment is detached, because the connectivity check and
                // the task both need the activity.
                if (getActivity()!=null) {


                    if (UIUtils.isConnected(getActivity())) {
                        // A still-running login is cancelled so that only the newest task's result
                        // is delivered; a cancelled AsyncTask skips onPostExecute, so its progress
                        // dialog is hidden here.
                        if (mDoFacebookLogin != null && mDoFacebookLogin.getStatus() == AsyncTask.Status.RUNNING) {
                            mDoFacebookLogin.cancel(true);
                            UIUtils.hideProgressDialogBox(mDoFacebookLogin);

                        }
                        mDoFacebookLogin = new RegisterFragment.DoFacebookLogin().execute();
                    } else {
                        // Without a connection, no task is started and only the static alert is
                        // shown.
                        getAlertDialogInternetConnection(getActivity());
                    }
                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        // The Facebook button is null-checked, so a layout without it still builds.
        Button btn = (Button) view.findViewById(R.id.btn_facebook_login);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity()!=null)
                    {
                        MyTracker.instance(getActivity()).trackLink(new MyTracker.LinkEvent("LoginWithFacebook","Click",""));
                    }
                    // Passing the fragment makes the login result come back through this
                    // fragment's onActivityResult, which forwards it to callbackManager.
                    LoginManager.getInstance().logInWithReadPermissions(
                            RegisterFragment.this,
                            Arrays.asList("public_profile", "email"));

                }
            });
        }

       // Unlike the Facebook button, this one is not null-checked, so the layout must contain it.
       Button btn_signin=(Button)view.findViewById(R.id.btn_google_signin);
        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity()!=null)
                {
                    MyTracker.instance(getActivity()).trackLink(new MyTracker.LinkEvent("LoginWithGoogle","Click",""));
                }
                // Options are built on every click but only used the first time the client is
                // created.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()

                        .build();
                // The client is built once and reused; enableAutoManage ties its connection to the
                // activity's lifecycle. Any exception from the builder is ignored.
                if (mGoogleApiClient ==null)
                { try {
                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                            .enableAutoManage(getActivity() /* FragmentActivity */, RegisterFragment.this /* OnConnectionFailedListener */)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();}catch (Exception e)
                { }
                }
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                // The result comes back in onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });



        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A retained instance keeps countryList and the task handles across configuration changes,
        // so setView only reloads countries when the list is null or empty. setHasOptionsMenu
        // makes onPrepareOptionsMenu run so the header title gets set, and setView comes last
        // because it needs getView().
        setRetainInstance(true);
        setHasOptionsMenu(true);
        setView();
    }

    private GoogleApiClient mGoogleApiClient;
    /**
     * Static, so it outlives the fragment; it points to the dialog being shown and onDismiss
     * resets it to null.
     */
    private static AlertDialog alertDialog;
    /**
     * Builds and immediately shows the no-connection alert for any context; the OK button adds
     * nothing beyond closing the dialog.
     */
    public static void getAlertDialogInternetConnection(Context context)
        {

            alertDialog = new AlertDialog.Builder(context).create();
            // Setting Dialog Title
            alertDialog.setTitle("Internet Connection Problem");
            // Setting Dialog Message
            alertDialog.setMessage("No active internet connection found. Please check the internet connection.");
            alertDialog.setButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertDialog = null;

                }
            });
            // Showing Alert Message
            alertDialog.show();
        }

    /**
     * Page name reported on each onResume.
     */
    private String mTrackName = "RegisterView";
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity()!=null)
        MyTracker.instance(getActivity()).trackPage(new MyTracker.ActivityMeasurement(mTrackName, ""));
    }

    /**
     * Stops the auto-managed connection and disconnects, ignoring any exception. The field is not
     * set to null, so the next Google click reuses this client instead of building a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.stopAutoManage(getActivity());
                mGoogleApiClient.disconnect();
            }
        }catch (Exception e)
        {}
    }

    /**
     * Cancels a running register or Facebook task and hides its dialog, then hides the soft
     * keyboard using the view's window token, which needs both the activity and the view.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.mDoRegister != null && this.mDoRegister.getStatus() == AsyncTask.Status.RUNNING) {
            this.mDoRegister.cancel(true);
            UIUtils.hideProgressDialogBox(this.mDoRegister);
        }
        if (this.mDoFacebookLogin != null && this.mDoFacebookLogin.getStatus() == AsyncTask.Status.RUNNING) {
            this.mDoFacebookLogin.cancel(true);
            UIUtils.hideProgressDialogBox(this.mDoFacebookLogin);
        }
        if (getActivity()!=null && getView()!=null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
        }


    }

    /**
     * Sets the header title in the activity's custom action bar view. Any exception, such as a
     * missing action bar, is caught and leaves the title unchanged.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            if (getActivity() != null) {
                View view = getActivity().getActionBar().getCustomView();
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.tv_header_title);
                    if (textView != null) {
                        textView.setText(getActivity().getResources().getString(R.string.register_title));
                    }
                }
            }
        }catch (Exception e)
        {}
    }

    /**
     * Request code for the Google sign-in intent started by the Google button.
     */
    int RC_SIGN_IN=101;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN ) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        else {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }


    }
    /**
     * Built from the signed-in account in handleSignInResult, before DoGoogleLogin starts and
     * reads it on the background thread.
     */
    UserModel googleUserModel=null;

    /**
     * An unsuccessful result or a null account does nothing. Otherwise the account id becomes the
     * user name, the photo URL is copied only when present, and a running Google task is cancelled
     * before a new one starts, so only the newest account is sent.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct!=null)
            {
                googleUserModel= new UserModel();
                googleUserModel.setUserName(acct.getId());
                if (acct.getPhotoUrl()!=null)
                {
                    googleUserModel.setPhotoURL(acct.getPhotoUrl().toString());
                }

                googleUserModel.setDisplayName(acct.getDisplayName());
                googleUserModel.setEmail(acct.getEmail());

               if (mDoGoogleLogin!=null && mDoGoogleLogin.getStatus() == AsyncTask.Status.RUNNING) {
                    mDoGoogleLogin.cancel(true);
                    UIUtils.hideProgressDialogBox(mDoGoogleLogin);
                }
                mDoGoogleLogin = new DoGoogleLogin().execute();
            }
        }
    }

    /**
     * Left empty, so a failed connection of the auto-managed client shows nothing to the user.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Opens a chooser over all apps that handle ACTION_GET_CONTENT for any image type; the result
     * uses PICK_IMAGE_REQUEST.
     */
    public void selectImage(){
        Intent intent= new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Picture"),PICK_IMAGE_REQUEST);
    }

    /**
     * Expects a non-null Intent, since getData is called on it directly. The URI replaces any
     * earlier choice even when it is null; the label is cleared first, so a null URI leaves it
     * blank, and otherwise it shows the URI string.
     */
    public void processImage(Intent data){
        selectedImageUri=data.getData();
        if (getView() != null)
        {
            TextView txtView = (TextView) getView().findViewById(R.id.tvChoseFile);
            if (txtView != null )
            {
                txtView.setText("");
                if (selectedImageUri != null) {
                    txtView.setText(selectedImageUri.toString());
                }
            }
        }
    }
    /**
     * Called from onActivityCreated, so with a retained instance it runs again whenever the
     * activity is recreated; the list check below decides whether the countries are fetched again.
     */
    public void setView(){
        // Fetches only when there is no usable list: for example, a retained list of five
        // countries skips the request, while an empty list fetches it again.
        if (countryList == null || (countryList != null && countryList.size() == 0))
        {
            new DoGetCountryList().execute();
        }
        if (getView() != null)
        {
            Button btn = (Button) getView().findViewById(R.id.btnChoseFile);
            if (btn != null)
            {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectImage();
                    }
                });
            }

            btn = (Button) getView().findViewById(R.id.btn_register);
            if (btn != null)
            {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity()!=null)
                MyTracker.instance(getActivity()).trackLink(new MyTracker.LinkEvent("RegisterNow","Click",""));
                        // The fields are read on every click. Checks run in the order name, email,
                        // password, country, and only the first failure is reported: an empty
                        // email and an empty password together give only INVALID_EMAIL.
                        Spinner spinner = (Spinner) getView().findViewById(R.id.spin_select_country);
                        String title = ((EditText) getView().findViewById(R.id.edtTitle)).getText().toString();
                        String email = ((EditText) getView().findViewById(R.id.et_email_address)).getText().toString();
                        String password = ((EditText) getView().findViewById(R.id.et_password)).getText().toString();
                        // Reset on each click so an error from an earlier click cannot block a
                        // valid submission.
                        errorMsg=null;
                        if (title == null || (title != null && title.equals("")))
                        {

                           errorMsg=INVALID_NAME;
                        }
                        else if (email == null || (email != null && email.equals("")))
                        {

                            errorMsg=INVALID_EMAIL;
                        }
                        else if (password == null || (password != null && password.equals("")))
                        {

                            errorMsg=INVALID_PASSWORD;
                        }
                        else if (spinner.getSelectedItemPosition() == 0)
                        {

                            errorMsg=INVALID_COUNTRY;
                        }
                       if (errorMsg==null)
                        {
                            if (userModel == null)
                            {
                                userModel = new UserModel();
                            }
                            userModel.setDisplayName(title);
                            userModel.setEmail(email);
                            userModel.setUserPassword(password);
                            // The first spinner entry is the placeholder, so countries start at position 1
                            if (countryList != null && spinner.getSelectedItemPosition() <= countryList.size()) {
                                // With a three-country list the spinner has positions 0 to 3;
                                // position 3 passes the check and reads index 2, the last country.
                                // If countryList is null, the country ID keeps its earlier value.
                                CountryModel countryModel = countryList.get(spinner.getSelectedItemPosition() - 1);
                                if (countryModel != null) {
                                    userModel.setCountryID(countryModel.getCountryId());
                                }
                            }
                            // The handle is stored so onStop can cancel the task; the task reads
                            // userModel and selectedImageUri.
                            mDoRegister = new DoRegister().execute();
                        }
                        else {
showErrorMessage();
                        }
                    }
                });
            }
        }
    }

    String errorMsg=null;
    /**
     * Shows errorMsg, set by the register button's validation; showMessage shows the separate
     * message field instead.
     */
    public void showErrorMessage()
    {
        // Builds the dialog from getActivity(), so the fragment must be attached when this runs.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set title
        alertDialogBuilder.setTitle("Warning");
        alertDialogBuilder.setIcon(R.drawable.ic_baseline_warning_24);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(errorMsg);
        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        alertDialogBuilder.create().show();


    }

    /**
     * Rebuilds the spinner adapter from countryList: the placeholder comes first, then each
     * country name in list order, so list index i appears at position i+1. A null list gives an
     * empty adapter with no placeholder.
     */
    public void updateSpinner()
    {
        if (getView() != null)
        {
            Spinner spinner = (Spinner) getView().findViewById(R.id.spin_select_country);
            if (spinner != null)
            {
                ArrayList<String> list = new ArrayList<>();
                if (countryList != null)
                {
                    list.add("Select a Country");

                    for (int i = 0; i < countryList.size(); i++)
                    {
                        list.add(countryList.get(i).getCountryName());
                    }
                }
                SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), list, 2);
                spinner.setAdapter(adapter);
            }
        }

    }
    /**
     * Set by the Google and Facebook tasks just before they call showMessage for an unhandled
     * error code.
     */
    String message;
    /**
     * Same warning dialog as showErrorMessage, but it shows the server text in message.
     */
    public void showMessage()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set title
        alertDialogBuilder.setTitle("Warning");
        alertDialogBuilder.setIcon(R.drawable.ic_baseline_warning_24);
        alertDialogBuilder.setCancelable(true);



            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            alertDialogBuilder.create().show();


    }
    /**
     * Loads the country list: a progress dialog in onPreExecute, the request in doInBackground,
     * and the outcome on the UI thread in onPostExecute. Its own resultModel field hides the
     * fragment's field of the same name.
     */
    public class DoGetCountryList extends AsyncTask<Void, Void, Void>
    {
        CountryModel.CountryResponseModel resultModel;

        public DoGetCountryList()
        {

        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The task itself is passed as the key, so hideProgressDialogBox(this) closes this
            // same dialog.
            UIUtils.showProgressDialogBox(getActivity(),getResources().getString(R.string.plz_wait_while),this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            resultModel = null;
            CountryModel countryModel = new CountryModel();
            // getActivity() is called here on the background thread, so the context may be null if
            // the fragment has already been detached.
            resultModel= countryModel.getCountryList(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UIUtils.hideProgressDialogBox(this);
            // A detached fragment drops the result silently, since the spinner, dialogs and toasts
            // all need the activity.
            if (getActivity() != null)
            {
                if (resultModel != null)
                {
                    // Code 0 stores the list and fills the spinner; -14 opens the country
                    // selection dialog with the server message; -11 stores that message through
                    // AppVersionModel and shows the upgrade dialog; any other code shows the
                    // message as a toast.
                    if (resultModel.getD().getErrorCode() == 0)
                    {
                        countryList = resultModel.getD().getResult();
                        updateSpinner();

                    }
                    else if (resultModel.getD().getErrorCode() == -14)
                    {
                        UIUtils.showCountrySelectionDialog(getActivity(),resultModel.getD().getMessage());
                    }
                    else if (resultModel.getD().getErrorCode() == -11)
                    {
                        AppVersionModel.setStoreAppStoreErrorMsg(getActivity(),resultModel.getD().getMessage());
                        UIUtils.showUpgradeDialog(getActivity(),resultModel.getD().getMessage());
                    }
                    else
                    {
                        Toast.makeText(getActivity(),resultModel.getD().getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // A null result, meaning no response model was produced, gives a generic toast
                    // instead.
                    Toast.makeText(getActivity(),"fail to connect",Toast.LENGTH_LONG).show();
                }
            }


        }
    }
    /**
     * Sends the registration with the picked image and acts on the response code in the same way
     * as the country task, with one extra case: code 10 opens ConfirmPage. Its own resultModel
     * field hides the fragment's field.
     */
    public class DoRegister extends AsyncTask<Void, Void, Void>
    {
        UserModel.UserResponseModel resultModel;

        public DoRegister()
        {

        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            UIUtils.showProgressDialogBox(getActivity(),getResources().getString(R.string.plz_wait_while),this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            resultModel = null;
            if (userModel != null)
            resultModel= userModel.doRegister(getActivity(),selectedImageUri);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UIUtils.hideProgressDialogBox(this);
            {
                if (getActivity() != null)
                {
                    if (resultModel != null)
                    {
                        if (resultModel.getResponseBody().getErrorCode() == 0)
                        {
                            // On success the returned user is saved and the home activity is
                            // started from the application context.
                            UserModel.saveUserModel(getActivity(),resultModel.getResponseBody().getUserModel());
                            MainActivity.startHomeActivity(getActivity().getApplicationContext());

                        }
                        else if (resultModel.getResponseBody().getErrorCode() == 10)
                        {
                            // The server message goes to ConfirmPage under the "mes" extra.
                            Intent intent = new Intent(getActivity(), ConfirmPage.class);
                            intent.putExtra("mes", resultModel.getResponseBody().getMessage());
                            startActivity(intent);
                        }
                        else if (resultModel.getResponseBody().getErrorCode() == -14)
                        {
                            UIUtils.showCountrySelectionDialog(getActivity(),resultModel.getResponseBody().getMessage());
                        }
                        else if (resultModel.getResponseBody().getErrorCode() == -11)
                        {
                            AppVersionModel.setStoreAppStoreErrorMsg(getActivity(),resultModel.getResponseBody().getMessage());
                            UIUtils.showUpgradeDialog(getActivity(),resultModel.getResponseBody().getMessage());
                        }
                        else
                        {
                            Toast.makeText(getActivity(),resultModel.getResponseBody().getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(),"fail to connect",Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }
    /**
     * Sends googleUserModel to the server and handles the reply. It has no result field of its
     * own, so it writes the fragment's resultModel and clears it in onPreExecute on the UI thread,
     * so a reply left from an earlier run is never shown.
     */
    public class DoGoogleLogin extends AsyncTask<Void, Void, Void>
    {


        public DoGoogleLogin()
        {

        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            resultModel = null;
            UIUtils.showProgressDialogBox(getActivity(),getResources().getString(R.string.plz_wait_while),this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (getActivity() != null)
                {
                    // googleUserModel is always set by handleSignInResult before this task is
                    // started there.
                    resultModel =googleUserModel.doGoogleLogin(getActivity());
                }
            }catch (Exception e)
            {
                Logger.dump(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UIUtils.hideProgressDialogBox(this);
            if (getActivity() != null)
            {
                if (resultModel != null)
                {
                    if (resultModel.getResponseBody().getErrorCode() == 0)
                    {
                        UserModel.saveUserModel(getActivity(),resultModel.getResponseBody().getUserModel());
                        MainActivity.startHomeActivity(getActivity().getApplicationContext());

                    }
                    else if (resultModel.getResponseBody().getErrorCode() == -14)
                    {
                        UIUtils.showCountrySelectionDialog(getActivity(),resultModel.getResponseBody().getMessage());
                    }
                    else if (resultModel.getResponseBody().getErrorCode() == -11)
                    {
                        AppVersionModel.setStoreAppStoreErrorMsg(getActivity(),resultModel.getResponseBody().getMessage());
                        UIUtils.showUpgradeDialog(getActivity(),resultModel.getResponseBody().getMessage());
                    }
                    else
                    {
                        // Unlike DoRegister, an unhandled code shows the server text in a dialog
                        // through showMessage rather than a toast.
                        message=resultModel.getResponseBody().getMessage();
                        showMessage();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),"fail to connect",Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Runs the Facebook profile request. doInBackground assigns no result itself; onPostExecute
     * reads the fragment's public resultModel, which was cleared in onPreExecute, so the outcome
     * depends on what getFacebookData stores there before it returns.
     */
    public class DoFacebookLogin extends AsyncTask<Void, Void, Void>
    {


        public DoFacebookLogin()
        {

        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            resultModel = null;
            UIUtils.showProgressDialogBox(getActivity(),getResources().getString(R.string.plz_wait_while),this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (getActivity() != null)
                {
                    // The fragment itself is passed, so the call can reach its fields and
                    // activity.
                    UserModel.getFacebookData(RegisterFragment.this);
                }
            }catch (Exception e)
            {
                Logger.dump(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UIUtils.hideProgressDialogBox(this);
            if (getActivity() != null)
            {
                if (resultModel != null)
                {
                    // Routes the response exactly as DoGoogleLogin does: 0 saves the user and goes
                    // home, -14 and -11 show their dialogs, and any other code goes to
                    // showMessage.
                    if (resultModel.getResponseBody().getErrorCode() == 0)
                    {
                        UserModel.saveUserModel(getActivity(),resultModel.getResponseBody().getUserModel());
                        MainActivity.startHomeActivity(getActivity().getApplicationContext());

                    }
                    else if (resultModel.getResponseBody().getErrorCode() == -14)
                    {
                        UIUtils.showCountrySelectionDialog(getActivity(),resultModel.getResponseBody().getMessage());
                    }
                    else if (resultModel.getResponseBody().getErrorCode() == -11)
                    {
                        AppVersionModel.setStoreAppStoreErrorMsg(getActivity(),resultModel.getResponseBody().getMessage());
                        UIUtils.showUpgradeDialog(getActivity(),resultModel.getResponseBody().getMessage());
                    }
                    else
                    {
                        message=resultModel.getResponseBody().getMessage();
                        showMessage();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),"fail to connect",Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
