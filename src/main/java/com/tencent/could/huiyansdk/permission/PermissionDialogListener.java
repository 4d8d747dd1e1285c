/*
 * Handles a dialog button that closes the shared permission dialog, reports
 * onPermissionDialogCancel to the waiting callback, then drops that callback.
 */
package com.tencent.could.huiyansdk.permission;

import android.content.DialogInterface;

public class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final PermissionDialogHolder holder;

    public PermissionDialogListener(PermissionDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.dismissDialog();
        holder.callback.onPermissionDialogCancel();
        // This runs only after the call, since clearCallback nulls the field that line reads.
        holder.clearCallback();
    }
}
