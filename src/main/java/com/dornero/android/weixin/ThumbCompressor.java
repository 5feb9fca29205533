package com.dornero.android.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

final class ThumbCompressor {

    private ThumbCompressor() {
    }

    /**
     * Encodes the JPEG again at a falling quality, down to 10, until it fits in maxBytes; returns
     * the last try, which may still be larger.
     */
    static byte[] compress(byte[] jpeg, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        byte[] result = jpeg;
        // Tries 90, 80, and so on down to 10, each time from the decoded pixels: at most nine
        // encodes. Input already within maxBytes is returned unchanged.
        for (int quality = 90; quality >= 10 && result.length > maxBytes; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            result = out.toByteArray();
        }
        return result;
    }
}
