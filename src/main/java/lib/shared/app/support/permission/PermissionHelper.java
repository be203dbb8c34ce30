/*
 * Checks, requests and dispatches runtime permissions for a screen. The expected order is
 * hasPermissions, then requestPermissions with a request code, then, once the system answers the
 * activity, handlePermissionResult with that same code and the arrays it received.
 * handlePermissionResult splits the answer, reports it to a PermissionCallbacks receiver, and only
 * on a full grant runs the receiver's annotated follow-up methods by reflection.
 */
package lib.shared.app.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.music.common.permission.AfterPermissionGranted;
import app.music.common.permission.PermissionCallbacks;
import timber.log.Timber;

/**
 * Asks for runtime permissions and hands the answer to the asking screen.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Stops at the first permission not granted; with no permissions passed the loop never
        // runs and the answer is true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The rationale, when given, is only logged: the system dialog explains the request. */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        if (rationale != null) {
            Timber.i("permission rationale: %s", rationale);
        }
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * Tells the receiver which permissions were granted and denied; when all were granted, runs
     * its methods marked with @AfterPermissionGranted(requestCode).
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same index as permissions, so it must be at least as long;
        // an empty answer leaves both lists empty, and then nothing is reported or run.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (receiver instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
        // Example: two permissions with one denied gives one call to each callback and no
        // annotated method; the non-empty check keeps an empty answer from counting as a full
        // grant.
        if (denied.isEmpty() && !granted.isEmpty()) {
            // Only methods declared on the receiver's own class are searched, private ones
            // included, which is why setAccessible precedes the no-argument invoke.
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                AfterPermissionGranted after = method.getAnnotation(AfterPermissionGranted.class);
                if (after != null && after.value() == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (ReflectiveOperationException e) {
                        // An exception thrown inside the method arrives wrapped in
                        // InvocationTargetException, a ReflectiveOperationException, so it is
                        // logged and the remaining methods still run.
                        Timber.e(e, "running %s", method.getName());
                    }
                }
            }
        }
    }
}
