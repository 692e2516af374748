// The start's driver (./run): the device's part only. It runs the app in Robolectric, keeps an
// activity stack, follows the steps given on the command line and prints what the screen shows.
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.RemoteSync;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> requestIntents = new ArrayList<>();
    private final List<String> out = new ArrayList<>();
    private Intent pendingCamera;
    private Activity pendingCameraCaller;
    private int cameraRequestCode = -1;
    private Object answeredPermission;
    private Object reportedPermission;
    private final java.util.Map<String, Integer> refusals = new java.util.HashMap<>();
    private int toastsSeen;
    private Application app;

    public static void main(String[] args) {
        System.setProperty("run.steps", String.join("\n", args));
        Result result = new JUnitCore().run(RunDriver.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentServer.start();
        String[] steps = System.getProperty("run.steps", "").split("\n");
        int first = 0;
        // Images given before the start are in the gallery when the app starts.
        while (first < steps.length && steps[first].startsWith("image:")) {
            step(steps[first++]);
        }
        if (first == steps.length || !steps[first].startsWith("start:")) {
            launch(launcherIntent(), -1, null);
        } else {
            // A screen started directly finds the data that the splash seeds.
            RemoteSync.loadDefaults(app);
            launch(startIntent(steps[first].substring("start:".length())), -1, null);
            first++;
        }
        settle();
        report("start");
        for (int i = first; i < steps.length; i++) {
            if (steps[i].isEmpty()) {
                continue;
            }
            try {
                step(steps[i]);
                settle();
            } catch (Exception | AssertionError e) {
                out.add("error: " + e);
            }
            report(steps[i]);
        }
        // Work that the last step started in the background ends before the run does.
        waitFor(-1);
        report("end");
        printMediaStore();
    }

    private Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        return main.setClassName(app, info.activityInfo.name);
    }

    /** CLASS[,key=value...]: values true/false are booleans, whole numbers ints, the rest strings. */
    private Intent startIntent(String spec) {
        String[] parts = spec.split(",");
        Intent intent = new Intent().setClassName(app, parts[0]);
        for (int i = 1; i < parts.length; i++) {
            String key = parts[i].substring(0, parts[i].indexOf('='));
            String value = parts[i].substring(parts[i].indexOf('=') + 1);
            if (key.equals("list_image")) {
                ArrayList<Image> images = new ArrayList<>();
                for (String path : value.split(";")) {
                    images.add(image(path));
                }
                intent.putParcelableArrayListExtra(key, images);
            } else if (key.equals("uri_glitter")) {
                intent.putExtra(key, image(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static Image image(String path) {
        File file = new File(path);
        return new Image(0, file.getName(), file.getAbsolutePath(), false);
    }

    // ---- the activity stack ----

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode, Activity caller) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        destroy(stack.size() - 1);
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // Each start builds a new instance on top and ignores every flag but
        // FLAG_ACTIVITY_CLEAR_TOP, as well as the manifest's launch modes; on Android,
        // FLAG_ACTIVITY_SINGLE_TOP or a singleTop activity already on top gets onNewIntent instead
        // of a second instance.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        requestCodes.add(caller == null ? -1 : requestCode);
        requestIntents.add(intent);
    }

    private void destroy(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        requestCodes.remove(index);
        requestIntents.remove(index);
        if (!controller.get().isFinishing()) {
            controller.get().finish();
        }
        if (index == stack.size()) {
            controller.pause();
        }
        controller.stop().destroy();
    }

    /**
     * Runs the main looper, draws frames and follows what the app started or finished, until
     * nothing changes.
     */
    private void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (!followStarts() && !popFinished() && !drawFrames()) {
                return;
            }
        }
    }

    /**
     * Draws the screen and an open dialog, as the display does, while a view asks to be drawn
     * again: animations and sliding views (a drawer) move on drawn frames. At most two seconds;
     * returns whether a frame was drawn.
     */
    private boolean drawFrames() {
        Canvas canvas = null;
        // Frames are drawn only while a view is dirty, at most 120 of them, 16 ms apart and into
        // an off-screen bitmap, whereas a device's display goes on drawing with no such limit.
        for (int frame = 0; frame < 120 && top() != null; frame++) {
            Dialog dialog = openDialog();
            View root = top().getWindow().getDecorView();
            View dialogRoot = dialog == null ? null : dialog.getWindow().getDecorView();
            if (!root.isDirty() && (dialogRoot == null || !dialogRoot.isDirty())) {
                break;
            }
            if (canvas == null) {
                canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
            }
            root.draw(canvas);
            if (dialogRoot != null) {
                dialogRoot.draw(canvas);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
        return canvas != null;
    }

    private boolean followStarts() throws Exception {
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; top() != null && (r = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            forResult.add(r);
        }
        boolean changed = false;
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            int requestCode = -1;
            for (ShadowActivity.IntentForResult r : forResult) {
                if (r.intent == intent) {
                    requestCode = r.requestCode;
                }
            }
            // A permission request shows no system dialog here: it stays open until an allow or
            // deny step answers it and calls onRequestPermissionsResult.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                continue;
            }
            Intent resolved = resolve(intent);
            // An intent that another app would handle opens nothing and is only printed, and a
            // capture request is kept for a later camera step; on a device the other app would
            // come to the top and the caller would stop.
            if (resolved == null) {
                out.add("started: " + describe(intent));
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                    pendingCamera = intent;
                    pendingCameraCaller = top();
                    cameraRequestCode = requestCode;
                }
                continue;
            }
            launch(resolved, requestCode, top());
            changed = true;
        }
        return changed;
    }

    /** The app's own activity for the intent, or null when another app would handle it. */
    private Intent resolve(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            return new Intent(intent).setClassName(app, info.activityInfo.name);
        }
        if (!app.getPackageName().equals(component.getPackageName())) {
            return null;
        }
        return intent;
    }

    private boolean popFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                int requestCode = requestCodes.get(i);
                Intent request = requestIntents.get(i);
                ShadowActivity shadow = Shadows.shadowOf(activity);
                out.add("finished: " + activity.getClass().getName() + " result=" + shadow.getResultCode()
                        + (shadow.getResultIntent() == null ? "" : " " + describe(shadow.getResultIntent())));
                destroy(i);
                // The result goes to whichever activity is now on top, and only when the finished
                // activity was the top one, whereas Android delivers it to the activity that
                // started it for a result, wherever that activity is in the stack.
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> caller = stack.get(stack.size() - 1);
                    caller.restart();
                    if (requestCode >= 0) {
                        Shadows.shadowOf(caller.get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    caller.resume();
                }
                return true;
            }
        }
        return false;
    }

    // ---- the steps ----

    private void step(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click":
                view(arg).performClick();
                break;
            case "longclick":
                view(arg).performLongClick();
                break;
            case "item":
                item(view(arg.split("=")[0]), Integer.parseInt(arg.split("=")[1]));
                break;
            case "text":
                ((EditText) view(arg.split("=")[0])).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "seek":
                seek((SeekBar) view(arg.split("=")[0]), Integer.parseInt(arg.split("=")[1]));
                break;
            case "drag":
                drag(view(arg.split("=")[0]), arg.split("=")[1]);
                break;
            case "menu":
                menu(id(arg));
                break;
            case "back":
                Dialog dialog = openDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "dialog":
                dialogButton(arg);
                break;
            case "allow":
            case "deny":
                answerPermission(verb.equals("allow"));
                break;
            case "image":
                // image:PATH or image:PATH=FOLDER (the folder below the storage root, e.g. Pictures/PhotoGlitter)
                String[] image = arg.split("=");
                putImage(new File(image[0]), image.length > 1 ? image[1] + "/" : Environment.DIRECTORY_DCIM + "/Camera/");
                break;
            case "camera":
                answerCamera(new File(arg));
                break;
            case "server":
                // server:stop takes the content server off the network, server:start brings it back
                if (arg.equals("stop")) {
                    ContentServer.stop();
                } else {
                    ContentServer.start();
                }
                break;
            case "wait":
                waitFor(arg.isEmpty() ? -1 : Long.parseLong(arg));
                break;
            case "shot":
                shot(arg);
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step);
        }
    }

    private int id(String name) {
        if (name.startsWith("android:")) {
            return app.getResources().getIdentifier(name.substring(8), "id", "android");
        }
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("No id " + name);
        }
        return id;
    }

    private View view(String name) {
        int id = id(name);
        View view = top().findViewById(id);
        Dialog dialog = openDialog();
        if (dialog != null && dialog.findViewById(id) != null) {
            view = dialog.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view " + name + " on this screen");
        }
        return view;
    }

    /** An item of the open popup menu, else of the screen's drawer, else of its options menu. */
    private void menu(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        NavigationView drawer = find(top().getWindow().getDecorView(), NavigationView.class);
        if (popup != null && Shadows.shadowOf(popup).isShowing() && popup.getMenu().findItem(id) != null) {
            popup.dismiss();
            Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        } else if (drawer != null && drawer.getMenu().findItem(id) != null) {
            if (!drawer.getMenu().findItem(id).isVisible() || !drawer.isShown()
                    || drawer.getParent() instanceof DrawerLayout && !((DrawerLayout) drawer.getParent()).isDrawerOpen(drawer)) {
                throw new IllegalStateException("The drawer does not show that item");
            }
            drawer.getMenu().performIdentifierAction(id, 0);
        } else {
            Shadows.shadowOf(top()).clickMenuItem(id);
        }
    }

    private void item(View view, int position) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                throw new IllegalArgumentException("No item " + position);
            }
            clickable(holder.itemView).performClick();
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            View child = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(child, position, list.getItemIdAtPosition(position));
        } else if (view instanceof TabLayout) {
            ((TabLayout) view).getTabAt(position).select();
        } else {
            throw new IllegalArgumentException("Not a list: " + view);
        }
    }

    /** The view of a list item that takes the tap: the item itself, or the first part that listens. */
    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    /** The user's drag: the listener hears start, the change from the user, then stop. */
    private void seek(SeekBar bar, int progress) throws Exception {
        Field field = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        field.setAccessible(true);
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) field.get(bar);
        if (listener != null) {
            listener.onStartTrackingTouch(bar);
        }
        Method set = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        set.setAccessible(true);
        // The bar jumps straight to the target in a single change with fromUser true, whereas a
        // real drag reports each position it passes through.
        set.invoke(bar, progress, true, false);
        if (listener != null) {
            listener.onStopTrackingTouch(bar);
        }
    }

    private void drag(View view, String points) {
        String[] xy = points.split(";");
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = Float.parseFloat(xy[i].split(",")[0]);
            float y = Float.parseFloat(xy[i].split(",")[1]);
            // Each point comes 10 ms after the one before, and the events go straight to the view
            // instead of entering through the window as a device's touches do.
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void dialogButton(String which) {
        Dialog dialog = openDialog();
        if (dialog == null) {
            throw new IllegalStateException("No dialog is open");
        }
        int button = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
                : which.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
        View view = null;
        if (button != 0 && dialog instanceof androidx.appcompat.app.AlertDialog) {
            view = ((androidx.appcompat.app.AlertDialog) dialog).getButton(button);
        } else if (button != 0 && dialog instanceof AlertDialog) {
            view = ((AlertDialog) dialog).getButton(button);
        } else if (button != 0) {
            // material-dialogs' buttons
            String name = "md_buttonDefault" + Character.toUpperCase(which.charAt(0)) + which.substring(1);
            view = dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
        } else {
            view = findText(dialog.getWindow().getDecorView(), which);
        }
        if (view == null) {
            throw new IllegalArgumentException("No button " + which);
        }
        view.performClick();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void answerPermission(boolean allow) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredPermission) {
            throw new IllegalStateException("No permission request is pending");
        }
        answeredPermission = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Shadows.shadowOf(app).denyPermissions(request.requestedPermissions);
            // As on a device: after the first refusal the app may explain, after the second it may not.
            for (String permission : request.requestedPermissions) {
                int refusals = this.refusals.merge(permission, 1, Integer::sum);
                Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, refusals == 1);
            }
        }
        // As the system's answer does, this ends the request, so that the activity may ask again.
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Puts the file into the media store, as the gallery of the device would hold it. */
    private Uri putImage(File file, String relativePath) throws Exception {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + (file.getName().endsWith(".png") ? "png" : "jpeg"));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream stream = app.getContentResolver().openOutputStream(uri)) {
            stream.write(Files.readAllBytes(file.toPath()));
        }
        return uri;
    }

    /** Writes the image where the capture intent asked, then answers RESULT_OK. */
    private void answerCamera(File file) throws Exception {
        if (pendingCamera == null) {
            throw new IllegalStateException("No camera capture is pending");
        }
        Uri output = pendingCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream stream = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath()) : app.getContentResolver().openOutputStream(output)) {
                stream.write(Files.readAllBytes(file.toPath()));
            }
        }
        Intent request = pendingCamera;
        pendingCamera = null;
        // The captured image reaches the caller only while it is still on top, and otherwise the
        // result is dropped, whereas Android would deliver it when the caller comes back.
        if (pendingCameraCaller == top() && cameraRequestCode >= 0) {
            Shadows.shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(output));
        }
    }

    /** Runs the main looper and lets background work finish: for ms of clock time, or until idle. */
    private void waitFor(long ms) throws Exception {
        long slice = 50;
        long end = ms < 0 ? 10_000 : ms;
        int quiet = 0;
        for (long t = 0; t < end; t += slice) {
            Thread.sleep(20);
            boolean idle = Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(slice, TimeUnit.MILLISECONDS);
            settle();
            quiet = idle ? quiet + 1 : 0;
            // Background threads are not tracked: give them a second before idle counts.
            if (ms < 0 && quiet >= 10 && t >= 1000) {
                return;
            }
        }
    }

    private void shot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog dialog = openDialog();
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File file = new File("run-out", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.add("wrote " + file.getPath());
    }

    // ---- the report ----

    private void report(String step) {
        System.out.println("== " + step);
        Activity activity = top();
        System.out.println("activity: " + (activity == null ? "(none: the app has finished)" : activity.getClass().getName()));
        Dialog dialog = openDialog();
        if (dialog != null) {
            List<String> texts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("dialog: " + String.join(" | ", texts));
        }
        List<Toast> toasts = Shadows.shadowOf(app).getShownToasts();
        if (toasts.size() > toastsSeen) {
            toastsSeen = toasts.size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.PermissionsRequest request = activity == null ? null : Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answeredPermission && request != reportedPermission) {
            reportedPermission = request;
            System.out.println("permission requested: " + String.join(", ", request.requestedPermissions));
        }
        for (String line : out) {
            System.out.println(line);
        }
        out.clear();
        if (activity != null) {
            List<String> texts = new ArrayList<>();
            texts(activity.getWindow().getDecorView(), texts);
            System.out.println("texts: " + String.join(" | ", texts));
        }
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction() == null ? "" : intent.getAction());
        if (intent.getData() != null) {
            text.append(" data=").append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type=").append(intent.getType());
        }
        if (intent.getComponent() != null) {
            text.append(" component=").append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(format(extras.get(key)));
            }
        }
        return text.toString();
    }

    private static String format(Object value) {
        if (value instanceof Intent) {
            return "{" + describe((Intent) value) + "}";
        }
        if (value instanceof Image) {
            return ((Image) value).path;
        }
        if (value instanceof java.util.Collection) {
            List<String> items = new ArrayList<>();
            for (Object item : (java.util.Collection<?>) value) {
                items.add(format(item));
            }
            return items.toString();
        }
        if (value instanceof Object[]) {
            return java.util.Arrays.toString((Object[]) value);
        }
        return String.valueOf(value);
    }

    private void printMediaStore() {
        System.out.println("== media store");
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATE_ADDED)) {
            while (rows.moveToNext()) {
                System.out.println(rows.getString(0) + " bucket=" + rows.getString(1) + " bytes=" + new File(rows.getString(2)).length());
            }
        }
    }
}
