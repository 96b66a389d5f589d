/*
 * Wraps the context's PackageManager and turns its list of installed packages into simple pairs of
 * package name and display label.
 */
package com.norsafen.rapidcleaner.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Lists the installed packages with their labels.
 */
public class AppDetails {
    private final PackageManager mPackageManager;

    public AppDetails(Context context) {
        mPackageManager = context.getPackageManager();
    }

    /**
     * Flags 0 request no extra package data, and each call builds a fresh list. When
     * applicationInfo is null the package name serves as the label, and toString drops any styling
     * from a loaded label.
     */
    public ArrayList<PackageInfoStruct> getPackages() {
        ArrayList<PackageInfoStruct> packages = new ArrayList<>();
        for (PackageInfo packageInfo : mPackageManager.getInstalledPackages(0)) {
            PackageInfoStruct struct = new PackageInfoStruct();
            struct.pname = packageInfo.packageName;
            struct.appname = packageInfo.applicationInfo == null ? packageInfo.packageName
                    : packageInfo.applicationInfo.loadLabel(mPackageManager).toString();
            packages.add(struct);
        }
        return packages;
    }

    public static class PackageInfoStruct {
        public String appname = "";
        public String pname = "";
    }
}
