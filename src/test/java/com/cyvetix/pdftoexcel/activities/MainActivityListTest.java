/*
 * Checks that the main screen's list shows whatever conversion rows are stored through
 * AppPreferences before the activity starts. Each test writes its rows first, then builds the
 * activity, runs the main looper and reads the filename label of every laid-out row. Each
 * Robolectric test starts with a fresh application, so the second test sees an empty store.
 */
package com.cyvetix.pdftoexcel.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The main screen lists the conversions the store holds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityListTest {

    /**
     * Builds a stored row with status 4 and conversion status "FULL", the values these tests give
     * a finished conversion; only name and job id vary per row.
     */
    private static FileItem conversion(String name, String jobId) {
        FileItem item = new FileItem();
        item.setName(name);
        item.setStatus(4);
        item.setJobId(jobId);
        item.setConversionStatus("FULL");
        return item;
    }

    /**
     * Reads only the rows the RecyclerView has attached as children, so a list longer than the
     * 1920-pixel layout would be undercounted.
     */
    private static List<String> shownNames(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.file_list);
        // Robolectric does not lay views out by itself; measuring and laying out the list by hand
        // makes it create and bind its row views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.filename_textview)).getText().toString());
        }
        return names;
    }

    @Test
    public void showsStoredConversions() {
        // The store must be written before the activity is built, since the list is filled while
        // the activity starts.
        AppPreferences store = new AppPreferences(RuntimeEnvironment.getApplication());
        store.insertFile(conversion("report.xlsx", "job-1"));
        store.insertFile(conversion("invoice.docx", "job-2"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper tasks queued during startup, so rows bound after setup are present.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = shownNames(activity);
        assertEquals(2, names.size());
        // The labels drop the extension, so "report.xlsx" is expected as "report". The order is
        // not checked.
        assertEquals(true, names.contains("report") && names.contains("invoice"));
    }

    @Test
    public void startsEmptyWithNothingStored() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shownNames(activity).size());
        // With nothing stored, the promotion view is expected to be visible.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.fc_promotion).getVisibility());
    }
}
