/*
 * Decodes base64 text into a Bitmap, and saves a Bitmap as a full-quality JPEG in the shared
 * Pictures folder, then asks the media scanner to index it. Both methods report failure through
 * their return value.
 */
package com.app.shandianjy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * base64转图片，无法解析时返回null
     */
    public static Bitmap base64StrToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Gives null when the bytes are not an image, so bad base64 and non-image data both
            // end in null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 保存图片到相册
     *
     * @return 大于0：成功；0：失败
     */
    public static int savePicToSystemGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) return 0;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file;
        try {
            // createTempFile makes a unique IMG_…jpg name, so repeated saves do not overwrite each
            // other; if the folder could not be made, this throws and the method returns 0.
            file = File.createTempFile("IMG_", ".jpg", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        // The scan runs asynchronously; 1 is returned without waiting for it.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        return 1;
    }
}
