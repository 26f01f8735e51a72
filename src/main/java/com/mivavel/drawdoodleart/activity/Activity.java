/*
 * Runs the drawing screen. A toolbar of brush, eraser, undo, redo, size, colour, opacity and menu
 * buttons goes to one click handler, which updates the shared AppSettings, the drawing view and
 * the preview swatches. Size and opacity are edited in a SeekBarPopup hung below an arrow image,
 * and colour in a ColorPickerPopup that pushes its choice to the same places. The undo and redo
 * icons switch between white and black from the sizes of the HistoryStack lists, both in the click
 * handler and in the ToolCallback methods. Save and share encode the view's bitmap as a PNG in a
 * folder on external storage after a permission check, and a permission result arriving later
 * resumes whichever action was chosen.
 */
package com.mivavel.drawdoodleart.activity;

import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.draw.FreeDrawTool;
import app.fragment.DrawFragment;
import app.history.HistoryStack;
import app.settings.AppSettings;
import app.settings.DrawSettings.DrawMode;
import app.settings.DrawSettings.HistoryAction;
import app.settings.DrawSettings.PaintProperty;
import app.settings.Logger;
import app.settings.PermissionHelper;
import app.tool.DrawExampleController;
import app.tool.ToolCallback;
import app.tool.ViewController;

import com.android.colorpicker.ColorPickerSwatch;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivavel.drawdoodleart.R;
import com.mivavel.drawdoodleart.view.ColorPickerPopup;
import com.mivavel.drawdoodleart.view.DrawExample;
import com.mivavel.drawdoodleart.view.DrawView;
import com.mivavel.drawdoodleart.view.SeekBarPopup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Set as the click listener of every toolbar view, and also a ToolCallback whose methods refresh
 * the arrow and history icons.
 */
public class Activity extends AppCompatActivity implements View.OnClickListener, ToolCallback{
    private static final String TAG = Activity.class.getSimpleName();
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code go to the
     * superclass.
     */
    public static final int REQUEST_PERMISSIONS = 7854;

    // Firebase Analytics
    private FirebaseAnalytics analytics;

    // ImageButtonItem
    private ImageButton undoButton, redoButton, brushButton, eraserButton, moreButton;

    // DrawingView
    private DrawView drawView;

    // DrawExample
    private DrawExample sizeView, drawBackgroundView, alphaView;

    // Image popup
    private ImageView arrowImage;
    /**
     * Kept so onDestroy can cancel a popup display still queued on the arrow image; it is set only
     * in showPopupWindow, which is reached only after sizePopup has been created.
     */
    private Runnable showPopupRunnable;
    /**
     * Set together with handler, and only when undo history existed at creation, so a non-null
     * value means handler is non-null too.
     */
    private Runnable delayedRunnable;

    /**
     * Created once in onCreate and reused; its colour listener is replaced on every colour-swatch
     * click.
     */
    private ColorPickerPopup colorPopup;
    /**
     * Replaced by a new instance on every size or opacity click, so its range, progress and label
     * depend on which swatch opened it.
     */
    private SeekBarPopup sizePopup;

    private AppSettings appSettings;
    /**
     * Bound to drawView in onCreate; values set through it, directly or by the seek bar popup as
     * its tools listener, go to that view.
     */
    private ViewController paintParams;
    /**
     * Drives the preview swatches; the handlers call setView on a swatch before setting that
     * swatch's colour, width or alpha.
     */
    private DrawExampleController brushPreview;

    private Context context;

    // More Item
    private File sharedFile = null;
    /**
     * Picks what runs when a granted storage permission result arrives: true for share, false for
     * save.
     */
    private boolean shareRequested;
    private boolean openedAppSettings;

    private PermissionHelper permissionHelper;
    /**
     * Posts the delayed redraw from onCreate and stays null when creation found no undo history.
     */
    private Handler handler;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Logger.info(TAG, "onAttachFragment");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.info(TAG, "onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        // On return to the activity, the file last written for sharing is removed; the result of
        // delete is only logged, and sharedFile keeps its value.
        if (sharedFile != null){
            boolean state = sharedFile.delete();
            Logger.debug(TAG, "State Delete : "+state);
        }
    }

