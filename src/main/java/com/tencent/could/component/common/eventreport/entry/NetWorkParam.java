/*
 * Mutable request description for NetWorkRequestTask: URL, method, optional body and headers, a
 * gzip switch, and a timeout in milliseconds. The builder writes into one instance, and
 * createNetWorkParam returns that same object, so setters called after creation also change the
 * object already returned.
 */
package com.tencent.could.component.common.eventreport.entry;

import com.tencent.could.component.common.net.HttpMethod;

import java.util.Map;

/**
 * 网络请求参数
 */
public class NetWorkParam {
    public String url;
    public HttpMethod httpMethod = HttpMethod.POST;
    /**
     * When this is null, no body is written.
     */
    public String requestData;
    public Map<String, String> requestHeaders;
    /**
     * This switch compresses only the request body. Whether the reply is inflated depends on its
     * own Content-Encoding header.
     */
    public boolean gzip;
    /**
     * The default is 10000 ms, applied separately to connect and read, so one request can take up
     * to about twice this.
     */
    public int timeOutTimes = 10000;

    public static final class NetWorkParamBuilder {
        private final NetWorkParam param = new NetWorkParam();

        public static NetWorkParamBuilder newBuilder() {
            return new NetWorkParamBuilder();
        }

        public NetWorkParamBuilder setUrl(String url) {
            param.url = url;
            return this;
        }

        public NetWorkParamBuilder setHttpMethod(HttpMethod httpMethod) {
            param.httpMethod = httpMethod;
            return this;
        }

        public NetWorkParamBuilder setRequestData(String requestData) {
            param.requestData = requestData;
            return this;
        }

        public NetWorkParamBuilder setRequestHeaders(Map<String, String> requestHeaders) {
            param.requestHeaders = requestHeaders;
            return this;
        }

        public NetWorkParamBuilder setGzip(boolean gzip) {
            param.gzip = gzip;
            return this;
        }

        public NetWorkParamBuilder setTimeOutTimes(int timeOutTimes) {
            param.timeOutTimes = timeOutTimes;
            return this;
        }

        public NetWorkParam createNetWorkParam() {
            return param;
        }
    }
}
