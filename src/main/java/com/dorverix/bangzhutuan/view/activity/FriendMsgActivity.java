/*
 * Screen whose shown code only sets its title from the NAME extra of the starting intent.
 */
package com.dorverix.bangzhutuan.view.activity;

import android.app.Activity;
import android.os.Bundle;

public class FriendMsgActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("NAME"));
    }
}