    @Override
    public void onBackPressed() {
        // The positive button finishes at once; the negative one writes the drawing first and
        // finishes only when the write did not throw.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(context.getResources().getString(R.string.message_dialog_quit));
        dialog.setPositiveButton(context.getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton(context.getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    File file = writeDrawingFile();
                    if (file == null)return;

                }catch (IOException ioe){
                    ioe.printStackTrace();
                    Logger.debug(TAG, "(Dialog BackPressed) Unable to save file. Error : "+ioe.toString());
                    // On a write error the activity stays open and the error text is appended to a
                    // red snackbar shown for 2000 ms.
                    Snackbar snackbar = Snackbar.make(drawView, context.getResources().getString(R.string.message_error_save) + ioe.toString(), 2000);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.RED);
                    snackbar.show();
                    return;
                }
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        analytics = FirebaseAnalytics.getInstance(this);

        HistoryStack.getUndo();
        HistoryStack.getRedo();

        permissionHelper = PermissionHelper.getInstance(this);

        context = this;

        appSettings = AppSettings.getInstance();
        paintParams = new ViewController();
        brushPreview = new DrawExampleController();
        drawView = new DrawView(context);
        paintParams.setView(drawView);
        colorPopup = new ColorPickerPopup(context);

        // Views must be found and given listeners before brushButton.performClick below, which
        // reads them.
        findViews();
        setClickListeners();

        // After a configuration change the fragment manager restores the drawing fragment itself,
        // so it is added only on a fresh start.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.containerDraw, DrawFragment.newInstance());
            ft.commit();
        }

        // Runs the brush case of onClick, so the screen starts in draw mode with the paint and the
        // colour and size swatches taken from the stored settings.
        brushButton.performClick();

