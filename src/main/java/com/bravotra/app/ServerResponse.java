package com.bravotra.app;

import com.bravotra.uiutils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error code and message that every answer of the server carries under one key ("d" or
 * "ResponseBody"). 0 is success; -14 means the account has no country; -11 means the app must
 * be updated.
 */
public class ServerResponse {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads the error code and message under key and returns that object, or null when there is
     * no answer or it is not the server's JSON.
     */
    JSONObject read(String serverData, String key) {
        if (serverData == null) {
            return null;
        }
        try {
            JSONObject body = new JSONObject(serverData).getJSONObject(key);
            errorCode = body.getInt("ErrorCode");
            message = body.optString("Message", null);
            return body;
        } catch (JSONException e) {
            Logger.dump(e);
            return null;
        }
    }
}
