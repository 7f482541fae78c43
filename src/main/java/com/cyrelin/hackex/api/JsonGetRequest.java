/*
 * Volley request that turns the response body into a JSON object for the listener given at
 * construction and attaches the stored auth token as a header each time it is sent. The body is
 * decoded with the charset named in the response headers. Any decoding or parsing failure becomes
 * a Volley error, so the error listener receives it instead of the response listener.
 */
package com.cyrelin.hackex.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyrelin.hackex.utils.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonGetRequest extends Request {
    private List<BasicNameValuePair> params;
    private Response.Listener listener;
    private Context context;

    public JsonGetRequest(Context context, int method, String url, List<BasicNameValuePair> params,
                          Response.Listener reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.context = context;
        this.params = params;
        this.listener = reponseListener;
    }

    /**
     * Runs on a Volley worker thread. An unknown charset and a body that is not a JSON object,
     * such as a top-level array or plain text, are both wrapped in ParseError.
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Runs on the main thread after a successful parse. The cast holds because
     * parseNetworkResponse returns success only with a JSONObject.
     */
    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse((JSONObject) response);
    }

    @Override
    public int compareTo(Object another) {
        return super.compareTo((Request) another);
    }

    /**
     * The map is rebuilt on each call from the shared SettingsManager, so a token saved or cleared
     * after construction is picked up. With no stored token the map is empty.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        SettingsManager prefMgr = SettingsManager.getInstance(context);
        String token = prefMgr.getAuthToken();
        if (token != null) {
            Log.i("JsonGetRequest", "HEADER AUTH_TOKEN set");
            headers.put("X-API-KEY", token);
        }
        String applyMaint = "";
        if (!applyMaint.isEmpty()) {
            headers.put("BYPASS-SERVER-MAINTENANCE", applyMaint);
        }
        return headers;
    }

}
