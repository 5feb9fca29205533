package com.dornero.android.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

final class BitmapBytes {

    private BitmapBytes() {
    }

    /** The bitmap as PNG bytes, which keep its alpha; recycles the bitmap when recycle is true. */
    static byte[] toBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            // Recycled only after compress has written the bytes. The caller must not use the
            // bitmap afterwards.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
