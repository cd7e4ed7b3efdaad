package com.cyvetix.pdftoexcel.model;

import static org.junit.Assert.assertEquals;

import com.cyvetix.pdftoexcel.ImageOrientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cropper's initial rotation from a JPEG's EXIF orientation (JPEGs built byte by byte).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageOrientationTest {

    /** SOI, an APP1 Exif segment whose IFD0 holds only the orientation tag, EOI. */
    private static byte[] jpegWithOrientation(int orientation) {
        return new byte[] {
                (byte) 0xFF, (byte) 0xD8,
                (byte) 0xFF, (byte) 0xE1, 0x00, 0x22,
                'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0x00, 0x2A, 0x00, 0x00, 0x00, 0x08,
                0x00, 0x01,
                0x01, 0x12, 0x00, 0x03, 0x00, 0x00, 0x00, 0x01, 0x00, (byte) orientation, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                (byte) 0xFF, (byte) 0xD9};
    }

    @Test
    public void exifOrientationGivesDegrees() throws Exception {
        // EXIF orientations 6, 3 and 8 are the plain turns. The mirrored values are not checked
        // here.
        assertEquals(90, ImageOrientation.getOrientation(jpegWithOrientation(6)));
        assertEquals(180, ImageOrientation.getOrientation(jpegWithOrientation(3)));
        assertEquals(270, ImageOrientation.getOrientation(jpegWithOrientation(8)));
        // SOI then EOI with no EXIF segment gives 0, not an error.
        assertEquals(0, ImageOrientation.getOrientation(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
    }
}