        // With history present, the canvas is redrawn and the paint colour restored 500 ms after
        // creation. The undo icon turns active with any undo entry, and the redo icon with any redo
        // entry.
        if (HistoryStack.getUndo().size() > 0) {
            handler = new Handler();
            delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    drawView.redraw();
                    drawView.setColorPaint(appSettings.getColor());
                    if(HistoryStack.getUndo().size() > 0)
                        undoButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_undo_black));
                    if(HistoryStack.getRedo().size() > 0)
                        redoButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_redo_black));
                }
            };
            handler.postDelayed(delayedRunnable, 500);
        }

    }

    // ---------------------------------------------------------------------------------------------
    //  called methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Find IDs Views
     */
    private void findViews() {
        undoButton = findViewById(R.id.imgUndo);
        redoButton = findViewById(R.id.imgRedo);
        brushButton = findViewById(R.id.imgBrush);
        eraserButton = findViewById(R.id.imgEraser);
        sizeView = findViewById(R.id.imgBGViewSize);
        drawBackgroundView = findViewById(R.id.imgBGViewColor);
        alphaView = findViewById(R.id.imgBGViewAlpha);
        moreButton = findViewById(R.id.imgMoreItem);
        arrowImage = findViewById(R.id.imgArrowPopup);
    }

    /**
     * Set click listeners to components
     */
    private void setClickListeners() {
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        sizeView.setOnClickListener(this);
        drawBackgroundView.setOnClickListener(this);
        alphaView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Writes the PNG and, when that worked, offers it as an image/png stream through the system
     * chooser.
     */
    private void shareDrawing() {
        Intent share = new Intent(Intent.ACTION_SEND);
        try {
            sharedFile = writeDrawingFile();
            if (sharedFile == null)return;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(TAG, "Unable to share file. Error : "+e.toString());
            Snackbar snackbar = Snackbar.make(drawView, context.getResources().getString(R.string.message_error_share) + e.toString(), 2500);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
            sharedFile = null;
        }finally {
            // The finally block also runs after the catch or the early return, so the chooser
            // opens only while sharedFile still holds a written file.
            if (sharedFile != null) {
                share.setType("image/png");
                // Another app may read the file only through a content URI that this app grants.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", sharedFile));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(share, "Share Image"));
            }
        }
    }

    /**
     * Reports the saved path in a green snackbar for 2500 ms, or the error in a red one.
     */
    private void saveDrawing() {
        try {
            File file = writeDrawingFile();
            if (file == null)return;

            Snackbar snackbar = Snackbar.make(drawView, context.getResources().getString(R.string.message_save_success) + file.getPath(), 2500);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.GREEN);
            snackbar.show();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Logger.debug(TAG, "Unable to save file. Error : " + ioe.toString());
            Snackbar snackbar = Snackbar.make(drawView, context.getResources().getString(R.string.message_error_save) + ioe.toString(), 2500);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Puts the file in a "Doodle Picture" folder under the external storage root, named with the
     * timestamp and "_Doodle.PNG"; the menu actions check the storage permission first, while the
     * back dialog calls this directly.
     */
    private File writeDrawingFile() throws IOException {
        //Storage Path External Android...
        String path = Environment.getExternalStorageDirectory().getPath();

        //Storage Create Folder
        File folder = new File(path + File.separator + "Doodle Picture");
        if (!folder.exists()) {
            // mkdir creates only this one folder level, whose parent is the storage root; its
            // result is just logged, so a failure shows up as an IOException when the stream below
            // is opened.
            boolean state = folder.mkdir();
            Logger.verbose(TAG, " Create Folder : "+state);
        }

        File file = new File(folder.getPath() + "/" + createFileTimestamp() + "_Doodle.PNG");
        if (file.exists()){
            boolean state = file.mkdir();
            Logger.verbose(TAG, " Create File Draw : "+state);
        }

        // Opening the stream creates the file or truncates one with the same name, and throws
        // FileNotFoundException, an IOException, when the path cannot be written.
        OutputStream out = new FileOutputStream(file);
        // The whole image is encoded in memory and then written in one call; the stream is closed
        // even when the write fails.
        try {
            out.write(toPngBytes());
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    private byte[] toPngBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; the whole encoded image is held as
        // bytes before it is written.
        drawView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String createFileTimestamp() {
        // Gives day, English three-letter month, four-digit year, then 24-hour hours, minutes and
        // seconds; Locale.ENGLISH keeps the month text the same in any device language, and two
        // calls in the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy_HH:mm:ss", Locale.ENGLISH);
        return dateFormat.format(new Date());
    }

    private void setButtonIcon(ImageButton button, int iconId) {
        button.setImageDrawable(ContextCompat.getDrawable(context, iconId));
    }

    @Override
    public void reset() {
        // Tool callback: hides the popup arrow and, with the redo list empty, shows the redo icon
        // inactive in white.
        arrowImage.setVisibility(View.GONE);

        if (HistoryStack.getRedo().size() < 1)
            redoButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_redo_white));
    }

    @Override
    public void commit() {
        // Tool callback: any undo entry makes the undo icon active in black.
        if (HistoryStack.getUndo().size() > 0)
            undoButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_undo_black));
    }

    private void showPopupWindow(View view) {
        // Only one size popup shows at a time, so an open one is dismissed before the arrow is
        // placed again.
        if (sizePopup.isShowing()) {
            sizePopup.dismiss();
        }
        arrowImage.setVisibility(View.VISIBLE);
        // The arrow sits 20 px right of the clicked swatch's left edge and at the swatch's height
        // as its y, so a swatch at x 300 with height 96 puts it at (320, 96).
        arrowImage.setX(view.getX() + 20);
        arrowImage.setY(view.getHeight());
        // The popup is shown from a post on the arrow, so it runs after this click is handled and
        // after the arrow's new visibility and position have been set; the runnable is kept for
        // onDestroy.
        arrowImage.post(showPopupRunnable = new Runnable() {
            public void run() {
                // Setting anchor view for the popup
                sizePopup.showAsDropDown(arrowImage);
                Logger.debug(TAG, "show popup window " + sizePopup.isShowing());
            }
        });
    }
    /**
     * Logs a Firebase select_content event; the menu passes id "0" for share and "1" for save.
     */
    private void logSelectContent(String contentId, String contentName){
        Bundle mBundle = new Bundle();
        mBundle.putString("item_id", contentId);
        mBundle.putString("item_name", contentName);
        analytics.logEvent("select_content", mBundle);
    }

    // ---------------------------------------------------------------------------------------------
    //  Overridden methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Any toolbar click hides the popup arrow first; the size and opacity cases show it again.
        arrowImage.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.imgBrush:
                appSettings.setDrawMode(DrawMode.DRAW);
                setButtonIcon(brushButton, R.drawable.ic_draw_black);
                setButtonIcon(eraserButton, R.drawable.ic_eraser_white);
                // Only the brush case sets FreeDrawTool on the view; the eraser case keeps the
                // current tool and changes only the paint colour and width.
                drawView.setControlBrush(FreeDrawTool.getInstance());
                paintParams.setPaintColor(appSettings.getColor());
                paintParams.setStrokeWidth(appSettings.getBrushSize());
                paintParams.setAlpha(appSettings.getAlpha());
                // The colour swatch gets the stored colour, and the size swatch gets that colour
                // plus the brush size.
                brushPreview.setView(drawBackgroundView);
                brushPreview.setPaintColor(appSettings.getColor());
                brushPreview.setView(sizeView);
                brushPreview.setPaintColor(appSettings.getColor());
                brushPreview.setStrokeWidth(appSettings.getBrushSize());
                break;
            case R.id.imgEraser:
                appSettings.setDrawMode(DrawMode.ERASER);
                setButtonIcon(brushButton, R.drawable.ic_draw_white);
                setButtonIcon(eraserButton, R.drawable.ic_eraser_black);
                // The eraser paints with the background colour and uses its own stroke width, kept
                // apart from the brush size.
                paintParams.setPaintColor(appSettings.getBackgroundColor());
                paintParams.setStrokeWidth(appSettings.getStrokeWidth());
                brushPreview.setView(sizeView);
                brushPreview.setPaintColor(appSettings.getBackgroundColor());
                brushPreview.setStrokeWidth(appSettings.getStrokeWidth());
                break;
            case R.id.imgBGViewSize:
                brushPreview.setView(sizeView);
                appSettings.setPaintProperty(PaintProperty.SIZE);
                sizePopup = new SeekBarPopup(context);
                sizePopup.setToolsListener(paintParams);
                sizePopup.setExampleListener(brushPreview);
                // The range depends on the mode, with a maximum of 30 for eraser widths and 10 for
                // brush sizes, and the progress starts at the stored value for that mode.
                if (appSettings.getDrawMode().equals(DrawMode.ERASER)) {
                    sizePopup.setMax(30);
                    sizePopup.setProgress(appSettings.getStrokeWidth());
                } else {
                    sizePopup.setMax(10);
                    sizePopup.setProgress(appSettings.getBrushSize());
                }
                sizePopup.refreshLabel();
                showPopupWindow(v);
                break;
            case R.id.imgBGViewColor:
                colorPopup.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // A chosen colour goes to the paint, the settings, and the colour and
                        // opacity swatches; in eraser mode the size swatch is skipped, so it keeps
                        // showing the background colour.
                        colorPopup.setSelectedColor(color);
                        paintParams.setPaintColor(color);
                        paintParams.setAlpha(appSettings.getAlpha());
                        appSettings.setColor(color);
                        brushPreview.setView(drawBackgroundView);
                        brushPreview.setPaintColor(color);
                        brushPreview.setView(alphaView);
                        brushPreview.setPaintColor(color);
                        brushPreview.setAlpha(appSettings.getAlpha());
                        if (!appSettings.getDrawMode().equals(DrawMode.ERASER)) {
                            brushPreview.setView(sizeView);
                            brushPreview.setPaintColor(color);
                        }
                    }
                });
                // Preselects the stored colour before the popup opens below the swatch.
                colorPopup.setSelectedColor(appSettings.getColor());
                colorPopup.showAsDropDown(v);
                break;
            case R.id.imgBGViewAlpha:
                brushPreview.setView(alphaView);
                // Opacity uses the full 8-bit alpha range with a maximum of 255, and hides the
                // numeric label that size popups show.
                appSettings.setPaintProperty(PaintProperty.AlPHA);
                sizePopup = new SeekBarPopup(context);
                sizePopup.setToolsListener(paintParams);
                sizePopup.setExampleListener(brushPreview);
                sizePopup.setMax(255);
                sizePopup.setProgress(appSettings.getAlpha());
                sizePopup.hideLabel();
                showPopupWindow(v);
                break;
            case R.id.imgUndo:
                appSettings.setHistoryAction(HistoryAction.UNDO);
                // After undo the paint colour is set again from the mode: the background colour
                // for the eraser, the stored colour otherwise.
                drawView.undo();
                if (appSettings.getDrawMode().equals(DrawMode.ERASER))
                    drawView.setColorPaint(appSettings.getBackgroundColor());
                else
                    drawView.setColorPaint(appSettings.getColor());
                // The icons follow the list sizes: an empty undo list turns undo white and any
                // redo entry turns redo black; the redo case mirrors this.
                if (HistoryStack.getUndo().size() < 1)
                    undoButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_undo_white));
                if (HistoryStack.getRedo().size() > 0)
                    redoButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_redo_black));
                break;
            case R.id.imgRedo:
                appSettings.setHistoryAction(HistoryAction.REDO);
                drawView.redo();
                if (HistoryStack.getRedo().size() < 1)
                    redoButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_redo_white));
                if (HistoryStack.getUndo().size() > 0)
                    this.undoButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_undo_black));
                break;
            case R.id.imgMoreItem:
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.getMenuInflater().inflate(R.menu.manu_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Both items ask the permission helper first; when it reports false
                        // nothing runs now, and shareRequested tells onRequestPermissionsResult
                        // which action to run if a later REQUEST_PERMISSIONS result grants access.
                        if (item.getItemId() == R.id.share){
                            shareRequested = true;
                            boolean state = permissionHelper.checkPermissions(drawView);
                            if (state){
                                logSelectContent("0","share");
                                shareDrawing();
                            }
                            Logger.debug(TAG, "Share State Permission : "+state);
                            return false;
                        }
                        else if (item.getItemId() == R.id.save){
                            shareRequested = false;
                            boolean state = permissionHelper.checkPermissions(drawView);
                            if (state){
                                saveDrawing();
                                logSelectContent("1","save");

                            }
                            Logger.debug(TAG, "Save State Permission : "+state);
                            return false;
                        }
                        return false;
                    }
                });
                popupMenu.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // showPopupRunnable is set only after sizePopup exists, so the dismiss here is reached
        // only when a size or opacity popup was opened; a show still queued on the arrow is
        // removed too.
        if (showPopupRunnable != null && arrowImage != null) {
            sizePopup.dismiss();
            arrowImage.removeCallbacks(showPopupRunnable);
        }
        // handler exists whenever delayedRunnable does, so a pending redraw is removed without a
        // null check on handler.
        if (delayedRunnable != null)
            handler.removeCallbacks(delayedRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // The map starts with write storage marked granted and then takes each returned
            // result, so a denial overrides it while a result that leaves that permission out
            // keeps it granted; for example, permissions [WRITE_EXTERNAL_STORAGE] with results
            // [PERMISSION_DENIED] takes the denied branch.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // When granted, the flag set by the menu picks share or save.
                if (shareRequested) {
                    //Permission is granted
                    shareDrawing();
                } else {
                    saveDrawing();
                }
            } else {

                // When denied, a plain snackbar appears, then the helper's snackbar with a View
                // action that sets openedAppSettings and opens this app's system settings page.
                Snackbar.make(drawView, "Permission Denied.", 2000).show();
                permissionHelper.showSnackbar(drawView, "Permission Denied.", "View", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openedAppSettings = true;
                        appSettings.openAppSettings(context, "com.mivavel.drawdoodleart");
                    }
                });
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
