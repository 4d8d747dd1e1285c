// Stand-in for the anti-fraud camera SDK's callback (closed outside code).
package com.tencent.turingcam;

public interface TuringCallback {
    void onPreviewDestroyed();

    void onException(Throwable t);

    void onFinish(long errCode, byte[] data);

    void onPreviewAvailable();

    void onFinishFrameCheck(long errCode, byte[] data);
}
