/*
 * Runs the app end to end in one Robolectric test with a local conversion server. The server's
 * address is stored as the store address before any activity or service is built. With -Dshare
 * set, share() resolves and runs the receiving activity, optionally clicks a view, then runs the
 * services it started. poll() fires their alarms until no job is left waiting. Last, the
 * manifest's launcher activity is built, and show() prints its text in screen order and draws it
 * to a PNG.
 */
package com.cyvetix.pdftoexcel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.google.firebase.provider.FirebaseInitProvider;

import conversionserver.ConversionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in Robolectric as a person would: the manifest's launcher activity, then prints
 * what the screen shows and writes a PNG of the window to target/launcher.png.
 * Not a test (asserts nothing); run it with
 * mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dshare=PATH it shares that file to the app instead (an ACTION_SEND intent resolved through the
 * manifest), prints the dialog it shows, clicks the view whose id name -Dpick gives (if any) and runs
 * the services the app then starts; then it fires the poll alarms those services set until the result
 * is downloaded, and prints the stored rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class) // the manifest names no application class
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at start; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // The server lives for the whole run, so the share, the polling and the launcher screen
        // all reach the same instance.
        ConversionServer server = new ConversionServer(0);
        new AppPreferences(app).setStoreIpAddress(server.getAddress());
        System.out.println("== stand-in conversion server at " + server.getAddress());
        // The share runs first, so the launcher screen built afterwards shows the rows the share
        // produced.
        if (System.getProperty("share") != null) {
            share(app, new File(System.getProperty("share")), System.getProperty("pick"));
            poll(app);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by the name the manifest gives, so it must be on the test
        // classpath.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
    }

    static void share(Application app, File file, String pick) throws Exception {
        Uri uri = Uri.fromFile(file);
        // For an extension MimeTypeMap does not know, the type set on the intent is null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        Intent send = new Intent(Intent.ACTION_SEND).setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
                .putExtra(Intent.EXTRA_STREAM, uri);
        send.setClipData(ClipData.newRawUri(null, uri));
        // Resolution uses the manifest's intent filters; null means no activity accepts this type,
        // and the method returns before touching permissions or storage.
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        System.out.println("== share " + file + " (" + send.getType() + ") to " + (target == null ? "nothing" : target.activityInfo.name));
        if (target == null) {
            return;
        }
        // targetSdkVersion 25: the storage permission is granted at install
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device's shared storage (the Documents folder) is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Class<? extends Activity> cls = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the intent explicit for the resolved activity while keeping the
        // action, type, extra and ClipData.
        Robolectric.buildActivity(cls, send.setClassName(app, target.activityInfo.name)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the activity showed no dialog, for example when it refused the file with a
        // toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            List<String> lines = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), lines);
            System.out.println("== dialog shows:");
            for (String line : lines) {
                System.out.println("  " + line);
            }
            if (pick != null) {
                System.out.println("== pick " + pick);
                // An unknown id name gives identifier 0, findViewById then returns null, and
                // performClick throws.
                dialog.findViewById(app.getResources().getIdentifier(pick, "id", app.getPackageName())).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Prints "null" when no toast has been shown.
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        // Services the share or the click started are only recorded until they are run here.
        runStartedServices(app);
    }

    /** Fires the pollers' alarms, earliest first, while a job waits in the poll or download list. */
    static void poll(Application app) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        AppPreferences prefs = new AppPreferences(app);
        // Runs at most 10 rounds, ending early once both lists are empty or no alarm is scheduled.
        for (int i = 0; i < 10 && prefs.getProcessingFiles().size() + prefs.getDownloadingFiles().size() > 0; i++) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            if (alarm == null) {
                break;
            }
            // The alarm's PendingIntent keeps the intent it was made from; its component names the
            // service the alarm starts.
            System.out.println("== alarm " + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            // Firing only records the service start, so runStartedServices must follow to actually
            // run it.
            alarms.fireAlarm(alarm);
            runStartedServices(app);
        }
        // Prints every stored row, finished or not, with its status and file path.
        for (FileItem row : prefs.getAllFiles()) {
            System.out.println("== row: " + row.getName() + " status " + row.getStatus() + " " + row.getFilePath());
        }
    }

    static void runStartedServices(Application app) throws Exception {
        Intent started;
        // Re-reads the queue each pass, so services started by a service being run are picked up
        // in the same call.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("== run service " + started.getComponent().getClassName());
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // Each service is created and given one start command (flags 0, startId 1).
            Robolectric.buildService(service, started).create().startCommand(0, 1);
            // Idles every looper, not only the main one, so work the service posted to its own
            // threads' loopers finishes before the next service runs.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out at a fixed 1080×1920, so the screen positions collect reads and
        // the bitmap drawn below have real sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        for (String line : lines) {
            System.out.println("  " + line);
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The PNG is named after the activity class and written relative to the working
            // directory; if target/ is missing, opening the file throws and the catch below
            // reports it.
            File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + png.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("== no picture: " + t);
        }
    }

    /**
     * Returns the visible texts in reading order: sorted by the y coordinate of each view's screen
     * location, then by x. Example: texts at (500,100) and (0,200) print in that order, and two at
     * y 300 print left one first.
     */
    private static void collect(View view, List<String> lines) {
        List<int[]> order = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(view, order, texts);
        // The indices are sorted rather than the lists, so each location stays paired with its
        // text.
        Integer[] index = new Integer[texts.size()];
        for (int i = 0; i < index.length; i++) {
            index[i] = i;
        }
        java.util.Arrays.sort(index, (a, b) -> order.get(a)[1] != order.get(b)[1]
                ? Integer.compare(order.get(a)[1], order.get(b)[1]) : Integer.compare(order.get(a)[0], order.get(b)[0]));
        for (Integer i : index) {
            lines.add(texts.get(i));
        }
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree; any TextView with
     * non-empty text is recorded, so buttons' labels appear too.
     */
    private static void collect(View view, List<int[]> order, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            order.add(at);
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), order, texts);
            }
        }
    }
}
