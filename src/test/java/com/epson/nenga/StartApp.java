package com.epson.nenga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.epson.nenga.print.PrintTestSupport;

import server.StandInServer;

/**
 * The README's start command: runs the app under Robolectric, its host here, from the launcher
 * activity the manifest names. It does the host's part only: creates the app, starts the
 * launcher activity and each activity the app starts, hands results back, runs the main looper,
 * and saves a picture of the screen to target/screens/ after each step. The servers' stand-in
 * (stubs/server/data on 127.0.0.1) runs meanwhile, and the app's server settings point at it.
 * The user's part is given as -Dclicks=idName,idName,...: each a view id, clicked in turn on the
 * screen in front, or in the dialog in front (idName#N: item N of that list or grid;
 * dialog:positive, dialog:negative, dialog:neutral: that button of the dialog); and -Dpermissions=grant to allow what
 * the app asks at run time (else refused).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAssetManagerHost.class)
public class StartApp {
    /** The buttons of an alert dialog, as -Dclicks names them. */
    private static final Map<String, Integer> DIALOG_BUTTONS = Map.of(
            "positive", android.R.id.button1, "negative", android.R.id.button2, "neutral", android.R.id.button3);
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final java.util.Set<ShadowActivity.PermissionsRequest> answered = new java.util.HashSet<>();
    private int shot;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start(new File("stubs/server/data"), 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("BackendServerUrlKey", server.getBaseUrl())
                .putString("ContentServerUrlKey", server.getBaseUrl()).commit();
        PrintTestSupport.onWifi(); // the phone is on a Wi-Fi network
        PrintTestSupport.wireService(); // the system binds the app's print service
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle();
        String clicks = System.getProperty("clicks", "");
        for (String name : clicks.split(",")) {
            if (name.isBlank() || stack.isEmpty()) {
                continue;
            }
            Activity front = stack.peek().get();
            String[] parts = name.trim().split("#");
            android.app.Dialog dialog = dialogOf(front);
            boolean inDialog = dialog != null;
            int id = parts[0].startsWith("dialog:")
                    ? DIALOG_BUTTONS.getOrDefault(parts[0].substring(7), 0)
                    : front.getResources().getIdentifier(parts[0], "id", app.getPackageName());
            View view = id == 0 ? null : inDialog ? dialog.findViewById(id) : front.findViewById(id);
            System.out.println("click " + name + (view == null ? ": no such view on " + front : ""));
            int n = parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
            if (view instanceof android.widget.AdapterView && n >= 0) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
                list.performItemClick(list.getChildAt(n), n, list.getItemIdAtPosition(n));
                settle();
            } else if (view != null) {
                if (n >= 0) {
                    view = ((androidx.recyclerview.widget.RecyclerView) view).findViewHolderForAdapterPosition(n).itemView;
                }
                view.performClick();
                settle();
            }
        }
        server.close();
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start " + type.getName());
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the looper and the activity manager's part until nothing more happens. */
    private void settle() throws Exception {
        for (int step = 0, quiet = 0; step < 50 && !stack.isEmpty(); step++) {
            Thread.sleep(300); // the app's own threads run in real time
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            ActivityController<? extends Activity> top = stack.peek();
            Activity front = top.get();
            Intent next = shadowOf(front).getNextStartedActivity();
            ShadowActivity.PermissionsRequest asked = shadowOf(front).getLastRequestedPermission();
            if (asked != null && answered.add(asked)) {
                quiet = 0;
                answer(front, asked);
            } else if (next != null && next.getComponent() != null) {
                quiet = 0;
                picture(front);
                open(next);
                if (front.isFinishing()) {
                    stack.remove(top);
                    top.stop().destroy();
                }
            } else if (front.isFinishing()) {
                quiet = 0;
                picture(front);
                close(stack.pop());
            } else if (++quiet == 3) {
                picture(front);
                return;
            }
        }
    }

    /** The host's permission dialog, answered as -Dpermissions says. */
    private void answer(Activity activity, ShadowActivity.PermissionsRequest asked) {
        boolean grant = "grant".equals(System.getProperty("permissions"));
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        System.out.println((grant ? "grant " : "refuse ") + String.join(",", asked.requestedPermissions));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** A finished activity goes; its result goes back to the one below, which comes to the front. */
    private void close(ActivityController<? extends Activity> done) {
        Activity activity = done.get();
        ShadowActivity shadow = shadowOf(activity);
        System.out.println("finish " + activity.getClass().getName() + " result " + shadow.getResultCode());
        done.pause().stop().destroy();
        if (stack.isEmpty()) {
            return;
        }
        Activity caller = stack.peek().get();
        try {
            shadowOf(caller).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        } catch (RuntimeException startedWithoutResult) {
            // nothing waits for its result
        }
        if (!caller.isFinishing()) {
            stack.peek().resume();
        }
    }

    /** The dialog in front of the activity, if one shows. */
    private static android.app.Dialog dialogOf(Activity activity) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (context == activity && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private void picture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        android.app.Dialog dialog = dialogOf(activity);
        if (dialog != null) { // over the screen's middle
            View window = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }
}
