package com.galratix.games.android.dxp.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResponseModelTest {

    @Test
    public void resultOkInAnyCaseIsSuccess() {
        assertTrue(ResponseModel.parse("{\"result\":\"ok\"}").isSuccess());
        GetConversionResponseModel model = GetConversionResponseModel.parse("{\"result\":\"Ok\",\"conversion_id\":\"cv9\"}");
        assertTrue(model.isSuccess());
        assertEquals("cv9", model.conversion_id);
    }

    @Test
    public void failureCarriesItsErrorAndNoConversionIsCode906003() {
        ResponseModel failure = ResponseModel.parse("{\"result\":\"NG\",\"error\":{\"error_code\":401,\"error_message\":\"denied\"}}");
        assertFalse(failure.isSuccess() || failure.isNoConversion());
        assertEquals("401", failure.error.error_code);
        assertEquals("denied", failure.error.error_message);

        GetConversionResponseModel none = GetConversionResponseModel.parse(
                "{\"result\":\"NG\",\"conversion_id\":\"cv1\",\"error\":{\"error_code\":\"906003\",\"error_message\":\"none\"}}");
        assertTrue(none.isNoConversion());
        assertNull(none.conversion_id);
    }

    @Test
    public void textThatIsNotJsonIsAFailureWithoutError() {
        ResponseModel blank = ResponseModel.parse("");
        assertFalse(blank.isSuccess() || blank.isNoConversion());
        GetConversionResponseModel html = GetConversionResponseModel.parse("<html>");
        assertFalse(html.isSuccess());
        assertNull(html.error);
    }
}
