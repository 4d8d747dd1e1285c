package com.tencent.could.huiyansdk.permission;

import android.content.DialogInterface;

import com.tencent.could.huiyansdk.fragments.PermissionFragment;

public class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final PermissionDialogHolder holder;

    public PermissionDialogListener(PermissionDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.dismissDialog();
        ((PermissionFragment) holder.callback).onPermissionDialogCancel();
        holder.clearCallback();
    }
}
