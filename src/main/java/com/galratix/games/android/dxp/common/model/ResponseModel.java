/*
 * Base response model that reads the top-level "result" string and, when it is not OK, the nested
 * "error" object. Subclasses call parseResult first and then read their own fields only on
 * success.
 */
package com.galratix.games.android.dxp.common.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseModel {

    // Interface

    public interface Result {
        final static String OK = "OK";
    }

    // Members

    public String result;
    public ErrorModel error;

    // Factory Method

    public static ResponseModel create() {
        return new ResponseModel();
    }

    // Parser
    public static ResponseModel parse(String response) {
        ResponseModel model = create();

        try {
            JSONObject json = new JSONObject(response);

            model.parseResult(json);

        } catch (JSONException e) {

        }

        return model;
    }

    protected void parseResult(JSONObject json) {
        try {
            result = json.getString("result");

            // A missing "error" object throws here and is swallowed, leaving error null even
            // though the result is a failure.
            if (!isSuccess()) {
                error = ErrorModel.parse(json.getJSONObject("error"));
            }
        } catch (Exception e) {

        }
    }

    // Helper

    public boolean isSuccess() {
        // Case-insensitive, so "ok" or "Ok" also count as success; a null result counts as
        // failure.
        return result == null ? false : Result.OK.toLowerCase().equals(result.toLowerCase());
    }
    
    public boolean isNoConversion() {
        // Compares error_code with one fixed code; false whenever no error object was parsed.
        return error != null && "906003".equals(error.error_code);
    }

}
