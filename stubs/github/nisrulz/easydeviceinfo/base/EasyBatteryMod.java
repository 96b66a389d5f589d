// Stand-in for the EasyDeviceInfo library (github.nisrulz.easydeviceinfo), which is not served.
// Every getter reads the current sticky ACTION_BATTERY_CHANGED broadcast.
package github.nisrulz.easydeviceinfo.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class EasyBatteryMod {

    /** getBatteryHealth() values. */
    private static final int HEALTH_HAVING_ISSUES = 0;
    private static final int HEALTH_GOOD = 1;

    /** getChargingSource() values. */
    private static final int CHARGING_VIA_USB = 0;
    private static final int CHARGING_VIA_AC = 1;
    private static final int CHARGING_VIA_WIRELESS = 2;
    private static final int CHARGING_VIA_UNKNOWN_SOURCE = 3;

    private final Context context;

    public EasyBatteryMod(Context context) {
        this.context = context;
    }

    private Intent batteryStatus() {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private int intExtra(String name, int def) {
        Intent intent = batteryStatus();
        return intent == null ? def : intent.getIntExtra(name, def);
    }

    public int getBatteryPercentage() {
        Intent intent = batteryStatus();
        if (intent == null) {
            return 0;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return 0;
        }
        return (int) (level * 100f / scale);
    }

    public int getBatteryHealth() {
        int health = intExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        return health == BatteryManager.BATTERY_HEALTH_GOOD ? HEALTH_GOOD : HEALTH_HAVING_ISSUES;
    }

    /** Voltage in millivolts. */
    public int getBatteryVoltage() {
        return intExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

    /** Temperature in degrees Celsius (the broadcast gives tenths of a degree). */
    public float getBatteryTemperature() {
        return intExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public boolean isDeviceCharging() {
        int status = intExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public int getChargingSource() {
        switch (intExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            case BatteryManager.BATTERY_PLUGGED_USB:
                return CHARGING_VIA_USB;
            case BatteryManager.BATTERY_PLUGGED_AC:
                return CHARGING_VIA_AC;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return CHARGING_VIA_WIRELESS;
            default:
                return CHARGING_VIA_UNKNOWN_SOURCE;
        }
    }

    public String getBatteryTechnology() {
        Intent intent = batteryStatus();
        String technology = intent == null ? null
                : intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        return technology == null || technology.isEmpty() ? "Unknown" : technology;
    }
}
