/*
 * Sorts a text HTTP response into three callbacks. A body that parses as a JSON object goes to
 * onMyJsonSuccess, any other successful body goes to onMySuccess, and every failure goes to
 * onMyFailure without its status or body.
 */
package com.dorverix.bangzhutuan.net;

import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public abstract class BaseJsonRes extends TextHttpResponseHandler {
    public abstract void onMyJsonSuccess(JSONObject jdata);

    public abstract void onMySuccess(String result);

    public abstract void onMyFailure();

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JSONObject jdata;
        try {
            jdata = new JSONObject(responseString);
        } catch (JSONException e) {
            // A JSON array, HTML or plain text all fail JSONObject parsing and arrive here
            // unchanged.
            onMySuccess(responseString);
            return;
        }
        onMyJsonSuccess(jdata);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onMyFailure();
    }
}
