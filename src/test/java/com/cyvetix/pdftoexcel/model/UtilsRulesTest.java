/*
 * Calls static Utils helpers directly, with the Robolectric application as context and fixed
 * inputs. Name collision is checked first with storage not mounted, where null is expected. It is
 * then checked with storage mounted and a.xlsx and a(1).xlsx created in SoapHelper's documents
 * folder. The size, date, icon, conversion-name and local-conversion cases each pin one input to
 * one expected output, including upper-case extensions and a zip input.
 */
package com.cyvetix.pdftoexcel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.SoapHelper;
import com.cyvetix.pdftoexcel.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The Utils rules the jobs rest on: output name collisions, readable size and date, icon and
 * conversion per input extension, and the job id.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static FileItem withExtension(String extension) {
        FileItem item = new FileItem();
        // Only the input extension is set; every other field keeps FileItem's default.
        item.setInputExtension(extension);
        return item;
    }

    @Test
    public void nameCollisionAddsTheNextFreeNumber() throws Exception {
        FileItem item = new FileItem();
        item.setLocalConversionType("PDF2XLS");
        // no writable storage: the output cannot be saved
        assertNull(Utils.checkForNameCollision("a.xlsx", item, context));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = SoapHelper.getDocumentsStorageDir(context);
        // With nothing in the folder, the name comes back unchanged.
        assertEquals("a.xlsx", Utils.checkForNameCollision("a.xlsx", item, context));
        assertTrue(new File(folder, "a.xlsx").createNewFile());
        assertTrue(new File(folder, "a(1).xlsx").createNewFile());
        // a.xlsx and a(1).xlsx are both taken, so the number goes on to 2 and is placed before the
        // extension.
        assertEquals("a(2).xlsx", Utils.checkForNameCollision("a.xlsx", item, context));
    }

    @Test
    public void readableSizeAndDate() {
        assertEquals("1023 bytes", Utils.getReadableSize(1023));
        // 1536 bytes is 1.5 KB but reads 1 KB, so the value is truncated, not rounded. 1048575 is
        // one byte short of 1 MB and stays in KB, and 3 MB plus 5 bytes still reads 3 MB.
        assertEquals("1 KB", Utils.getReadableSize(1536));
        assertEquals("1023 KB", Utils.getReadableSize(1048575));
        assertEquals("3 MB", Utils.getReadableSize(3 * 1048576 + 5));

        Locale previous = Locale.getDefault();
        // Forces the US locale for the month name and restores the previous one in finally, even
        // when the assertion fails.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("5 March 2021", Utils.getReadableDate(new GregorianCalendar(2021, Calendar.MARCH, 5).getTime()));
        } finally {
            Locale.setDefault(previous);
        }
    }

    @Test
    public void iconAndConversionPerInputExtension() {
        // Upper-case DOCX still matches, so the extension lookup ignores case; zip gives the text
        // icon.
        assertEquals(R.drawable.icon_file_docx, Utils.getIconResourceIdFromInputExtension(withExtension("DOCX")));
        assertEquals(R.drawable.output_1_file_icon, Utils.getIconResourceIdFromInputExtension(withExtension("jpeg")));
        assertEquals(R.drawable.input_file_icon, Utils.getIconResourceIdFromInputExtension(withExtension("pdf")));
        assertEquals(R.drawable.icon_file_txt, Utils.getIconResourceIdFromInputExtension(withExtension("zip")));

        assertEquals(context.getString(R.string.xls_to_pdf), Utils.getConversionNameFromInputExtension(withExtension("xlsx"), context));
        assertEquals(context.getString(R.string.text_to_pdf), Utils.getConversionNameFromInputExtension(withExtension("pdf"), context));

        assertEquals("PPTX2PDF", Utils.getLocalConversionFromInputExtension(withExtension("pps")));
        // TIF in upper case maps to TIFF2PDF, and zip maps to TXT2PDF.
        assertEquals("TIFF2PDF", Utils.getLocalConversionFromInputExtension(withExtension("TIF")));
        assertEquals("TXT2PDF", Utils.getLocalConversionFromInputExtension(withExtension("zip")));
    }

    @Test
    public void jobIdIsAUuidPlusHalfAnother() {
        String id = Utils.getExtendedJobID();
        // The 55 characters are a full 36-character UUID, a dash, and an 18-character group of 8,
        // 4 and 4 hex digits with their two dashes.
        assertEquals(55, id.length());
        assertTrue(id, id.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}"));
        // Two calls must never give the same id.
        assertNotEquals(id, Utils.getExtendedJobID());
    }
}
