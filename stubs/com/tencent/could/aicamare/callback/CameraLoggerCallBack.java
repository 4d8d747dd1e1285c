// Stand-in for the camera module's logger callback (closed outside code).
package com.tencent.could.aicamare.callback;

public interface CameraLoggerCallBack {
    void logger(String tag, String log);
}
