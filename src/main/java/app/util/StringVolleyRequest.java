/*
 * Builds a Volley string request whose response and error go to the given listeners, with the
 * stored map supplied as its form parameters.
 */
package app.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A string request that posts the given map as form parameters.
 */
public class StringVolleyRequest extends StringRequest {

    private final Map<String, String> params;

    public StringVolleyRequest(int method, String url, Response.Listener<String> listener, Map<String, String> params, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returned as stored; Volley form-encodes it into the body of POST and PUT requests, and a
        // null or empty map sends no body.
        return params;
    }
}
