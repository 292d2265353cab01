/*
 * Starts the given activity class from the given activity with an explicit intent carrying no
 * extras.
 */
package com.dorverix.bangzhutuan.common;

import android.app.Activity;
import android.content.Intent;

public class Utils {
    public static void start_Activity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
