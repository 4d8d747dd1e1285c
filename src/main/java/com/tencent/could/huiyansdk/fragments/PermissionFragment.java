/*
 * Entry page that gates the authentication page behind the camera permission. When its view is
 * created, it replaces itself with HuiyanFragment if the permission is held, and otherwise
 * requests it. A grant leads to the same replacement. A denial shows a dialog whose buttons use
 * AppSettingsClickListener and PermissionDialogListener; PermissionDialogHolder stores the dialog
 * and this fragment as callback. onPermissionDialogCancel ends authentication as failed with code
 * 275.
 */
package com.tencent.could.huiyansdk.fragments;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.could.component.common.eventreport.utils.CommonUtils;
import com.tencent.could.huiyansdk.R;
import com.tencent.could.huiyansdk.manager.PageManager;
import com.tencent.could.huiyansdk.permission.AppSettingsClickListener;
import com.tencent.could.huiyansdk.permission.PermissionCallback;
import com.tencent.could.huiyansdk.permission.PermissionDialogHolder;
import com.tencent.could.huiyansdk.permission.PermissionDialogListener;
import com.tencent.could.huiyansdk.utils.PermissionUtils;

/**
 * 认证入口页面：有相机权限时进入认证页面，没有时申请，被拒绝时提示去设置
 */
public class PermissionFragment extends BaseFragment implements PermissionCallback {
    /** 用户拒绝相机权限 */
    public static final int PERMISSION_DENIED_CODE = 275;

    /**
     * The request code this page passes to requestPermissions.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Same one-time inflation as the auth page: a cached rootView is reused on later calls.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.txy_huiyan_fragment_permission, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every entry of CAMERA_PERMISSIONS must be granted to skip the request.
        if (PermissionUtils.hasPermissions(requireContext(), PermissionUtils.CAMERA_PERMISSIONS)) {
            showAuthPage();
        } else {
            // The user's answer arrives in onRequestPermissionsResult.
            requestPermissions(PermissionUtils.CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded as the current page so ProtocolHelper pops back from here.
        PageManager.Holder.INSTANCE.setCurrentFragment(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only the first result is read; an empty array, as when the request is interrupted,
        // counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAuthPage();
            return;
        }
        // The holder keeps this fragment as callback together with the dialog, and both button
        // listeners receive the holder.
        PermissionDialogHolder holder = PermissionDialogHolder.InstanceHolder.instance;
        holder.callback = this;
        // Not cancelable, so back presses and outside taps cannot dismiss it.
        holder.dialog = new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.txy_camera_permission_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.txy_go_settings,
                        new AppSettingsClickListener(holder, requireContext().getPackageName(), requireActivity()))
                .setNegativeButton(R.string.txy_cancel, new PermissionDialogListener(holder))
                .show();
    }

    private void showAuthPage() {
        // Replaces this page in the same container without adding to the back stack, so back does
        // not return to it.
        getParentFragmentManager().beginTransaction().replace(getId(), new HuiyanFragment()).commit();
    }

    @Override
    public void onPermissionDialogCancel() {
        // Ends authentication as failed with PERMISSION_DENIED_CODE and the localized denial text.
        CommonUtils.handleAuthFailure(PERMISSION_DENIED_CODE,
                getSafeResources().getString(R.string.txy_camera_permission_denied), true);
    }
}
