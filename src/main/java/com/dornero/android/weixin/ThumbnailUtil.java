package com.dornero.android.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class ThumbnailUtil {

    private ThumbnailUtil() {
    }

    /** The image file scaled to width x height, filtered when filter is true; null when it does not decode. */
    static Bitmap createThumbnail(String filePath, int width, int height, boolean filter) {
        Bitmap image = BitmapFactory.decodeFile(filePath);
        // The aspect ratio is not kept: a 200x100 image scaled to 150x150 is stretched.
        return image == null ? null : Bitmap.createScaledBitmap(image, width, height, filter);
    }
}
