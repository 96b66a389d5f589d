// Stand-in for the android-device-info library (net.kibotu.android.deviceinfo), which is not
// served. Only the two formatters the app calls.
package net.kibotu.android.deviceinfo.library;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ViewHelper {

    private static final String[] BYTE_UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    private static String format(double value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * Binary units (1024), up to two decimals, always "<number> <unit>" with one space,
     * e.g. "0 B", "512 B", "1.5 KB", "150 MB".
     */
    public static String formatBytes(long bytes) {
        String sign = bytes < 0 ? "-" : "";
        double value = Math.abs((double) bytes);
        int unit = 0;
        while (value >= 1024 && unit < BYTE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return sign + format(value, "0.##") + " " + BYTE_UNITS[unit];
    }

    /** A frequency given in kHz, e.g. 1200000 -> "1.2 GHz", 800000 -> "800 MHz". */
    public static String formatFrequency(int kHz) {
        if (kHz >= 1000000) {
            return format(kHz / 1000000.0, "0.#") + " GHz";
        }
        if (kHz >= 1000) {
            return (kHz / 1000) + " MHz";
        }
        return kHz + " kHz";
    }
}
