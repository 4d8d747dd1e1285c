/*
 * POST is the only method; NetWorkRequestTask passes its name to setRequestMethod.
 */
package com.tencent.could.component.common.net;

/**
 * 网络请求方法
 */
public enum HttpMethod {
    POST
}
