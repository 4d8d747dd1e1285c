/*
 * Supplier the host app implements; requestNewFaceIdToken treats a null or empty return as no
 * token.
 */
package com.tencent.could.huiyansdk.api;

/**
 * 接入方提供FaceIdToken
 */
public interface CreateFaceIdToken {
    String getCustomerFaceIdToken();
}
