/*
 * Parses a JSON response that carries a conversion_id. The text becomes a JSONObject, the
 * inherited parseResult fills result and error, and conversion_id is read only when the result
 * counts as success.
 */
package com.galratix.games.android.dxp.common.model;

import com.galratix.games.android.dxp.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConversionResponseModel extends ResponseModel {

    // Constructor

    private GetConversionResponseModel() {

    }

    // Members

    public String conversion_id;

    // Factory method

    public static GetConversionResponseModel create() {
        return new GetConversionResponseModel();
    }

    // Parser

    public static GetConversionResponseModel parse(final String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            Log.d("GetConversionResponseModel.parse", e.toString());
        }

        // Unparseable text yields an empty model whose result is null, so isSuccess() reports
        // false rather than the call throwing.
        return json == null ? create() : parse(json);
    }

    public static GetConversionResponseModel parse(final JSONObject json) {
        GetConversionResponseModel model = create();

        model.parseResult(json);

        // On a non-success result conversion_id stays null, and the details are in the inherited
        // error field instead.
        if (model.isSuccess()) {
            try {
                model.conversion_id = json.getString("conversion_id");
            } catch (JSONException e) {
                Log.d("GetConversionResponseModel.parse", e.toString());
            }
        }

        return model;
    }
}
