/*
 * Process-wide SDK state held in one holder-created instance: host callbacks, the current token,
 * verify data, UI style, flags and the application context. init stores the context, creates a
 * LogWriter, and installs an AiLog printer that sends each line both to logcat and to an appended
 * file in the app's files directory. requestNewFaceIdToken pulls a token from the host's supplier
 * and replaces or clears the stored token info. The file write is the only synchronized member.
 */
package com.tencent.could.huiyansdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.could.component.common.log.AiLog;
import com.tencent.could.component.common.log.LogWriter;
import com.tencent.could.huiyansdk.entity.FaceDataHolder;
import com.tencent.could.huiyansdk.entity.FaceIdTokenInfo;
import com.tencent.could.huiyansdk.entity.FaceVerifyData;
import com.tencent.could.huiyansdk.enums.PageColorStyle;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * SDK入口：保存Context、接入方的回调及设置
 */
public class SdkCore {
    public final AuthData authData = new AuthData();

    public CreateFaceIdToken createFaceIdToken;

    public FaceVerifyData faceVerifyData = new FaceVerifyData();

    public PageColorStyle pageColorStyle = PageColorStyle.Light;

    /** 是否需要Turing检测 */
    public boolean turingCheckNeeded = false;

    /** 服务器地址（scheme://host:port），为空时使用原地址 */
    public String serverAddress = "";

    public LogWriter logWriter;

    private Context context;

    public static final class InstanceHolder {
        public static final SdkCore instance = new SdkCore();
    }

    public static SdkCore getInstance() {
        return InstanceHolder.instance;
    }

    public static class AuthData {
        public FaceIdTokenInfo tokenInfo;

        public HuiYanAuthResultListener resultListener;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        logWriter = new LogWriter(this.context);
        // init must run before AiLog has a printer. Running it again installs a new printer and a
        // new LogWriter.
        AiLog.init((level, tag, msg) -> {
            Log.println(level, tag, msg);
            writeLog(tag + ": " + msg);
        });
    }

    /**
     * Synchronized on the SdkCore instance so that lines from different threads do not interleave.
     * The file is opened on the first line and then kept open.
     */
    private synchronized void writeLog(String line) {
        LogWriter writer = logWriter;
        try {
            if (writer.writer == null) {
                Context ctx = writer.contextRef.get();
                // If the writer's stored context is gone, the line is dropped.
                if (ctx == null) {
                    return;
                }
                writer.file = new File(ctx.getFilesDir(), "huiyan_sdk.log");
                // Append mode keeps lines written by earlier runs.
                writer.writer = new BufferedWriter(new FileWriter(writer.file, true));
            }
            writer.writer.write(line);
            writer.writer.newLine();
            // Each line is flushed at once rather than left in the buffer.
            writer.writer.flush();
        } catch (IOException e) {
            // A failed write is only logged. A writer that has already been opened stays set, so
            // later lines try it again.
            Log.e("SdkCore", "write log fail! e: " + e.getMessage());
        }
    }

    public Context getContext() {
        return context;
    }

    public PageColorStyle getPageColorStyle() {
        return pageColorStyle;
    }

    /**
     * 向接入方取新的FaceIdToken，没有时返回false
     */
    public boolean requestNewFaceIdToken() {
        // A missing supplier is treated the same as an empty token.
        String token = createFaceIdToken == null ? null : createFaceIdToken.getCustomerFaceIdToken();
        if (TextUtils.isEmpty(token)) {
            // Clearing the token info on failure means an older token does not stay in place.
            authData.tokenInfo = null;
            return false;
        }
        authData.tokenInfo = new FaceIdTokenInfo(token, true);
        return true;
    }

    public boolean isTuringCheckNeeded() {
        return turingCheckNeeded;
    }

    public boolean isTuringCheckSuccess() {
        FaceDataHolder holder = faceVerifyData == null ? null : faceVerifyData.faceDataHolder;
        // Null verify data or a null holder reads as a failed check.
        return holder != null && holder.frameCheckSuccess;
    }
}
