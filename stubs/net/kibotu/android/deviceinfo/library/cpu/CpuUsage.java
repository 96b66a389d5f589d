// Stand-in for the android-device-info library (net.kibotu.android.deviceinfo), which is not
// served. Reads cpu0's current clock from sysfs.
package net.kibotu.android.deviceinfo.library.cpu;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuUsage {

    private static final String CUR_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

    /** cpu0's current frequency in kHz, or 0 when it cannot be read. */
    public static int getCurrentCpuFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader(CUR_FREQ))) {
            String line = reader.readLine();
            return line == null ? 0 : Integer.parseInt(line.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
