/*
 * Posts form parameters asynchronously through one client shared by all instances. Each request is
 * tagged with the instance's context, and the BaseJsonRes passed in receives the outcome.
 */
package com.dorverix.bangzhutuan.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class NetClient {
    private static AsyncHttpClient client = new AsyncHttpClient();
    private Context context;

    public NetClient(Context context) {
        this.context = context;
    }

    public void post(String url, RequestParams params, BaseJsonRes res) {
        client.post(context, url, params, res);
    }
}
