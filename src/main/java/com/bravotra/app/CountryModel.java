/*
 * Fetches the country list with the getcountrylist action. It turns each entry of the answer's
 * Result array into a CountryModel and collects them in the CountryList, which also carries the
 * answer's error code and message.
 */
package com.bravotra.app;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One country of the server's list, which registration and the country dialog offer.
 */
public class CountryModel {

    private int countryId;
    private String countryName;

    public int getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    /**
     * Blocks on the network. Returns null when the server can't be reached.
     */
    public CountryResponseModel getCountryList(Context context) {
        HashMap<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("action", "getcountrylist");
        CountryResponseModel responseModel = new CountryResponseModel();
        // The "d" object holds ErrorCode, Message and the Result array.
        JSONObject body = responseModel.d.read(RestJsonClient.getServerData(context, parameterMap), "d");
        if (body == null) {
            return null;
        }
        // A missing Result leaves the list empty rather than null; the loop condition checks for
        // that.
        JSONArray result = body.optJSONArray("Result");
        for (int i = 0; result != null && i < result.length(); i++) {
            JSONObject country = result.optJSONObject(i);
            CountryModel countryModel = new CountryModel();
            // optInt gives 0 and optString gives "" when a key is missing.
            countryModel.countryId = country.optInt("CountryID");
            countryModel.countryName = country.optString("CountryName");
            responseModel.d.result.add(countryModel);
        }
        return responseModel;
    }

    public static class CountryResponseModel {
        private final CountryList d = new CountryList();

        public CountryList getD() {
            return d;
        }
    }

    public static class CountryList extends ServerResponse {
        private final ArrayList<CountryModel> result = new ArrayList<>();

        public ArrayList<CountryModel> getResult() {
            return result;
        }
    }
}
