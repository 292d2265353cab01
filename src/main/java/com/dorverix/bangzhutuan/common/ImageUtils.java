/*
 * Encodes a bitmap as PNG bytes. PNG is lossless, so the quality value 100 does not change the
 * output.
 */
package com.dorverix.bangzhutuan.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
