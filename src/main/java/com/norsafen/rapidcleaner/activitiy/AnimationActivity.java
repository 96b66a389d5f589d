/*
 * Shows the result screen after a RAM boost, junk clean or battery hibernation, reading the kind
 * and the size or app count from the starting intent. For a junk clean it takes the selected paths
 * from JunkCleanActivity.paths and deletes them on a background thread. Files that File.delete
 * cannot remove are deleted through an SD card document tree whose URI is stored under URI_TREE;
 * if none is stored, the user is asked for it with the system folder picker. Unless nothing was
 * cleaned or the type is battery, a gif plays for 7 s, the green tick appears once deletion ends,
 * and the result fades in. The activity finishes 3 s after the result shows, but not while the
 * picker is still pending.
 */
package com.norsafen.rapidcleaner.activitiy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.kibotu.android.deviceinfo.library.ViewHelper;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AnimationActivity extends AppCompatActivity {
    private static final String TAG = AnimationActivity.class.getName();
    /**
     * Values of the "type" extra. A missing extra counts as TYPE_MEMORY, and any other value
     * matches no switch branch, so the size stays 0 and no result text is set.
     */
    public static final int TYPE_MEMORY = 0;
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_BATTERY = 2;

    /**
     * Preference keys under which the last junk and RAM totals, in bytes, are written.
     */
    public static final String SD_CLEANED = "SD_CLEANED";
    public static final String RAM_CLEANED = "RAM_CLEANED";

    /**
     * Intent extra keys: the cleaning type, the cleaned size in bytes for memory and cache, and
     * the hibernated app count for battery.
     */
    public static final String TYPE = "type";
    public static final String TOTAL_SIZE = "size";
    public static final String TOTAL_COUNT = "count";
    private SharedPreferences mPreferences;

    private View mContentView;
    private View mGifView;
    private ImageView mImageViewTick;
    private TextView cleanedSizeText;

    /**
     * Holds config_longAnimTime in ms; every fade here uses it, and the gif fade-out in
     * animationForGreenTick uses twice it.
     */
    private long mShortAnimationDuration;
    private GifImageView mImageView;

    /**
     * True when the intent reports a zero size or count; it picks the "already" message and skips
     * the 7 s gif sequence.
     */
    private boolean alreadyCleaned = false;
    private File file;
    /**
     * Files the cleaning thread could not delete directly. The list is filled on that thread and
     * read by deleteSD_File, which runs either there or on the UI thread after the picker returns.
     */
    private ArrayList<File> filesArray = new ArrayList<>();
    /**
     * Set while the card root is being asked for, so the screen stays open for the picker result.
     */
    private volatile boolean waitingForSdRoot = false;

    /**
     * Deletes depth-first, since File.delete fails on a non-empty directory, so each child
     * directory is emptied before it is removed. listFiles gives null for a plain file, so a file
     * path is simply deleted; failed deletes are ignored.
     */
    public static void deleteFolder(File fileOrDirectory) {
        File children[] = fileOrDirectory.listFiles();
        if (children != null)
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFolder(child);
                } else {
                    child.delete();
                }
            }
        fileOrDirectory.delete();
    }

    /**
     * Preference key for the granted tree URI; once it is stored, later deletions go straight to
     * the document tree without the picker.
     */
    private static final String URI_TREE = "URI_TREE";


    /**
     * Built in onCreate but started only for TYPE_CACHE; the 7 s timer polls isAlive so the tick
     * waits for it.
     */
    Thread cleaning ;

    /**
     * Any result for the storage request clears waitingForSdRoot, so the crossfade timer may then
     * finish the activity. Only on RESULT_OK is the granted tree made persistent, stored under
     * URI_TREE and used to delete the pending files.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == REQUEST_CODE_STORAGE_ACCESS)
            waitingForSdRoot = false;
        if (requestCode == REQUEST_CODE_STORAGE_ACCESS && resultCode == RESULT_OK) {
            Uri sdUri = resultData.getData();
            // Only the read and write grant bits are kept, since takePersistableUriPermission
            // takes only those flags.
            final int permissionFlags = resultData.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Persist access permissions.
            getContentResolver().takePersistableUriPermission(sdUri ,permissionFlags);

            if (sdUri != null)
                PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit().putString(URI_TREE, sdUri.toString()).apply();
            // The URI is stored now, so this call takes the deletion branch, here on the UI
            // thread.
            deleteSD_File();
        }
    }

    /**
     * With a stored tree, each pending file is mapped to its DocumentFile and deleted. Without
     * one, a dialog leads to the folder picker, and onActivityResult calls back here once a folder
     * is granted.
     */
    private void deleteSD_File() {

        String uriString = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getString(URI_TREE, null);
        if (uriString != null) {

            Uri uri = Uri.parse(uriString);
            // An exception for one file is swallowed so the remaining files are still tried; a
            // file on no secondary volume maps to null and is skipped.
            for (File file : filesArray) {
                try {
                    DocumentFile documentFile = getDocumentFile(file, false,uri);
                    if (documentFile != null) {
                        Log.d(TAG, "delete from SD : " + documentFile.delete());
                    }
                } catch (Exception ignored) {

                }
            }
        } else {
            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Set before the dialog shows, so the 3 s finish timer in crossfade keeps restarting
            // until a picker result arrives.
            waitingForSdRoot = true;

            // deleteSD_File is reached from the cleaning thread, and the dialog has to be built on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(AnimationActivity.this, R.style.AppTheme);
                    alert.setMessage("Please Select SD card root folder")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // If no activity can take the picker intent, deleteSD_File
                                        // is called again, which shows the dialog anew because no
                                        // tree is stored yet.
                                        startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
                                    } catch (Exception  a) {
                                        deleteSD_File();

                                    }
                                }
                            });
                    alert.create().show();
                }
            });

        }


    }


    /**
     * Walks the tree from its root along the file's path relative to the card root. For example,
     * with card root /storage/card and file /storage/card/Download/a.txt, relativePath is
     * Download/a.txt, and the walk finds Download, then a.txt. A missing segment is created: a
     * directory for inner segments or when isDirectory is true, otherwise a file. Null comes back
     * when the file is on no secondary volume, its canonical path fails, or treeUri is null.
     */
    public DocumentFile getDocumentFile(final File file, final boolean isDirectory, Uri treeUri) {
        String baseFolder = getExtSdCardFolder(file);
        if (baseFolder == null) {
            return null;
        }
        String relativePath;
        try {
            String fullPath = file.getCanonicalPath();
            int length = baseFolder.length();
            // The + 1 skips the separator after the card root.
            relativePath = fullPath.substring(length + 1);
        } catch (IOException e) {
            return null;
        }

        if (treeUri == null) {
            return null;
        }

        // Segments are looked up from the picked folder, so the result matches the file only when
        // the user chose the card root itself.
        DocumentFile document = DocumentFile.fromTreeUri(getAppContext(), treeUri);
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = document.findFile(parts[i]);

            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    nextDocument = document.createFile("application/vnd.android.package-archive", parts[i]);
                }
            }
            document = nextDocument;
        }

        return document;
    }

    /**
     * Returns the first card root that prefixes the file's canonical path, or null when none does
     * or canonicalisation fails.
     */
    public String getExtSdCardFolder(final File file) {
        String[] extSdPaths = getExtSdCardPaths();
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String[] getExtSdCardPaths() {
        List<String> paths = new ArrayList<>();
        for (File file : getAppContext().getExternalFilesDirs("external")) {
            if (file != null && !file.equals(getAppContext().getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.d(TAG, "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // Canonical form, so that the prefix test in getExtSdCardFolder compares
                        // it against getCanonicalPath output in the same form.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }

        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Ties the picker launched in deleteSD_File to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_STORAGE_ACCESS = 42;


    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Sets the texts and stored totals for the cleaning type and starts deletion for junk cleans.
     * It then chooses between showing the result at once and the 7 s gif sequence.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate to take effect; a value other than dark or
        // Default keeps the manifest theme.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Default");
        if (theme.equalsIgnoreCase("dark")) {
            this.setTheme(R.style.AppThemeDark_NoActionBar);
        } else if (theme.equalsIgnoreCase("Default")) {
            this.setTheme(R.style.AppTheme_NoActionBar);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_animation);

        mImageView = findViewById(R.id.gif_view);
        int cleaningType;
        long totalCleanedSize = 0;
        int cleanedAppsCount = 0;
        Intent intent = getIntent();

        cleaningType = intent.getIntExtra(TYPE, TYPE_MEMORY);


        TextView finalCleanedTextView = findViewById(R.id.final_cleaned_size_text);
        cleanedSizeText = findViewById(R.id.cleaned_size_text);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A junk clean's selection is deleted once, by the result screen that follows it.
        final List<String> selectedPaths = JunkCleanActivity.paths;
        // The static field is reset here on the UI thread before the thread starts; the thread
        // works only on its captured selectedPaths.
        JunkCleanActivity.paths = new ArrayList<>();
        cleaning = new Thread(new Runnable() {
            @Override
            public void run() {
                filesArray.clear();
                 for (String path : selectedPaths) {
                    boolean deleted;
                    File file = new File(path);
                    // A selected directory is emptied but not removed: its children are deleted,
                    // and continue skips the delete of the directory itself.
                    if (file.isDirectory()) {
                        File[] children = file.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                Log.d("TAG", "delete file (folder)" + child.getAbsolutePath());
                                deleteFolder(child);
                            }
                        }
                        continue;
                    }
                    deleted = file.delete();

                    // Files that cannot be deleted directly are collected for deletion through the
                    // document tree. A file that is already gone needs none.
                    if (!deleted && file.exists()) {
                        filesArray.add(file);

                    }
                    Log.d(TAG, "delete from main " + deleted);

                }
                // The document-tree path runs only when something could not be deleted, so the
                // picker never appears after a fully successful clean.
                if (!filesArray.isEmpty()) {
                    deleteSD_File();
                }
            }
        });

        // TYPE_CACHE has no break and falls into TYPE_MEMORY, which reads the same size again; in
        // both, a size of 0 marks the screen as already cleaned.
        switch (cleaningType) {
            case TYPE_CACHE:
                //Cache cleaning screen
                totalCleanedSize = intent.getLongExtra(TOTAL_SIZE, 0);
                if (totalCleanedSize == 0)
                    alreadyCleaned = true;

            case TYPE_MEMORY:
                //RAM cleaning screen
                totalCleanedSize = intent.getLongExtra(TOTAL_SIZE, 0);
                if (totalCleanedSize == 0)
                    alreadyCleaned = true;

                break;
            case TYPE_BATTERY:
                cleanedAppsCount = intent.getIntExtra(TOTAL_COUNT, 0);
                Log.d("initiateExitSequence", "onCreate: " + cleanedAppsCount);


                if (cleanedAppsCount == 0)
                    alreadyCleaned = true;
                break;
        }


        // For battery the size stays 0, and this string is not used.
        String sizeString = ViewHelper.formatBytes(totalCleanedSize);
        switch (cleaningType) {
            case TYPE_MEMORY:
                cleanedSizeText.setText(sizeString + " Cleaned");
                finalCleanedTextView.setText("Boosted RAM usage by " + sizeString);
                mPreferences.edit().putLong(RAM_CLEANED, totalCleanedSize).apply();
                break;
            case TYPE_CACHE:
                cleanedSizeText.setText(sizeString + " Storage freed");
                finalCleanedTextView.setText("Cleaned " + sizeString);
                mPreferences.edit().putLong(SD_CLEANED, totalCleanedSize).apply();
                // Deletion starts only here, so for memory and battery the thread is never started
                // and isAlive stays false.
                cleaning.start();
                break;
            case TYPE_BATTERY:
                finalCleanedTextView.setText("Hibernated " + cleanedAppsCount + " apps");

                break;
            default:
        }

        mImageViewTick = findViewById(R.id.imageView_tick);


        try {
            // Plays at 1.5x for up to 100 loops; if the resource cannot be read, the view stays
            // empty and the flow goes on.
            final GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.anim);
            gifFromResource.setSpeed(1.5f);
            gifFromResource.setLoopCount(100);
            mImageView.setImageDrawable(gifFromResource);
            mImageView.bringToFront();
            mImageView.setAlpha(1f);
            Log.d("TAG", "onCreate: gif created");
        } catch (IOException e) {
            e.printStackTrace();
        }

        mContentView = findViewById(R.id.content);
        mGifView = findViewById(R.id.gif_view_container);
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);

        // The result views start hidden; crossfade and animationForGreenTick fade them in.
        mContentView.setVisibility(View.GONE);
        cleanedSizeText.setVisibility(View.GONE);
        mImageViewTick.setVisibility(View.GONE);

        // When already cleaned, the matching message replaces the text set above, and the result
        // shows at once with the 10 ms fade.
        if (alreadyCleaned) {

            switch (cleaningType) {
                case TYPE_MEMORY:
                    finalCleanedTextView.setText(R.string.info_phone_already_boosted);
                    break;
                case TYPE_CACHE:
                    finalCleanedTextView.setText(R.string.info_phone_junk_cleaned);
                    break;
                case TYPE_BATTERY:
                    finalCleanedTextView.setText(R.string.info_battery_saver_already_optimised);
                    break;
            }
            crossfade(false);

        } else {

            // Battery skips the gif wait even when apps were hibernated.
            if (cleaningType == TYPE_BATTERY) {
                crossfade(false);
            } else {
                // The interval equals the duration, so only onFinish matters, 7 s after start.
                CountDownTimer count = new CountDownTimer(7000, 7000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // The tick waits until deletion ends, looking again every 500 ms rather
                        // than blocking the UI thread.
                        if (cleaning.isAlive()) {
                            mContentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Calls this timer's onFinish again, so the check repeats
                                    // until the thread ends.
                                    onFinish();
                                }
                            }, 500);
                            return;
                        }
                        try {

                            // Deletion has ended, and for RAM the thread was never started, so
                            // join returns at once.
                            cleaning.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The tick fades in now, and 1.5 s later the result replaces the gif with
                        // the slow fade. With no wait for deletion, the finish comes about 7 + 1.5
                        // + 3 = 11.5 s after start.
                        animationForGreenTick();
                        CountDownTimer timer = new CountDownTimer(1500, 1500) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                crossfade(true);
                            }
                        };
                        timer.start();
                    }
                };
                count.start();
            }

        }
    }

    /**
     * Shows the result over the gif. true fades the gif over the long animation time; false drops
     * it in 10 ms. Either way the activity finishes 3 s later, or once the card root has been
     * asked for.
     */
    private void crossfade(boolean slowFade) {
        // Alpha is zeroed before the view becomes visible so it does not flash at full opacity.
        mContentView.setAlpha(0f);
        mContentView.setVisibility(View.VISIBLE);
        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        mContentView.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);
        if (slowFade) {
            mGifView.animate().alpha(0f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mGifView.setVisibility(View.GONE);
                }
            });

        } else {
            mGifView.animate().alpha(0f).setDuration(10).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mGifView.setVisibility(View.GONE);
                }
            });
        }


        // The interval equals the duration, so onFinish is the only callback that acts.
        CountDownTimer count = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // While the card root is asked for, this looks again 3 s later.
                if (waitingForSdRoot)
                    start();
                else
                    finish();
            }
        };
        count.start();
    }

    /**
     * Fades in the size text and tick over the long animation time while the gif fades out over
     * twice that time, so the tick shows before the gif is fully gone.
     */
    private void animationForGreenTick() {

        cleanedSizeText.setAlpha(0f);
        cleanedSizeText.setVisibility(View.VISIBLE);
        cleanedSizeText.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(null);

        mImageViewTick.setAlpha(0f);
        mImageViewTick.setVisibility(View.VISIBLE);
        mImageViewTick.animate().alpha(1f).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        mImageView.animate().alpha(0f).setDuration(mShortAnimationDuration * 2).setListener(null);
    }


}
