/*
 * Forwards camera log lines, tag and message unchanged, to the shared AiLogger instance at info
 * level; the fragment given to the constructor is not kept.
 */
package com.tencent.could.huiyansdk.fragments;

import com.tencent.could.aicamare.callback.CameraLoggerCallBack;
import com.tencent.could.huiyansdk.utils.AiLogger;

/**
 * 相机日志回调适配器：实现 CameraLoggerCallBack，把日志转发到 AiLogger。
 */
public class CameraLoggerAdapter implements CameraLoggerCallBack {

    public CameraLoggerAdapter(HuiyanFragment fragment) {
    }

    @Override
    public void logger(String tag, String log) {
        AiLogger.InstanceHolder.instance.info(tag, log);
    }
}
