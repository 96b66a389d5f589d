// Stand-in for the EasyDeviceInfo library (github.nisrulz.easydeviceinfo), which is not served.
// Reads the device details from android.os.Build.
package github.nisrulz.easydeviceinfo.base;

import android.content.Context;
import android.os.Build;

public class EasyDeviceMod {

    public EasyDeviceMod(Context context) {
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The release name for the running SDK level, e.g. "Pie" for 28. */
    public String getOSCodename() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 36) return "Baklava";
        if (sdk == 35) return "Vanilla Ice Cream";
        if (sdk == 34) return "Upside Down Cake";
        if (sdk == 33) return "Tiramisu";
        if (sdk >= 31) return "S";
        if (sdk == 30) return "R";
        if (sdk == 29) return "Q";
        if (sdk == 28) return "Pie";
        if (sdk >= 26) return "Oreo";
        if (sdk >= 24) return "Nougat";
        if (sdk == 23) return "Marshmallow";
        if (sdk >= 21) return "Lollipop";
        if (sdk >= 19) return "KitKat";
        if (sdk >= 16) return "Jelly Bean";
        if (sdk >= 14) return "Ice Cream Sandwich";
        return Build.VERSION.CODENAME;
    }
}
