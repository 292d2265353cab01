/*
 * Screen whose shown code only sets its title from the search string resource.
 */
package com.dorverix.bangzhutuan.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorverix.bangzhutuan.R;

public class SearchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search);
    }
}
