/*
 * Holds the permission dialog now on screen and the callback waiting on it, with a shared instance
 * in InstanceHolder, so click listeners can close the dialog and drop the callback.
 */
package com.tencent.could.huiyansdk.permission;

import android.app.Dialog;

public class PermissionDialogHolder {

    public Dialog dialog;

    public PermissionCallback callback;

    public PermissionDialogHolder() {}

    public static final class InstanceHolder {

        public static final PermissionDialogHolder instance = new PermissionDialogHolder();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
            // Nulling the field makes a second dismissDialog call do nothing.
            dialog = null;
        }
    }

    public final void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }
}
