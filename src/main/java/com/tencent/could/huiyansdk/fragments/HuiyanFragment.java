/*
 * Hosts the face-authentication screen. When its view is created, it resets the shared
 * AuthStateManager, installs the engine listeners, sets up the camera and, when the SDK asks for
 * one, a TuringFaceHelper. It then starts authentication with itself as the StateCallback.
 * Progress returns through onStateChanged, which starts preview, passes a result to CommonUtils
 * and finishes the activity, or shows a failure. The light sensor runs only between onResume and
 * onPause. onDestroy releases the Turing helper, clears the manager's running flag and closes the
 * SDK log writer. Views are kept in public fields, so helpers built with this fragment, such as
 * LoadingTextUpdater, can reach them.
 */
package com.tencent.could.huiyansdk.fragments;

import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.could.component.common.eventreport.utils.CommonUtils;
import com.tencent.could.huiyansdk.R;
import com.tencent.could.huiyansdk.api.SdkCore;
import com.tencent.could.huiyansdk.callback.StateCallback;
import com.tencent.could.huiyansdk.entity.CompareResult;
import com.tencent.could.huiyansdk.entity.FaceVerifyData;
import com.tencent.could.huiyansdk.enums.AuthState;
import com.tencent.could.huiyansdk.enums.PageColorStyle;
import com.tencent.could.huiyansdk.manager.AuthEventListener;
import com.tencent.could.huiyansdk.manager.AuthStateManager;
import com.tencent.could.huiyansdk.manager.LightSensor;
import com.tencent.could.huiyansdk.manager.PageManager;
import com.tencent.could.huiyansdk.utils.AiLogger;
import com.tencent.could.huiyansdk.utils.TuringFaceHelper;
import com.tencent.could.huiyansdk.view.CameraDateGatherView;
import com.tencent.could.huiyansdk.view.LoadingFrontAnimatorView;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;

/**
 * 认证页面：把各个监听交给引擎、相机和状态管理，并按认证状态结束页面
 */
public class HuiyanFragment extends BaseFragment implements StateCallback {
    /** 进入页面时窗口的亮度，由系统决定时为-1 */
    public float originalBrightness = -1;

    public LoadingFrontAnimatorView loadingView;

    public TextView loadingTextView;

    public View hintContainer;

    public TextView hintTextView;

    /**
     * Only touched through setColorFilter, which moves the change onto the UI thread.
     */
    private ImageView reflectOverlay;

    private CameraDateGatherView cameraView;

    /**
     * Process-wide singleton, so onViewCreated must reset its per-session fields before each
     * authentication.
     */
    private final AuthStateManager stateManager = AuthStateManager.SingletonHolder.instance;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout is inflated and its views looked up only while rootView is null; later calls
        // reuse the views found the first time, and super.onCreateView supplies the returned view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.txy_huiyan_fragment_auth, container, false);
            loadingView = rootView.findViewById(R.id.txy_loading_view);
            loadingTextView = rootView.findViewById(R.id.txy_loading_text);
            hintContainer = rootView.findViewById(R.id.txy_hint_container);
            hintTextView = rootView.findViewById(R.id.txy_hint_text);
            reflectOverlay = rootView.findViewById(R.id.txy_reflect_overlay);
            cameraView = rootView.findViewById(R.id.txy_camera_view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before setBrightness can change it, so it holds the brightness the window had on
        // entry.
        originalBrightness = requireActivity().getWindow().getAttributes().screenBrightness;
        stateManager.uiCallback = new LoadingTextUpdater(this);
        // Clears state left by a previous session on the singleton before setListeners at the end
        // of this method lets engine events arrive.
        stateManager.ready = false;
        stateManager.emptyCount = 0;
        stateManager.lastText = "";
        // A fresh FaceVerifyData with a null holder, so TuringFaceHelper sends an empty
        // turingToken until faceDataHolder is filled.
        SdkCore.getInstance().faceVerifyData = new FaceVerifyData();
        if (SdkCore.getInstance().getPageColorStyle() == PageColorStyle.Dark) {
            view.setBackgroundResource(R.color.txy_black);
            hintTextView.setHintTextColor(getResources().getColor(R.color.txy_white));
        }
        // Installed before the camera and startAuth, so the first engine events already reach the
        // state manager and the brightness listener.
        YtSDKKitFramework.setListeners(new AuthEventListener(stateManager), new BrightnessReflectListener(this));
        // Creates cameraView.cameraHolder, which onStateChanged later uses to start preview.
        cameraView.initCamera(new CameraLoggerAdapter(this));
        // A TuringFaceHelper starts its token request and 5-second timeout as soon as it is built.
        // Null here tells onStateChanged to start preview itself.
        stateManager.turingFaceHandler = SdkCore.getInstance().isTuringCheckNeeded()
                ? new TuringFaceHelper(cameraView) : null;
        // Runs last, once listeners, camera and helper are in place; this fragment then receives
        // the AuthState changes.
        stateManager.startAuth(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded as the current page so ProtocolHelper pops back from it.
        PageManager.Holder.INSTANCE.setCurrentFragment(this);
        // The light readings are only logged.
        LightSensor.LightSensorHolder.instance.start(requireContext(),
                value -> AiLogger.InstanceHolder.instance.info("LightSensor", "light: " + value));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the sensor started in onResume so it does not run while the page is paused.
        LightSensor.LightSensorHolder.instance.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release removes the pending token timeout and wait-timeout message so they do not fire
        // after the page is gone.
        if (stateManager.turingFaceHandler != null) {
            stateManager.turingFaceHandler.release();
        }
        // Clears the running flag that onStateChanged set at AUTH_ACTION.
        stateManager.running = false;
        SdkCore.getInstance().logWriter.close();
    }

    public void setColorFilter(ColorMatrixColorFilter colorFilter) {
        // Wrapped in runOnUi so the filter can be changed from any thread.
        runOnUi(() -> reflectOverlay.setColorFilter(colorFilter));
    }

    /**
     * 设置窗口亮度，0到255
     */
    public void setBrightness(int brightness) {
        Window window = requireActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Maps 0..255 onto the 0..1 range the window uses: 255 gives 1.0, and 128 gives about 0.5.
        params.screenBrightness = brightness / 255f;
        // The changed attributes only take effect once set back on the window.
        window.setAttributes(params);
    }

    @Override
    public void onStateChanged(AuthState state, CompareResult result) {
        AiLogger.InstanceHolder.instance.info("HuiyanFragment", "auth state: " + state);
        // PREPARE and AUTH_END reach no branch and are only logged.
        if (state == AuthState.AUTH_ACTION) {
            stateManager.running = true;
            // With a Turing helper present, preview is not started here.
            if (stateManager.turingFaceHandler == null) {
                runOnUi(() -> cameraView.cameraHolder.startPreview(null));
            }
        } else if (state == AuthState.AUTH_RESULT) {
            // The result handling and finish run on the UI thread; isAdded keeps finishActivity
            // from running if the fragment was detached while the task waited.
            runOnUi(() -> {
                CommonUtils.handleCompareResult(result);
                if (isAdded()) {
                    finishActivity();
                }
            });
        } else if (state == AuthState.AUTH_ERROR_DIALOG) {
            // result must be non-null for this state, since its error code and message are read
            // directly.
            runOnUi(() -> CommonUtils.handleAuthFailure(result.getErrorCode(), result.getErrorMsg(), true));
        }
    }
}
