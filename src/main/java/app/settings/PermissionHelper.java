/*
 * Checks whether write access to external storage is granted. When it is not, the helper asks for
 * it either at once or after the user taps OK on a snackbar. One helper is cached per activity,
 * and the result reaches that activity's permission callback with Activity.REQUEST_PERMISSIONS.
 * checkPermissions returns true only when nothing is missing.
 */
package app.settings;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.mivavel.drawdoodleart.activity.Activity;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static PermissionHelper instance;

    private AppCompatActivity activity;

    public PermissionHelper(AppCompatActivity activity) {
        this.activity = activity;
    }


    /**
     * A recreated activity gets a helper of its own, so requests and their results reach it.
     */
    public static PermissionHelper getInstance(AppCompatActivity activity) {
        if (null == instance || instance.activity != activity) {
            instance = new PermissionHelper(activity);
        }

        return instance;
    }

    private void requestPermissions(List<String> permissions) {
        // The request code is handed back with the permission result in the activity's callback.
        ActivityCompat.requestPermissions(activity,
                permissions.toArray(new String[permissions.size()]), Activity.REQUEST_PERMISSIONS);

    }

    private boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Returns true when the permission is already granted. Otherwise it adds the permission to the
     * list and returns whether the platform says a rationale should be shown, which is false on a
     * first request.
     */
    private boolean addIfMissing(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);

            return shouldShowRationale(permission);
        }

        return true;
    }

    public void showSnackbar(View view, String msg, String text, View.OnClickListener listener) {
        // LENGTH_LONG keeps the message up briefly; the request is sent only if the user taps the
        // action before it disappears.
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.setAction(text, listener);
        snackbar.show();
    }

    public boolean checkPermissions(View view) {

        final List<String> permissions = new ArrayList<>();
        boolean hasWritePermission = addIfMissing(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Logger.print("TAG", "addPermission : " + hasWritePermission);


        // For example, on a first request that is not granted, the list holds the permission and
        // the flag is false, so a snackbar appears and the request waits for a tap on OK. After an
        // earlier denial the flag is true, and the request is sent at once. Both paths return
        // false.
        if (permissions.size() > 0) {
            if (!hasWritePermission) {
                showSnackbar(view, "Draw Doodle Art would like to use your storage for save and share file.",
                        "OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPermissions(permissions);
                            }
                        });

                return false;
            }

            requestPermissions(permissions);

            return false;
        }

        return true;

    }
}
