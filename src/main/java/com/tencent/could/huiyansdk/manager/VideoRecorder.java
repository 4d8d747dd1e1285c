/*
 * Records raw preview frames by appending them to one file in the cache directory, opened at
 * construction. cutVideo closes the stream and passes the whole file, Base64-encoded, to a
 * callback; after that, appendFrame ignores further frames. Both methods are synchronized on the
 * recorder, so a frame write cannot interleave with the close. The static instance field is how
 * the camera view shares the current recorder.
 */
package com.tencent.could.huiyansdk.manager;

import android.util.Base64;

import com.tencent.could.huiyansdk.utils.AiLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 把预览帧依次写入缓存目录中的文件；cutVideo结束录制并交出文件内容（Base64）
 */
public class VideoRecorder {
    /**
     * CameraDateGatherView replaces it on each preview start.
     */
    public static VideoRecorder instance;

    private final File file;

    /**
     * Null when opening failed or after cutVideo; in both cases appendFrame returns at once.
     */
    private FileOutputStream out;

    public interface CutCallback {
        void onCut(boolean videoOk, String videoBase64);
    }

    public VideoRecorder(File cacheDir) {
        // The file name is fixed, and FileOutputStream truncates, so a new recorder starts over
        // the previous recording.
        file = new File(cacheDir, "huiyan_video.data");
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            AiLogger.InstanceHolder.instance.error("VideoRecorder", "open file fail: " + e.getMessage());
        }
    }

    public synchronized void appendFrame(byte[] frame) {
        if (out == null) {
            return;
        }
        try {
            out.write(frame);
        } catch (IOException e) {
            AiLogger.InstanceHolder.instance.error("VideoRecorder", "write frame fail: " + e.getMessage());
        }
    }

    public synchronized void cutVideo(CutCallback callback) {
        String base64 = "";
        try {
            if (out != null) {
                out.close();
                out = null;
                // NO_WRAP keeps the Base64 text on one line.
                base64 = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
            }
        } catch (IOException e) {
            AiLogger.InstanceHolder.instance.error("VideoRecorder", "cut video fail: " + e.getMessage());
        }
        // videoOk is false when no stream was open, the file was empty or reading failed; for
        // example, a second cutVideo finds out null and reports (false, "").
        callback.onCut(!base64.isEmpty(), base64);
    }
}
