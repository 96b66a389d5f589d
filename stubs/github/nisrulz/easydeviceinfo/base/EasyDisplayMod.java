// Stand-in for the EasyDeviceInfo library (github.nisrulz.easydeviceinfo), which is not served.
// Reads the screen from the default display's real DisplayMetrics.
package github.nisrulz.easydeviceinfo.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class EasyDisplayMod {

    private final Context context;

    public EasyDisplayMod(Context context) {
        this.context = context;
    }

    private DisplayMetrics metrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /** Screen diagonal in inches, rounded to one decimal. */
    public float getPhysicalSize() {
        DisplayMetrics dm = metrics();
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        return Math.round(Math.sqrt(x * x + y * y) * 10) / 10f;
    }

    /** "<width>x<height>" in pixels, e.g. "1080x1920". */
    public String getResolution() {
        DisplayMetrics dm = metrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
