/*
 * Turns a push payload's text into a model. Top-level keys are read one by one, and the user info
 * is built from the first object of the user_info array.
 */
package com.bravotra.app;

import com.bravotra.uiutils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A push's data payload. Nested values such as the user info come as JSON arrays, once the
 * messaging service has parsed them back from text.
 */
public class NotificationResponseModel {

    private String messageTitle;
    private String message;
    private String imageURL;
    private String webUrl;
    private int actionId;
    private int sTId;
    private UserModel userInfo;

    /**
     * Null when the payload is not JSON.
     */
    public static NotificationResponseModel parseData(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            NotificationResponseModel model = new NotificationResponseModel();
            // The null fallback leaves missing keys as null rather than empty text.
            model.messageTitle = json.optString("title", null);
            model.message = json.optString("message", null);
            model.imageURL = json.optString("image", null);
            model.webUrl = json.optString("web_url", null);
            // Missing or non-numeric ids come out as 0.
            model.actionId = json.optInt("action_id");
            model.sTId = json.optInt("st_id");
            JSONArray userInfo = json.optJSONArray("user_info");
            // Only the first element is used. An absent or empty array leaves userInfo null.
            if (userInfo != null && userInfo.length() > 0) {
                model.userInfo = UserModel.fromJson(userInfo.getJSONObject(0));
            }
            return model;
        } catch (Exception e) {
            // Any failure, a bad user_info entry included, is logged and gives null rather than a
            // partly filled model.
            Logger.dump(e);
            return null;
        }
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessage() {
        return message;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public int getActionId() {
        return actionId;
    }

    public int getSTId() {
        return sTId;
    }

    public UserModel getUserInfo() {
        return userInfo;
    }
}
