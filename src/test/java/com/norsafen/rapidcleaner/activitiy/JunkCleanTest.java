/*
 * Runs the junk scan on zero-filled files that the tests write under Android/data and Download on
 * emulated storage. After the scan's three groups finish loading, a click on clean moves to the
 * started AnimationActivity, and the tests follow it until its deletion thread ends and its timed
 * result appears. The helpers chain in that order: write builds files, scanned waits for the scan,
 * shows reads visible texts, clean moves to the result screen and deleted waits for deletion. The
 * static JunkCleanActivity.paths list is read by the result screen, so each test starts with it
 * empty. The last tests check the size formatting, cache folder discovery and the adapter's sums
 * directly.
 */
package com.norsafen.rapidcleaner.activitiy;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.TestUtil;
import com.norsafen.rapidcleaner.controller.ExpandableListAdapter;
import com.norsafen.rapidcleaner.model.Item;
import com.norsafen.rapidcleaner.model.Title;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** Junk clean and its result screen (type 1), on files the tests put on the emulated storage. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root under which each package's folder holds its cache; all cache files in these tests are
     * written here.
     */
    private final File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Static deletion list that the result screen reads; emptied so each test deletes only
        // what its own scan or its own entries add.
        JunkCleanActivity.paths = new ArrayList<>();
        // Granted up front so the scan can read storage; asksForStorageWithoutPermission denies
        // them again.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Creates missing parent folders, then writes a zero-filled file of the given length;
     * write(cache, "a.bin", 3000) gives a 3000-byte file.
     */
    private static File write(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), new byte[bytes]).toFile();
    }

    /** Texts of the visible TextViews, in screen order. */
    private static List<String> texts(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, so children are only visited under
        // visible parents.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static void shows(boolean expected, android.app.Activity a, String... row) {
        List<String> t = texts(a.getWindow().getDecorView(), new ArrayList<>());
        // Passes when the row occurs as consecutive entries of the screen's texts; the full text
        // list is the failure message.
        assertEquals(t.toString(), expected, Collections.indexOfSubList(t, asList(row)) >= 0);
    }

    private static JunkCleanActivity scanned(Intent intent) throws Exception {
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
        // Polls until none of the three groups is still loading, so sizes and totals are final
        // before any assertion.
        TestUtil.waitFor(() -> !junk.expandableListAdapter.getGroup(0).isLoading()
                && !junk.expandableListAdapter.getGroup(1).isLoading()
                && !junk.expandableListAdapter.getGroup(2).isLoading());
        return junk;
    }

    private static AnimationActivity clean(JunkCleanActivity junk) throws Exception {
        junk.findViewById(R.id.button_memory_clean).performClick();
        // Clicking clean must finish the scan screen and start the result screen with TYPE_CACHE.
        assertTrue(junk.isFinishing());
        Intent next = shadowOf(junk).getNextStartedActivity();
        assertEquals(AnimationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AnimationActivity.TYPE_CACHE, next.getIntExtra(AnimationActivity.TYPE, -1));
        return deleted(Robolectric.buildActivity(AnimationActivity.class, next).setup().get());
    }

    /** Waits until the result screen's deletion thread has ended. */
    static AnimationActivity deleted(AnimationActivity anim) throws Exception {
        // Deletion runs on the result screen's own thread, so checking files before it ends would
        // race with it.
        TestUtil.waitFor(() -> !anim.cleaning.isAlive());
        return anim;
    }

    @Test
    @Config(qualifiers = "h800dp") // room for all six rows of the list
    public void junkCleanFromMainDeletesCheckedCacheAndShowsFreedSize() throws Exception {
        // An installed package has its cache folder listed by label and checked, while
        // com.example.gone, never installed, appears by folder name and unchecked.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.cached";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = new SpannableString("Cached App"); // labels can be styled
        shadowOf(app.getPackageManager()).installPackage(pi);
        File cache = new File(data, "com.example.cached/cache");
        File a = write(cache, "a.bin", 3000);
        File b = write(new File(cache, "sub"), "b.bin", 1000);
        File gone = write(new File(data, "com.example.gone/cache"), "c.bin", 500);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/x.apk");
        apk.getParentFile().mkdirs();
        // The APK group is expected to list this file under the app's name with its size.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath()); // the app's own resources APK

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_junk_clean).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy(); // stops the pages' timers
        JunkCleanActivity junk = scanned(next);
        ExpandableListView list = junk.findViewById(R.id.expandableListView);
        // Groups 0 and 2 are expanded to show the App Cache rows and the APK rows; group 1 is the
        // System Cache group.
        list.expandGroup(0);
        list.expandGroup(2);
        TestUtil.advance(100);
        // installed package by its label, checked; the other by its folder name, not checked
        shows(true, junk, "App Cache", "4.4 kB", "Cached App", "3.9 kB", "", "com.example.gone", "500 B", "",
                "System Cache", "0");
        // The button formats the checked 4000 bytes differently, 4000 / 1024 = 3.91 KB with two
        // decimals; the 500-byte folder is left out.
        shows(true, junk, "Clean (3.91 KB)");
        // not checked: the total on the button leaves it out
        shows(true, junk, "APK");
        shows(true, junk, junk.getString(R.string.app_name), junk.readableFileSize(apk.length()));

        AnimationActivity anim = clean(junk);
        // The freed size is not shown at once; it appears only after 7000 + 1500 ms on the result
        // screen.
        shows(false, anim, "Cleaned 3.91 KB");
        TestUtil.advance(7000 + 1500);
        shows(true, anim, "3.91 KB Storage freed", "Cleaned 3.91 KB");
        // The files and the emptied sub folder are deleted, but the cache folder itself stays, as
        // do the unchecked folder's file and the APK.
        assertFalse(a.exists() || b.exists() || b.getParentFile().exists());
        assertTrue(cache.isDirectory() && gone.exists() && apk.exists());
        // The result stays open another 3000 ms before finishing.
        assertFalse(anim.isFinishing());
        TestUtil.advance(3000);
        assertTrue(anim.isFinishing());
        // SD_CLEANED must hold the deleted bytes, 3000 + 1000 = 4000.
        assertEquals(4000, prefs.getLong(AnimationActivity.SD_CLEANED, -1));
    }

    @Test
    public void aLaterCacheCleanDeletesNothingOfTheJunkClean() throws Exception {
        // Sets up com.example.cached for the cache scan with 200,000 bytes; the cache clean later
        // reports 200000 / 1024 = 195.31 KB.
        CacheActivityTest.add("com.example.cached", 200_000);
        File cache = new File(data, "com.example.cached/cache");
        File a = write(cache, "a.bin", 3000);
        clean(scanned(null));
        TestUtil.advance(7000 + 1500);
        assertFalse(a.exists());
        // This file is written after the junk clean; the test expects it to survive the following
        // cache clean.
        File later = write(cache, "later.bin", 100);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_cache_clean).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        CacheActivity scan = CacheActivityTest.scan(next);
        scan.findViewById(R.id.button_memory_clean).performClick();
        AnimationActivity anim = deleted(Robolectric.buildActivity(AnimationActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get());
        TestUtil.advance(7000 + 1500);
        shows(true, anim, "195.31 KB Storage freed");
        assertTrue(later.exists());
        // No dialog may appear, unlike the case where a listed file could not be deleted.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFileLeftUndeletedKeepsTheResultOpenUntilTheCardRootIsAskedFor() throws Exception {
        JunkCleanActivity.paths.add("/proc/self/status"); // File.delete cannot remove it, as on a card
        // Builds the result screen directly with a 100-byte total, without a scan.
        AnimationActivity anim = deleted(Robolectric.buildActivity(AnimationActivity.class, new Intent()
                .putExtra(AnimationActivity.TYPE, AnimationActivity.TYPE_CACHE)
                .putExtra(AnimationActivity.TOTAL_SIZE, 100L)).setup().get());
        // After 7000 + 1500 + 3000 ms the dialog asking for the card's root is showing, and the
        // screen stays open instead of finishing.
        TestUtil.advance(7000 + 1500 + 3000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(anim.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.advance(0);
        // Accepting the dialog starts the document-tree picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(anim).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        TestUtil.advance(3000);
        // While the picker's result is pending, 3000 ms pass without the screen finishing.
        assertFalse(anim.isFinishing());
        // Cancelling the picker lets the screen finish 3000 ms later.
        shadowOf(anim).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        TestUtil.advance(3000);
        assertTrue(anim.isFinishing());
    }

    @Test
    public void nothingToCleanShowsAlreadyCleaned() throws Exception {
        // A stale value of 99 must be overwritten with 0 by a clean that deletes nothing.
        prefs.edit().putLong(AnimationActivity.SD_CLEANED, 99).apply();
        JunkCleanActivity junk = scanned(null);
        shows(true, junk, "Clean (0 B)");
        AnimationActivity anim = clean(junk);
        TestUtil.advance(100);
        // With nothing deleted, the result screen shows the already-cleaned text after 100 ms
        // instead of a freed size.
        shows(true, anim, app.getString(R.string.info_phone_junk_cleaned));
        TestUtil.advance(3000);
        assertTrue(anim.isFinishing());
        assertEquals(0, prefs.getLong(AnimationActivity.SD_CLEANED, -1));
    }

    @Test
    public void asksForStorageWithoutPermission() {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // Both storage permissions are requested together, read before write.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(junk).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void progressColourFollowsTotalMegabytes() throws Exception {
        JunkCleanActivity junk = scanned(null);
        ProgressBar bar = junk.findViewById(R.id.progressbar_memory_scan);
        // Totals in bytes: 101,376,000, 157,286,400, 204,800,000 and 3 GiB; the expected colour
        // changes between the first and second, again between the second and third, and stays the
        // same for 3 GiB.
        long[] totals = {99L * 1024 * 1000, 150L * 1024 * 1024, 200L * 1024 * 1000, 3L << 30};
        int[] colours = {0xFF43A047, 0xFFFDD835, 0xFFE53935, 0xFFE53935};
        for (int i = 0; i < totals.length; i++) {
            // Called directly, as the adapter's listener would be, with no scan involved.
            junk.onCalculateTotal(totals[i]);
            ClipDrawable clip = (ClipDrawable) ((LayerDrawable) bar.getProgressDrawable())
                    .findDrawableByLayerId(android.R.id.progress);
            // Reads the colour of the GradientDrawable inside the progress layer's ClipDrawable.
            assertEquals(colours[i], ((GradientDrawable) clip.getDrawable()).getColor().getDefaultColor());
        }
    }

    @Test
    public void readableFileSize() {
        // Only built, not set up, since readableFileSize needs no views.
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class).get();
        long[] sizes = {0, -5, 1, 1023, 1024, 1536, 5L << 20, 3L << 29, 1L << 40};
        // Zero and negative sizes give "0"; powers of 1024 step the units, e.g. 1536 / 1024 = 1.5
        // kB and 3 << 29 = 1.5 GB; sizes below 1024 keep digit grouping, as in 1,023 B.
        String[] want = {"0", "0", "1 B", "1,023 B", "1 kB", "1.5 kB", "5 MB", "1.5 GB", "1 TB"};
        for (int i = 0; i < sizes.length; i++) assertEquals(want[i], junk.readableFileSize(sizes[i]));
    }

    @Test
    public void findCacheFileListsNonEmptyCachesLargestFirst() throws Exception {
        write(new File(data, "p.small/cache"), "f", 10);
        write(new File(data, "p.big/cache/deep"), "f", 300);
        // Folder names match "cache" regardless of case, as p.mid/Cache shows.
        write(new File(data, "p.mid/Cache"), "f", 50);
        // Empty cache folders, files folders and plain files directly under data are all left out.
        new File(data, "p.empty/cache").mkdirs();
        write(new File(data, "p.files/files"), "f", 999);
        write(data, "plain", 5);
        List<String> found = new ArrayList<>();
        for (File f : Robolectric.buildActivity(JunkCleanActivity.class).get().findCacheFile())
            found.add(f.getParentFile().getName() + "/" + f.getName());
        // Sizes include nested files, since p.big's 300 bytes sit in deep, and the order follows
        // 300, 50 and 10 bytes.
        assertEquals(asList("p.big/cache", "p.mid/Cache", "p.small/cache"), found);
    }

    private static Item item(String pkg, long size, boolean checked) {
        Item item = new Item(pkg);
        item.setSize(size);
        item.setChecked(checked);
        return item;
    }

    @Test
    public void adapterSumsCheckedAndTotalAndListsCheckedSystemCachePackages() {
        List<Title> titles = new ArrayList<>();
        ConcurrentHashMap<Title, List<Item>> children = new ConcurrentHashMap<>();
        // Three groups in adapter order; the third is empty.
        List<List<Item>> groups = asList(
                asList(item("x", 1000, true), item("y", 24, false)),
                asList(item("a", 2048, true), item("b", 512, false), item("c", 100, true)),
                new ArrayList<>());
        for (List<Item> g : groups) {
            Title t = new Title("t", null);
            titles.add(t);
            children.put(t, g);
        }
        long[] last = new long[2];
        ExpandableListAdapter adapter = new ExpandableListAdapter(app, titles, children,
                new ExpandableListAdapter.CheckedMemorySizeListener() {
                    // The listener's two callbacks store into last[0] and last[1].
                    public void onCheckedMemorySizeChanged(long size) { last[0] = size; }
                    public void onCalculateTotal(long totalSize) { last[1] = totalSize; }
                });
        adapter.notifyDataSetChanged();
        // Checked sum 1000 + 2048 + 100 = 3148; the total of all items is 1024 + 2660 = 3684.
        assertArrayEquals(new long[]{3148, 3684}, last);
        // Group titles show each group's full size, checked or not: 1024 gives "1 kB", 2660 / 1024
        // gives about 2.6 kB, and the empty group gives "0".
        assertEquals(asList("1 kB", "2.6 kB", "0"),
                asList(titles.get(0).getSize(), titles.get(1).getSize(), titles.get(2).getSize()));
        // Only the second group's checked names are appended, each followed by a comma; x in the
        // first group is checked but is not added.
        assertEquals("old,a,c,", adapter.getPackageNameArray("old,"));
    }
}
