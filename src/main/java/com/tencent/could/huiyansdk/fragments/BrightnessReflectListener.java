/*
 * Connects the framework's reflect (glare) flow to the hosting fragment. It reports the fragment's
 * saved brightness and hands each color filter straight to the fragment. When reflection starts,
 * it posts a UI-thread step that raises brightness and resets the loading animation; all state
 * stays in the fragment.
 */
package com.tencent.could.huiyansdk.fragments;

import android.graphics.ColorMatrixColorFilter;

import com.tencent.could.huiyansdk.view.LoadingFrontAnimatorView;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;

/**
 * 反射（炫光）过程监听：提供 App 亮度，把颜色滤镜交给 Fragment，
 * 并在反射开始时调整亮度、重置 loading 动画。
 */
public class BrightnessReflectListener implements YtSDKKitFramework.IYTReflectListener {
    public final HuiyanFragment fragment;

    public BrightnessReflectListener(HuiyanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public float onGetAppBrightness() {
        return fragment.originalBrightness;
    }

    @Override
    public void onReflectEvent(ColorMatrixColorFilter colorMatrixColorFilter, float brightness) {
        fragment.setColorFilter(colorMatrixColorFilter);
    }

    @Override
    public void onReflectStart(long time) {
        fragment.runOnUi(this::restoreBrightness);
    }

    /**
     * 把亮度设为 255 并重置 loading 动画；originalBrightness 为 -1 时不做处理。
     */
    private void restoreBrightness() {
        // -1 marks that no original brightness is held, so brightness and animation are left
        // untouched.
        if (fragment.originalBrightness == -1) {
            return;
        }
        fragment.setBrightness(255);
        LoadingFrontAnimatorView loadingView = fragment.loadingView;
        if (loadingView != null) {
            loadingView.reset();
        }
    }

}
