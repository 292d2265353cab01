/*
 * Shows the page named by the url extra in a full-screen WebView, titled by the type extra. With
 * no url, the WebView stays blank.
 */
package com.dorverix.bangzhutuan.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TuanGouActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("type"));
        WebView webView = new WebView(this);
        setContentView(webView);
        String strUrl = getIntent().getStringExtra("url");
        if (strUrl != null) {
            webView.loadUrl(strUrl);
        }
    }
}
