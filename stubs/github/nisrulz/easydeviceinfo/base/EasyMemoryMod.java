// Stand-in for the EasyDeviceInfo library (github.nisrulz.easydeviceinfo), which is not served.
// Reads total RAM from ActivityManager and internal storage from StatFs.
package github.nisrulz.easydeviceinfo.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class EasyMemoryMod {

    private final Context context;

    public EasyMemoryMod(Context context) {
        this.context = context;
    }

    /** Total RAM in bytes. */
    public long getTotalRAM() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem;
    }

    /** Total size of the data partition in bytes. */
    public long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /** Bytes to binary gigabytes (1024^3), unrounded; the caller rounds. */
    public float convertToGb(long bytes) {
        return bytes / (1024f * 1024f * 1024f);
    }
}
