/*
 * Dialog that makes the user pick India or another country, sends that choice to update the saved
 * user and then opens the web activity. Once attached, it loads the country list in a background
 * task and fills the spinner, while the spinner and submit button start dimmed and disabled. The
 * two checkboxes exclude each other through onCheckedChanged, and the spinner is usable only while
 * the other-countries box is checked. onClick copies the checkbox state and spinner position into
 * fields that DoRegister reads on its worker thread, where the position is mapped back into
 * countryList.
 */
package com.bravotra;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravotra.app.AppVersionModel;
import com.bravotra.app.CountryModel;
import com.bravotra.app.CustomFontCheckBox;
import com.bravotra.app.UserModel;
import com.bravotra.uiutils.UIUtils;
import com.bravotra.web.CricBattleWebActivity;

import java.util.ArrayList;

public class CountrySelectionDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Country id sent in place of a spinner choice whenever the India box is checked at submit
     * time.
     */
    public static final int INDIA_ID = 3;
    CustomFontCheckBox cbIndia, cbCountries;
    Spinner spCountries;
    /**
     * Snapshots of the checkboxes taken in onClick just before DoRegister starts; isIndia decides
     * which id that task sends.
     */
    boolean isIndia = false, isSelectedCountry = false;
    /**
     * Spinner position captured on submit; 0 is the header, and a value of n maps to countryList
     * index n - 1.
     */
    private int selectedItemPosition;
    String message;

    EditText edtEmail;
    Button btnSubmit;

    public static CountrySelectionDialog newInstance(String message) {
        CountrySelectionDialog frag = new CountrySelectionDialog();
        frag.message = message;
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog window span the full width while its height follows the content; done
        // here because the dialog's window exists by onStart.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.country_selection_dialog, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView();
    }

    private void setView() {
        if (getView() != null) {
            initViews();
            // Country loading runs asynchronously; the widgets below are set up right away and
            // updateSpinner fills the list later.
            new DoGetCountryList().execute();
            btnSubmit.setOnClickListener(this);
            cbCountries.setOnCheckedChangeListener(this);
            cbIndia.setOnCheckedChangeListener(this);
            // Initial state: spinner and submit are dimmed to 0.4 alpha and disabled until a
            // checkbox is checked.
            spCountries.setEnabled(false);
            spCountries.setAlpha(0.4f);
            btnSubmit.setAlpha(0.4f);
            btnSubmit.setEnabled(false);
        }
    }

    private void initViews() {
        cbIndia = (CustomFontCheckBox) getView().findViewById(R.id.cbIndia);
        cbCountries = (CustomFontCheckBox) getView().findViewById(R.id.cbCountries);
        spCountries = (Spinner) getView().findViewById(R.id.spCountries);
        btnSubmit = (Button) getView().findViewById(R.id.btnSubmit);
        edtEmail = (EditText) getView().findViewById(R.id.edtEmail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:

                selectedItemPosition = spCountries.getSelectedItemPosition();
                // Position 0 is the "Select a Country" header and an empty spinner (the list did
                // not load) gives -1, so this rejects a submit with no real country and India
                // unchecked.
                if (selectedItemPosition <= 0 && !cbIndia.isChecked()) {
                    if (selectedItemPosition <= 0 && !cbIndia.isChecked()) {
                        Toast.makeText(getActivity(), "Select a Country", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.error_invalid_email, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Stored in fields because DoRegister reads them from doInBackground, where
                    // view state is not read.
                    isIndia = cbIndia.isChecked();
                    isSelectedCountry = cbCountries.isChecked();

                    new DoRegister().execute();

                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other through chooseIndia or chooseOtherCountry, which
        // fires this listener again with isChecked false; for cbCountries that disables the
        // spinner, for cbIndia it does nothing.
        switch (buttonView.getId()) {
            case R.id.cbCountries:
                if (isChecked) {
                    // Submit is never disabled again after this; onClick does the final
                    // validation.
                    btnSubmit.setAlpha(1f);
                    btnSubmit.setEnabled(true);
                    chooseOtherCountry();
                } else {
                    disableCountrySpinner();
                }
                break;
            case R.id.cbIndia:
                if (isChecked) {
                    btnSubmit.setAlpha(1f);
                    btnSubmit.setEnabled(true);
                    chooseIndia();
                }

                break;
        }
    }

    private void disableCountrySpinner() {
        spCountries.setEnabled(false);
        spCountries.setAlpha(0.4f);

    }

    private void chooseOtherCountry() {
        cbIndia.setChecked(false);
        spCountries.setEnabled(true);
        spCountries.setAlpha(1f);
    }

    private void chooseIndia() {
        cbCountries.setChecked(false);
        spCountries.setEnabled(false);
        spCountries.setAlpha(0.4f);
    }


    /**
     * Filled by DoGetCountryList on success; updateSpinner and DoRegister index into it, with
     * spinner positions one higher because of the header entry.
     */
    public ArrayList<CountryModel> countryList;

    public void updateSpinner() {
        if (getView() != null) {
            ArrayList<String> countryNameList = new ArrayList<>();
            // Stays 0, the header, when no country has id 24 or the list is null.
            int selectedPosition = 0;
            // A null list yields an empty adapter with no header, so getSelectedItemPosition later
            // gives -1.
            if (countryList != null) {

                countryNameList.add("Select a Country");
                for (int i = 0; i < countryList.size(); i++) {
                    // Add country names to the spinner
                    countryNameList.add(countryList.get(i).getCountryName());
                    // Preselect the country with id 24; spinner positions are shifted by the header entry
                    if (countryList.get(i).getCountryId() == 24) {
                        // For example, if id 24 is at countryList index 5, the spinner selects
                        // position 6.
                        selectedPosition = i + 1;
                    }
                }
            }

            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), countryNameList, 2);
            spCountries.setAdapter(spinnerAdapter);
            spCountries.setSelection(selectedPosition);
        }
    }

    /**
     * Loads the country list off the UI thread, with a progress dialog shown in onPreExecute and
     * hidden in onPostExecute.
     */
    public class DoGetCountryList extends AsyncTask<Void, Void, Void> {

        CountryModel.CountryResponseModel resultModel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UIUtils.showProgressDialogBox(getActivity(), getResources().getString(R.string.plz_wait_while), this);
        }

        @Override
        protected Void doInBackground(Void... voids) {


            CountryModel countryModel = new CountryModel();

            // The result is kept in a field so onPostExecute, on the UI thread, can act on it;
            // null is treated as a connection failure.
            resultModel = countryModel.getCountryList(getActivity());


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UIUtils.hideProgressDialogBox(this);
            if (getActivity() != null) {
                if (resultModel != null) {

                    // Error code 0 fills the spinner; -14 reopens a country selection dialog with
                    // the server message; -11 stores that message through AppVersionModel and
                    // shows the upgrade dialog; any other code just toasts the message.
                    if (resultModel.getD().getErrorCode() == 0) {
                        countryList = resultModel.getD().getResult();
                        updateSpinner();
                    } else if (resultModel.getD().getErrorCode() == -14) {
                        UIUtils.showCountrySelectionDialog(getActivity(), resultModel.getD().getMessage());
                    } else if (resultModel.getD().getErrorCode() == -11) {
                        AppVersionModel.setStoreAppStoreErrorMsg(getActivity(), resultModel.getD().getMessage());
                        UIUtils.showUpgradeDialog(getActivity(), resultModel.getD().getMessage());
                    } else {
                        Toast.makeText(getActivity(), resultModel.getD().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Fail to connect", Toast.LENGTH_LONG).show();

                }

            }
        }

    }

    /**
     * Sends the chosen country id to update the saved user, then on success replaces the task with
     * the web activity.
     */
    public class DoRegister extends AsyncTask<Void, Void, Void> {
        UserModel userModel;
        UserModel.UserResponseModel resultModel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UIUtils.showProgressDialogBox(getActivity(), getResources().getString(R.string.plz_wait_while), this);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            userModel = UserModel.getUserModel(getActivity());
            // Without a saved user model no request is made and resultModel stays null, which
            // onPostExecute reports as a failure to connect.
            if (userModel != null) {

                if (isIndia) {
                    resultModel = userModel.updateMissingInfo(getActivity(), userModel, INDIA_ID);
                } else {
                    // Maps the spinner position back past the header: position 3 becomes
                    // countryList index 2.
                    resultModel = userModel.updateMissingInfo(getActivity(), userModel, countryList.get(selectedItemPosition - 1).getCountryId());
                }

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UIUtils.hideProgressDialogBox(this);
            // The dialog is dismissed before the result is checked, so every outcome, errors
            // included, closes it.
            dismiss();

            if (getActivity() != null) {
                if (resultModel != null) {
                    if (resultModel.getResponseBody().getErrorCode() == 0) {
                        // The user model returned by the server replaces the stored one before the
                        // web activity starts.
                        UserModel.saveUserModel(getActivity(), resultModel.getResponseBody().getUserModel());

                        Intent intent = new Intent(getActivity(), CricBattleWebActivity.class);
                        // These flags start the web activity in a new task and clear the existing
                        // one, so Back cannot return to earlier screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(intent);
                        // finishAffinity exists from API 16; older versions only finish the
                        // current activity.
                        if (Build.VERSION.SDK_INT >= 16) {
                            getActivity().finishAffinity();
                        } else {
                            getActivity().finish();
                        }
                        Toast.makeText(getActivity(), resultModel.getResponseBody().getMessage(), Toast.LENGTH_LONG).show();
                    } else if (resultModel.getResponseBody().getErrorCode() == -14) {
                        UIUtils.showCountrySelectionDialog(getActivity(), resultModel.getResponseBody().getMessage());
                    } else if (resultModel.getResponseBody().getErrorCode() == -11) {
                        AppVersionModel.setStoreAppStoreErrorMsg(getActivity(), resultModel.getResponseBody().getMessage());
                        UIUtils.showUpgradeDialog(getActivity(), resultModel.getResponseBody().getMessage());
                    } else {
                        Toast.makeText(getActivity(), resultModel.getResponseBody().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Fail to connect", Toast.LENGTH_LONG).show();

                }

            }
        }

    }


}
