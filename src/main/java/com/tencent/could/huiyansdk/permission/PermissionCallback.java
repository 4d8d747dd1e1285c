/*
 * PermissionFragment implements this and stores itself in PermissionDialogHolder as the callback.
 */
package com.tencent.could.huiyansdk.permission;

/**
 * 权限对话框取消时的回调
 */
public interface PermissionCallback {
    void onPermissionDialogCancel();
}
