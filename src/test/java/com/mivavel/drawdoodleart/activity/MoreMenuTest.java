/*
 * Activity tests of the overflow menu and the back-key quit dialog. Saving writes the paper as a
 * PNG into a Doodle Picture folder on external storage. Sharing sends it through a chooser with a
 * content URI. Without the storage permission, a snackbar leads to a request with code 7854. Menu
 * items are picked by position from the latest popup window, and files are checked directly in
 * Robolectric's per-test external storage.
 */
package com.mivavel.drawdoodleart.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.settings.AppSettings;

import com.mivavel.drawdoodleart.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class MoreMenuTest extends ActivityTestBase {

    /**
     * Positions of the items in the menu popup's list, share first.
     */
    private static final int SHARE = 0, SAVE = 1;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private void grant() {
        // Grants the storage permission at application level, so the app's check passes without
        // any request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private void pick(int item) {
        click(R.id.imgMoreItem);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // Only the position matters to this click; the view argument is null and the id 0.
        menu.performItemClick(null, item, 0);
        // Lets the work that the pick posted, such as writing the file and showing the snackbar,
        // run before the checks.
        idle(0);
    }

    private File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Doodle Picture");
    }

    private TextView snackbarText() {
        return activity.findViewById(R.id.snackbar_text);
    }

    private Intent startedActivity() {
        // Takes the next intent the activity started off Robolectric's list; null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses the back key, checks the quit dialog and taps one of its buttons. */
    private void pressBackThen(int button) {
        // A full press, down then up, as a real key delivers it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_dialog_quit),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // BUTTON_POSITIVE quits and BUTTON_NEGATIVE saves and quits, as the tests below show.
        dialog.getButton(button).performClick();
        idle(0);
    }

    @Test
    public void saveWritesPngOfThePaperAndShowsItsPath() throws Exception {
        grant();
        // A 4 px brush makes the row-100 stroke cover (100,100) and stay well clear of row 150.
        AppSettings.getInstance().setBrushSize(4);
        click(R.id.imgBrush);
        stroke(100, 20, 200);
        pick(SAVE);
        File[] files = folder().listFiles();
        assertEquals(1, files.length);
        // The name must be a two-digit day, a three-letter month and a four-digit year, then the
        // time with colons, then _Doodle.PNG; the name itself is the failure message.
        assertTrue(files[0].getName(), files[0].getName()
                .matches("\\d\\d-[A-Z][a-z]{2}-\\d{4}_\\d\\d:\\d\\d:\\d\\d_Doodle\\.PNG"));
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Decoding the saved file shows that it holds the paper: black on the stroke and white on
        // row 150.
        assertEquals(Color.BLACK, png.getPixel(100, 100));
        assertEquals(Color.WHITE, png.getPixel(100, 150));
        // The snackbar shows the success text followed by the file's full path, in green.
        assertEquals(activity.getString(R.string.message_save_success) + files[0].getPath(),
                snackbarText().getText().toString());
        assertEquals(Color.GREEN, snackbarText().getCurrentTextColor());
    }

    @Test
    public void shareSendsThePngThroughAChooserAndResumeDeletesIt() {
        grant();
        pick(SHARE);
        Intent chooser = startedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The PNG to share was written into the same folder before the chooser started.
        File file = folder().listFiles()[0];
        // Another app reads the PNG through a granted content URI, never a file path.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI returns the file's display name and byte size, so the URI
        // resolves to that very file.
        try (Cursor row = activity.getContentResolver().query(uri, null, null, null, null)) {
            row.moveToFirst();
            assertEquals(file.getName(), row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Pausing and resuming the activity, as returning from the chooser would, deletes the
        // shared file.
        controller.pause().resume();
        assertFalse(file.exists());
    }

    @Test
    public void withoutPermissionOkRequestsItAndAGrantResumesThePickedAction() {
        // Without the permission, share starts nothing and shows a snackbar whose action asks for
        // the permission.
        pick(SHARE);
        assertNull(startedActivity());
        activity.findViewById(R.id.snackbar_action).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code is 7854, and the result calls below pass the same code back.
        assertEquals(7854, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(7854, new String[]{STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant resumes the action that was pending, here share.
        assertEquals(Intent.ACTION_CHOOSER, startedActivity().getAction());

        // Cycles the activity so that the shared file is deleted before the next pick.
        controller.pause().resume();

        // A result without the storage permission counts as granted: save resumes.
        pick(SAVE);
        // Empty arrays hold no denial, so the pending save goes ahead and writes one file.
        activity.onRequestPermissionsResult(7854, new String[0], new int[0]);
        assertEquals(1, folder().listFiles().length);
    }

    @Test
    public void recreatedActivityGetsThePermissionRequest() {
        // The recreated activity still wires the snackbar action to the permission request.
        controller.recreate();
        activity = controller.get();
        pick(SAVE);
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(7854, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void denialShowsPermissionDeniedAndViewOpensAppDetails() {
        pick(SAVE);
        activity.onRequestPermissionsResult(7854, new String[]{STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        // A denial writes nothing and says Permission Denied.
        assertEquals("Permission Denied.", snackbarText().getText().toString());
        assertFalse(folder().exists());
        // The looper is advanced 2600 ms before the action is clicked; the action then opens the
        // system details page for this package.
        idle(2600);
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent details = startedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.mivavel.drawdoodleart", details.getDataString());
    }

    @Test
    public void backQuitFinishes() {
        pressBackThen(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Quitting writes no file, so the folder is never made.
        assertFalse(folder().exists());
    }

    @Test
    public void backSaveWritesThePngAndFinishes() {
        pressBackThen(DialogInterface.BUTTON_NEGATIVE);
        // There is no grant() here, yet the back-key save still writes one file and finishes.
        assertEquals(1, folder().listFiles().length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backSaveThatCannotWriteShowsRedErrorAndStays() throws Exception {
        // A plain file at the folder's path blocks creating the folder, so the save cannot write.
        assertTrue(folder().createNewFile());
        pressBackThen(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(snackbarText().getText().toString()
                .startsWith(activity.getString(R.string.message_error_save)));
        // The failure shows the error text in red and leaves the activity running.
        assertEquals(Color.RED, snackbarText().getCurrentTextColor());
        assertFalse(activity.isFinishing());
    }
}
