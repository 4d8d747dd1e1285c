// Stand-in for the camera module's camera holder (closed outside code, a device): logs through the
// logger it is given and hands on the preview frames that its driver (a test, playing the device)
// gives it while previewing.
package com.tencent.could.aicamare;

import com.tencent.could.aicamare.callback.CameraLoggerCallBack;

public class CameraHolder {
    public interface PreviewListener {
        void onPreviewStart();

        void onPreviewFrame(byte[] data);
    }

    private final CameraLoggerCallBack logger;
    private final PreviewListener listener;
    private boolean previewing;

    public CameraHolder(CameraLoggerCallBack logger, PreviewListener listener) {
        this.logger = logger;
        this.listener = listener;
    }

    public void startPreview(Object surface) {
        previewing = true;
        logger.logger("CameraHolder", "start preview");
        listener.onPreviewStart();
    }

    public void closeCamera() {
        previewing = false;
        logger.logger("CameraHolder", "close camera");
    }

    /** Called by the driver with one preview frame. */
    public void onPreviewFrame(byte[] data) {
        if (previewing) {
            listener.onPreviewFrame(data);
        }
    }
}
