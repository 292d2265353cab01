/*
 * Creates the per-user folder under the app's external files directory, nested in an appKey folder
 * when appKey is not null. mkdirs leaves an existing folder in place.
 */
package com.dorverix.bangzhutuan.bean;

import android.content.Context;

import java.io.File;

public class MYPathUtil {
    private static MYPathUtil instance = new MYPathUtil();

    public static MYPathUtil getInstance() {
        return instance;
    }

    public void initDirs(String appKey, String userName, Context context) {
        File dir = context.getExternalFilesDir(null);
        if (appKey != null) {
            dir = new File(dir, appKey);
        }
        new File(dir, userName).mkdirs();
    }
}
