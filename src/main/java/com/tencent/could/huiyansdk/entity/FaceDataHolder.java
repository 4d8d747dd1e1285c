/*
 * Carries the token sent with frame-check results and a frame-check success flag.
 */
package com.tencent.could.huiyansdk.entity;

public class FaceDataHolder {
    public String turingToken;

    public boolean frameCheckSuccess;
}
