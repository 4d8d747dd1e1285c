// Stand-in for the anti-fraud camera SDK (closed outside code): keeps the callback the SDK hands
// over, so that a caller playing that SDK can answer through it.
package com.tencent.turingcam;

public class TuringCam {
    public static TuringCallback callback;

    public static void start(TuringCallback turingCallback) {
        callback = turingCallback;
    }
}
