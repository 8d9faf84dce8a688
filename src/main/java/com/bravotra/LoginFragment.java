/*
 * Signs a user in by email and password. The sign-in button checks both fields, fills a UserModel
 * that is kept between clicks, and starts a DoLogin task whose progress dialog is tied to that
 * task. The task calls UserModel.doLogin off the main thread, then returns to the main thread to
 * hide the dialog and act on the answer. The click handler, the task and showMessage share the
 * message field, which is set just before each dialog is shown. The forgot-password button puts
 * ForgotPasswordFragment in place of this screen.
 */
package com.bravotra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravotra.app.AppVersionModel;
import com.bravotra.app.UserModel;
import com.bravotra.uiutils.MyTracker;
import com.bravotra.uiutils.UIUtils;

/**
 * Email sign-in. The server's error code decides what follows: 0 stores the user and opens the
 * web home, -14 asks for the country, -11 asks for an update, anything else shows its message.
 */
public class LoginFragment extends Fragment {

    /**
     * The two texts that showMessage shows when a field is left empty.
     */
    private final String INVALID_EMAIL = "provide valid email";
    private final String INVALID_PASSWORD = "provide password";
    private String mTrackName = "LoginView";
    /**
     * Created on the first valid click and reused after that; each click writes email and password
     * into it before the task reads them.
     */
    private UserModel userModel = null;
    /**
     * The task in flight, kept so onStop can cancel it; each valid click replaces it with a new
     * task.
     */
    public AsyncTask<Void, Void, Void> mDoLogin;
    /**
     * What showMessage shows; every caller sets it first.
     */
    String message;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment object, and with it userModel and mDoLogin, across a configuration
        // change. setView can run here because onActivityCreated comes after onCreateView, so
        // getView is already set.
        setRetainInstance(true);
        // Without this, onPrepareOptionsMenu is not called and the header title is never set.
        setHasOptionsMenu(true);
        setView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view under mTrackName each time the screen comes back to the front.
        if (getActivity() != null)
            MyTracker.instance(getActivity()).trackPage(new MyTracker.ActivityMeasurement(mTrackName, ""));
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled task skips onPostExecute, so its progress dialog is hidden here.
        if (mDoLogin != null && mDoLogin.getStatus() == AsyncTask.Status.RUNNING) {
            mDoLogin.cancel(true);
            UIUtils.hideProgressDialogBox(mDoLogin);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The title lives in the action bar's custom view. Each lookup is checked, so a bar
        // without that view or text view is left alone.
        if (getActivity() != null && getActivity().getActionBar() != null) {
            View view = getActivity().getActionBar().getCustomView();
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.tv_header_title);
                if (textView != null) {
                    textView.setText(getActivity().getResources().getString(R.string.login_title));
                }
            }
        }
    }

    public void setView() {
        // Before the view exists this does nothing, and no listeners are set.
        if (getView() != null) {
            Button btn = (Button) getView().findViewById(R.id.btn_signIn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null)
                        MyTracker.instance(getActivity()).trackLink(new MyTracker.LinkEvent("SignInNow", "Click", ""));
                    String email = ((EditText) getView().findViewById(R.id.et_email_address)).getText().toString();
                    String password = ((EditText) getView().findViewById(R.id.et_password)).getText().toString();
                    // One message at a time, in email, password order; nothing is sent.
                    if (email.equals("")) {
                        message = INVALID_EMAIL;
                        showMessage();
                    } else if (password.equals("")) {
                        message = INVALID_PASSWORD;
                        showMessage();
                    } else {
                        if (userModel == null) {
                            userModel = new UserModel();
                        }
                        userModel.setEmail(email);
                        userModel.setUserPassword(password);
                        // execute returns the task itself, so mDoLogin holds the running task.
                        mDoLogin = new DoLogin().execute();
                    }
                }
            });

            btn = (Button) getView().findViewById(R.id.btn_forgot_password);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // addToBackStack lets Back return to this sign-in screen.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, ForgotPasswordFragment.newInstance())
                            .addToBackStack(null).commit();
                }
            });
        }
    }

    /**
     * Builds a new dialog on each call with the current message; its OK button only closes it.
     */
    public void showMessage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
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
     * One sign-in attempt. onPreExecute and onPostExecute run on the main thread, and
     * doInBackground runs off it.
     */
    public class DoLogin extends AsyncTask<Void, Void, Void> {
        /**
         * Set by doInBackground; null when the server gave no answer or an answer that could not
         * be read.
         */
        UserModel.UserResponseModel resultModel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Passing this ties the dialog to this task, so that hideProgressDialogBox(this)
            // closes this task's dialog.
            UIUtils.showProgressDialogBox(getActivity(), getResources().getString(R.string.plz_wait_while), this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the email and password that the click handler set just before execute.
            resultModel = userModel.doLogin(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UIUtils.hideProgressDialogBox(this);
            // The fragment may have left its activity by the time the answer comes back, and every
            // step below needs it, so nothing happens then.
            if (getActivity() != null) {
                if (resultModel != null) {
                    if (resultModel.getResponseBody().getErrorCode() == 0) {
                        // The user from the server's answer is stored, not the typed fields.
                        UserModel.saveUserModel(getActivity(), resultModel.getResponseBody().getUserModel());
                        MainActivity.startHomeActivity(getActivity().getApplicationContext());
                    } else if (resultModel.getResponseBody().getErrorCode() == -14) {
                        UIUtils.showCountrySelectionDialog(getActivity(), resultModel.getResponseBody().getMessage());
                    } else if (resultModel.getResponseBody().getErrorCode() == -11) {
                        // The message is written to the preferences as well as shown in the
                        // dialog.
                        AppVersionModel.setStoreAppStoreErrorMsg(getActivity(), resultModel.getResponseBody().getMessage());
                        UIUtils.showUpgradeDialog(getActivity(), resultModel.getResponseBody().getMessage());
                    } else {
                        message = resultModel.getResponseBody().getMessage();
                        showMessage();
                    }
                } else {
                    // A null result means there was no answer to read.
                    Toast.makeText(getActivity(), "fail to connect", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
