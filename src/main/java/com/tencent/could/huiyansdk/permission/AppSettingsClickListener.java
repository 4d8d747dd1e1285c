/*
 * Handles the dialog button that sends the user to system settings: it clears the shared
 * permission dialog state, opens the app details screen for packageName and then finishes the
 * current activity.
 */
package com.tencent.could.huiyansdk.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {

    public final PermissionDialogHolder holder;

    public final String packageName;

    public final Activity activity;

    public AppSettingsClickListener(PermissionDialogHolder holder, String packageName, Activity activity) {
        this.holder = holder;
        this.packageName = packageName;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.dismissDialog();
        holder.clearCallback();
        // The "package:" scheme tells the details-settings action which app to show, for example
        // "package:" + packageName.
        Uri uri = Uri.parse("package:" + packageName);

        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivity(localIntent);
        activity.finish();
    }
}
