/*
 * No-argument notice that a Turing check has finished; the outcome itself is not passed.
 */
package com.tencent.could.huiyansdk.callback;

public interface TuringCheckCallback {
    void onCheckFinished();
}
