/*
 * Lets the user request a password reset by email. Tapping submit with a non-empty email stores it
 * in a UserModel and starts DoForgotPassword. That task shows a progress dialog, calls
 * doForgotPassword off the main thread, and then shows the server's message in a dialog, or a
 * toast when no result came back. The fragment is retained across configuration changes, and
 * onStop cancels a running request and hides its dialog.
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

import com.bravotra.app.UserModel;
import com.bravotra.uiutils.UIUtils;

public class ForgotPasswordFragment extends Fragment {

    /**
     * Created on the first submit and reused, so each later submit only replaces the email.
     */
    private UserModel userModel = null;
    /**
     * Kept so onStop can cancel the latest request.
     */
    public AsyncTask<Void,Void,Void> mDoForgotPassword;
    /**
     * Written by onPostExecute just before showMessage reads it.
     */
    String message;


    public static ForgotPasswordFragment newInstance() {
        return(new ForgotPasswordFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (inflater.inflate(R.layout.forgot_password_view, container, false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // onActivityCreated runs after onCreateView, so getView() inside setView returns the
        // inflated layout.
        setView();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mDoForgotPassword != null && mDoForgotPassword.getStatus() == AsyncTask.Status.RUNNING){
            // A cancelled AsyncTask never reaches onPostExecute, so the progress dialog would stay
            // up unless it is hidden here.
            mDoForgotPassword.cancel(true);
            UIUtils.hideProgressDialogBox(mDoForgotPassword);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(getActivity() != null){
            // Sets the title in the action bar's custom header view, if the activity has installed
            // one.
            View view = getActivity().getActionBar().getCustomView();
            if(view != null){
                TextView headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
                if(headerTitle != null){
                    headerTitle.setText(getActivity().getResources().getString(R.string.forgot_password_title));
                }
            }
        }
    }

    public void setView(){
        if(getView() != null) {
            Button btnSubmit = (Button)getView().findViewById(R.id.btn_submit);
            if(btnSubmit != null) {
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getView() != null) {
                            EditText etEmail = (EditText)getView().findViewById(R.id.et_email_address);
                            if(etEmail != null){
                                String emailAddress = etEmail.getText().toString();
                               // toString never yields null, so only an empty field is rejected; a
                               // field holding only spaces still starts a request.
                               if(emailAddress!=null && emailAddress.length()>0) {
                                   if(userModel == null){
                                       userModel = new UserModel();
                                   }
                                   userModel.setEmail(emailAddress);
                                   mDoForgotPassword = new DoForgotPassword().execute();
                               }
                               else {
                                   showErrorMessage();
                               }
                            }
                        }
                    }
                });
            }
        }
    }

    public void showErrorMessage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Warning");
        builder.setIcon(R.drawable.ic_baseline_warning_24);
        builder.setCancelable(true);
        builder.setMessage("Please Provide Email");
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showMessage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Warning");
        builder.setIcon(R.drawable.ic_baseline_warning_24);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public class DoForgotPassword extends AsyncTask<Void,Void,Void>{
        UserModel.UserResponseModel resultModel;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task itself is the key that hideProgressDialogBox later receives.
            UIUtils.showProgressDialogBox(getActivity(), getResources().getString(R.string.plz_wait_while), this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(userModel != null){
                // resultModel stays null when userModel is null or the call returns null, and
                // onPostExecute reports that as a connection failure.
                resultModel = userModel.doForgotPassword(getActivity());
            }
            return(null);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            UIUtils.hideProgressDialogBox(this);
            // Nothing is shown once the fragment has no activity.
            if(getActivity() != null){
                if(resultModel!=null){
                    message=resultModel.getResponseBody().getMessage();
                    showMessage();
                }
                else {
                    Toast.makeText(getActivity(),"fail to connect",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
