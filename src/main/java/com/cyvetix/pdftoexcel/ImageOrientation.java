package com.cyvetix.pdftoexcel;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The rotation in degrees that the image's EXIF orientation asks for, as the cropper's initial
 * rotation: 6 gives 90, 3 gives 180, 8 gives 270, anything else (or no image) 0.
 */
public class ImageOrientation {

    public static int getOrientation(byte[] image) throws IOException {
        if (image == null) {
            return 0;
        }

        ExifInterface exif = new ExifInterface(new ByteArrayInputStream(image));
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
