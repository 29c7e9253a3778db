/*
 * Publishes the application object in a static field for code that has no context, and copies the
 * package's version into AppInfo before any activity is created.
 */
package org.bitspark.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.tv.base.AppInfo;

public class SpkApplication extends Application {
    public static SpkApplication a;

    @Override
    public void onCreate() {
        super.onCreate();
        a = this;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppInfo.versionCode = info.versionCode;
            AppInfo.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
