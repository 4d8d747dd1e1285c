package com.tencent.could.huiyansdk.utils;

import android.util.Log;

import com.tencent.could.component.common.log.AiLog;
import com.tencent.could.component.common.log.LogPrinter;

/**
 *日志上报类
 */
public class AiLogger {

    public boolean enabled;

    public AiLogger() {
        // Logging is on by default.
        enabled = true;
    }

    public static final class InstanceHolder {

        public static final AiLogger instance = new AiLogger();
    }

    /**
     *级别3日志上报
     *
     *@param tag, 类标识
     *@param message, 消息
     */
    public void info(String tag, String message) {
        // The message is dropped when logging is disabled, when AiLog has no instance, or when it
        // has no printer. An uninitialized AiLog only gets a warning written to logcat.
        if (!enabled) {
            return;
        }
        if (AiLog.instance != null) {
            if (!AiLog.initialized) {
                Log.e("AiLog", "aiLogger is not init!");
            } else {
                LogPrinter printer = AiLog.instance.logPrinter;
                if (printer != null) {
                    printer.log(Log.DEBUG, tag, message);
                }
            }
        }
    }

    /**
     *error级别日志上报
     *
     *@param tag, 类标识
     *@param message, 消息
     */
    public void error(String tag, String message) {
        // Same gates as info. Only the level passed to the printer differs: Log.ERROR instead of
        // Log.DEBUG.
        if (!enabled) {
            return;
        }
        if (AiLog.instance != null) {
            if (!AiLog.initialized) {
                Log.e("AiLog", "aiLogger is not init!");
            } else {
                LogPrinter printer = AiLog.instance.logPrinter;
                if (printer != null) {
                    printer.log(Log.ERROR, tag, message);
                }
            }
        }
    }
}
