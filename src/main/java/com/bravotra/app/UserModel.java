/*
 * Holds account fields, converts them to and from the JSON used by the server and the preferences,
 * and sends them. Every request method goes through send, which adds the action, each set field
 * and a positive CountryID to the form. It posts the form through RestJsonClient and reads the
 * answer under "ResponseBody", along with any UserModel in it. The signed-in user is stored as
 * JSON text in a private preferences file, and getUserModel rebuilds it with fromJson. toJson
 * never writes the password, so a stored user has none.
 */
package com.bravotra.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.bravotra.RegisterFragment;
import com.bravotra.uiutils.Logger;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A user account. The signed-in user is kept in the preferences (getUserModel/saveUserModel);
 * the request methods send the fields that were set, with their action, and block on the network.
 */
public class UserModel {

    private static final String PREFERENCES = "userModelPreference";
    private static final String USER_MODEL = "userModel";

    private String userID;
    private String UID;
    private String email;
    private String userName;
    private String displayName;
    private String photoURL;
    private String userPassword;
    /**
     * 0 means no country; send leaves it out unless it is positive.
     */
    private int countryID;
    private AppVersionModel appVersionInfo;

    public String getUserID() {
        return userID;
    }

    public String getUID() {
        return UID;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }

    public AppVersionModel getAppVersionInfo() {
        return appVersionInfo;
    }

    public void setAppVersionInfo(AppVersionModel appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public static UserModel getUserModel(Context context) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(USER_MODEL, null);
        try {
            // Stored text that is not valid JSON gives null, the same as when nobody is signed in.
            return json == null ? null : fromJson(new JSONObject(json));
        } catch (JSONException e) {
            Logger.dump(e);
            return null;
        }
    }

    /**
     * Stores the user; null signs the user out.
     */
    public static void saveUserModel(Context context, UserModel userModel) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        try {
            // Putting null removes the key, so getUserModel returns null afterwards.
            editor.putString(USER_MODEL, userModel == null ? null : userModel.toJson().toString());
        } catch (JSONException e) {
            // If the conversion fails, apply still runs with no change, so the earlier stored user
            // stays.
            Logger.dump(e);
        }
        editor.apply();
    }

    static UserModel fromJson(JSONObject json) {
        UserModel userModel = new UserModel();
        // Missing keys stay null, and a missing CountryID becomes 0.
        userModel.userID = json.optString("UserID", null);
        userModel.UID = json.optString("UID", null);
        userModel.email = json.optString("Email", null);
        userModel.userName = json.optString("UserName", null);
        userModel.displayName = json.optString("DisplayName", null);
        userModel.photoURL = json.optString("PhotoURL", null);
        userModel.countryID = json.optInt("CountryID");
        userModel.appVersionInfo = AppVersionModel.fromJson(json.optJSONObject("AppVersionInfo"));
        return userModel;
    }

    JSONObject toJson() throws JSONException {
        // JSONObject drops a key whose value is null, so unset fields are left out. userPassword
        // is never written.
        JSONObject json = new JSONObject().put("UserID", userID).put("UID", UID).put("Email", email)
                .put("UserName", userName).put("DisplayName", displayName).put("PhotoURL", photoURL)
                .put("CountryID", countryID);
        if (appVersionInfo != null) {
            json.put("AppVersionInfo", appVersionInfo.toJson());
        }
        return json;
    }

    public UserResponseModel doLogin(Context context) {
        // Each request starts from an empty map, which send then fills.
        return send(context, "login", new HashMap<String, String>());
    }

    public UserResponseModel doForgotPassword(Context context) {
        return send(context, "forgotpassword", new HashMap<String, String>());
    }

    public UserResponseModel doGoogleLogin(Context context) {
        return send(context, "googlelogin", new HashMap<String, String>());
    }

    /**
     * The picked picture, when there is one, goes with the account as Base64 text.
     */
    public UserResponseModel doRegister(Context context, Uri imageUri) {
        HashMap<String, String> parameterMap = new HashMap<String, String>();
        // A picture that can't be read is logged, and the account is registered without it.
        if (imageUri != null) {
            try {
                // readAll reads the whole picture into memory and closes the stream.
                byte[] image = RestJsonClient.readAll(context.getContentResolver().openInputStream(imageUri));
                // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form
                // value.
                parameterMap.put("ProfileImage", Base64.encodeToString(image, Base64.NO_WRAP));
            } catch (Exception e) {
                Logger.dump(e);
            }
        }
        return send(context, "register", parameterMap);
    }

    public UserResponseModel updateMissingInfo(Context context, UserModel userModel, int countryID) {
        // Sets the country on the given user, not on this one, and sends that user's fields.
        userModel.setCountryID(countryID);
        return userModel.send(context, "updatemissinginfo", new HashMap<String, String>());
    }

    /**
     * Signs in with the Facebook user that the SDK holds, leaving the server's answer in the
     * fragment's resultModel for DoFacebookLogin to read.
     */
    public static void getFacebookData(RegisterFragment fragment) {
        Profile profile = Profile.getCurrentProfile();
        // With no current profile nothing is sent, and the fragment's resultModel is left as it
        // was.
        if (profile != null) {
            UserModel facebookUserModel = new UserModel();
            // The Facebook id goes in as the user name.
            facebookUserModel.setUserName(profile.getId());
            facebookUserModel.setDisplayName(profile.getName());
            fragment.resultModel = facebookUserModel.send(fragment.getActivity(), "facebooklogin", new HashMap<String, String>());
        }
    }

    /**
     * An answer of -14 that carries the account makes it the stored user, so that the country
     * dialog can complete it.
     */
    private UserResponseModel send(Context context, String action, HashMap<String, String> parameterMap) {
        // The caller's map is filled in place, so an entry already in it, such as ProfileImage, is
        // sent along with the fields.
        parameterMap.put("action", action);
        // Each field is sent under its key only when it is set. For example, a login with just
        // email and password sends action, Email and Password.
        String[][] fields = {{"UserID", userID}, {"Email", email}, {"UserName", userName},
                {"DisplayName", displayName}, {"PhotoURL", photoURL}, {"Password", userPassword}};
        for (String[] field : fields) {
            if (field[1] != null) {
                parameterMap.put(field[0], field[1]);
            }
        }
        if (countryID > 0) {
            parameterMap.put("CountryID", String.valueOf(countryID));
        }
        UserResponseModel responseModel = new UserResponseModel();
        // read fills the error code and message. Null means there was no answer, or no
        // "ResponseBody" object in it.
        JSONObject body = responseModel.responseBody.read(RestJsonClient.getServerData(context, parameterMap), "ResponseBody");
        if (body == null) {
            return null;
        }
        JSONObject user = body.optJSONObject("UserModel");
        // The answer's account, when there is one, is kept beside the code and message.
        responseModel.responseBody.userModel = user == null ? null : fromJson(user);
        if (responseModel.responseBody.getErrorCode() == -14 && responseModel.responseBody.userModel != null) {
            saveUserModel(context, responseModel.responseBody.userModel);
        }
        return responseModel;
    }

    public static class UserResponseModel {
        private final ResponseBody responseBody = new ResponseBody();

        public ResponseBody getResponseBody() {
            return responseBody;
        }
    }

    /**
     * Adds the user from the answer to the error code and message of ServerResponse.
     */
    public static class ResponseBody extends ServerResponse {
        private UserModel userModel;

        public UserModel getUserModel() {
            return userModel;
        }
    }
}
