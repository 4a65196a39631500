/*
 * Holds the error_code and error_message strings read from a JSON error object; create() makes an
 * empty instance and parse() fills it.
 */
package com.galratix.games.android.dxp.common.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorModel {

    // Members

    public String error_code;
    public String error_message;

    // Constructor

    protected ErrorModel() {
    }

    // Factory method

    public static ErrorModel create() {
        return new ErrorModel();
    }

    // Parser

    public static ErrorModel parse(JSONObject json) {
        ErrorModel model = create();

        try {
            // If error_code is missing, the exception skips the error_message read as well and is
            // swallowed, leaving both fields null.
            model.error_code = json.getString("error_code");
            model.error_message = json.getString("error_message");
        } catch (JSONException e) {

        }

        return model;
    }

}
