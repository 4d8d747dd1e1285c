/*
 * Runnable that performs one HTTP request described by a NetWorkParam and reports through the
 * wrapper. It applies the method, the timeouts, a JSON content type and any extra headers, then
 * may gzip the body before writing it. Only status 200 counts as success. A gzip-encoded reply is
 * inflated by CommonUtils; any other reply is decoded as UTF-8. IO and runtime errors, including a
 * malformed URL, become onFail, and the connection is disconnected in every case.
 */
package com.tencent.could.component.common.net;

import com.tencent.could.component.common.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.eventreport.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 执行一次HTTP请求，结果交给回调：200为成功，其余为失败
 */
public class NetWorkRequestTask implements Runnable {
    private final NetWorkCallBackWrapper wrapper;
    private final NetWorkParam param;

    public NetWorkRequestTask(NetWorkCallBackWrapper wrapper, NetWorkParam param) {
        this.wrapper = wrapper;
        this.param = param;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(param.url).openConnection();
            conn.setRequestMethod(param.httpMethod.name());
            conn.setConnectTimeout(param.timeOutTimes);
            conn.setReadTimeout(param.timeOutTimes);
            // This is set before the custom headers, so a caller's Content-Type replaces it.
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (param.requestHeaders != null) {
                for (Map.Entry<String, String> header : param.requestHeaders.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (param.requestData != null) {
                byte[] body = param.requestData.getBytes(StandardCharsets.UTF_8);
                if (param.gzip) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    // The GZIP stream must be closed before toByteArray so that its trailer is
                    // written; try-with-resources does this.
                    try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                        gzip.write(body);
                    }
                    body = zipped.toByteArray();
                    // The header is set only when the body really is compressed.
                    conn.setRequestProperty("Content-Encoding", "gzip");
                }
                // Output has to be enabled before getOutputStream is called.
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // Any other status, such as 201 or 204, is treated as failure, and the reply body is
            // never read.
            if (code != HttpURLConnection.HTTP_OK) {
                wrapper.onFail("http response code: " + code);
                return;
            }
            byte[] answer = readAll(conn.getInputStream());
            // A missing Content-Encoding header gives null, which fails this comparison and takes
            // the UTF-8 path.
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                wrapper.onSuccess(CommonUtils.uncompressToString(answer));
            } else {
                wrapper.onSuccess(new String(answer, StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            wrapper.onFail("request error: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The input stream is closed once it has been read fully or reading has failed.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }
}
