/*
 * Holds a log file and a buffered writer, and keeps the Context only through a weak reference so
 * it can still be collected.
 */
package com.tencent.could.component.common.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 日志写入器，持有日志文件及其写入流
 */
public class LogWriter {
    public WeakReference<Context> contextRef;
    public BufferedWriter writer;
    public File file;

    public LogWriter(Context context){
        this.contextRef = new WeakReference<>(context);
    }


    /**
     * A close failure is only logged; both fields are cleared either way, so a repeated call does
     * nothing.
     */
    public void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e("LogWriter", "close writer fail! e: " + e.getMessage());
            }
        }
        writer = null;
        file = null;
    }
}
