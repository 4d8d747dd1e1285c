/*
 * Base class for the SDK's fragments. It caches one inflated view in rootView, so a subclass
 * builds its layout once and onCreateView hands that view back. Both onDestroyView and onDestroy
 * drop the cache, so the next view creation inflates again. It also offers helpers that run work
 * on the host activity's UI thread, finish the host activity, and fetch resources while detached
 * by falling back to the SDK-wide context.
 */
package com.tencent.could.huiyansdk.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.could.huiyansdk.api.SdkCore;
import com.tencent.could.huiyansdk.utils.AiLogger;

import java.util.Objects;

/**
 * fragment的基类
 */
public class BaseFragment extends Fragment {

    /**
     * View built by a subclass and returned by onCreateView; it is null until built and again
     * after the view or fragment is destroyed.
     */
    public View rootView;

    /**
     * 在UI线程中执行runnable
     *
     * @param runnable runnable
     */
    public void runOnUi(Runnable runnable) {
        // When the fragment is detached, the runnable is dropped and only an error is logged.
        FragmentActivity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(runnable);
        } else {
            AiLogger.InstanceHolder.instance.error("BaseFragment", "fragment attach activity is null");
        }
    }

    /**
     * 关闭当前页面
     */
    public void finishActivity() {
        // requireNonNull throws NullPointerException if the fragment is not attached; an activity
        // that is already finishing is left alone.
        if (Objects.requireNonNull(getActivity()).isFinishing()) {
            return;
        }
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * 获取有效的资源文件
     * @return resources
     */
    public Resources getSafeResources() {
        if (isAdded()) {
            return this.getResources();
        } else {
            Context context = SdkCore.getInstance().getContext();
            if (null != context) {
                return context.getResources();
            }
        }
        AiLogger.InstanceHolder.instance.error("BaseFragment", "get context is null!");
        // Null only when the fragment is detached and SdkCore has no context, so callers must
        // check the result.
        return null;
    }

    public void onReady() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != rootView) {
            rootView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != rootView) {
            rootView = null;
        }
    }
}
