/*
 * Session container; HuiyanFragment recreates it for each view, and TuringFaceHelper reads its
 * holder.
 */
package com.tencent.could.huiyansdk.entity;

public class FaceVerifyData {
    public FaceDataHolder faceDataHolder;
}
