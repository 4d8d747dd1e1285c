/*
 * Pairs a token string with an enabled flag; both fields stay public and can be changed after
 * construction.
 */
package com.tencent.could.huiyansdk.entity;

public class FaceIdTokenInfo {
    public String token;

    public boolean enabled;

    public FaceIdTokenInfo(String token, boolean enabled) {
        this.token = token;
        this.enabled = enabled;
    }
}
