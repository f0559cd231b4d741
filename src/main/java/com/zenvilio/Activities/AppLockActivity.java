/*
 * Builds the app-lock list once, when the screen is created. It reads the locked package names
 * from the database, asks the package manager for every activity that answers the launcher intent,
 * and wraps each one in an AppInfo that is selected when its package is in that list. The rows
 * fill a RecyclerView that is the whole content view, and the same locked-package list goes to the
 * adapter. A screen-off receiver closes the task when the screen turns off.
 */
package com.zenvilio.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvilio.Adapter.CustomAdapterAppList;
import com.zenvilio.Models.AppInfo;
import com.zenvilio.Utils.ScreenOff;
import com.zenvilio.Utils.SqlLiteDatabase;

import java.util.ArrayList;

/**
 * Lists the launchable apps, each with a lock toggle; the locked ones are those in the CVLOCKAPP
 * table, which LockService watches.
 */
public class AppLockActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ScreenOff(this, this).registerBroadcastReceiver();

        ArrayList<String> lockedPackages = SqlLiteDatabase.GET_DB_INSTANCE(this).getLockedPackages();

        PackageManager pm = getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String appPackage = info.activityInfo.packageName;
            // An app with several launcher activities gives one row for each of them, all with the
            // same package and lock state.
            apps.add(new AppInfo(info.loadLabel(pm).toString(), appPackage, info.loadIcon(pm), lockedPackages.contains(appPackage)));
        }

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CustomAdapterAppList(this, apps, lockedPackages));
        setContentView(list);
    }
}
