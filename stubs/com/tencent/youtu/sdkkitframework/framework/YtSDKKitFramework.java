// Stand-in for the vision engine (closed outside code): its listener interfaces, and the registry
// through which the SDK hands its listeners to the engine, so that a caller playing the engine can
// fire them.
package com.tencent.youtu.sdkkitframework.framework;

import android.graphics.ColorMatrixColorFilter;

import java.util.HashMap;

public class YtSDKKitFramework {
    public interface IYtSDKKitFrameworkEventListener {
        void onFrameworkEvent(HashMap<String, Object> event);

        void onNetworkRequestEvent(String url, String jsonBody, HashMap<String, String> extParams,
                                   IYtSDKKitNetResponseParser parser);
    }

    public interface IYTReflectListener {
        float onGetAppBrightness();

        void onReflectEvent(ColorMatrixColorFilter colorMatrixColorFilter, float brightness);

        void onReflectStart(long time);
    }

    public interface IYtSDKKitNetResponseParser {
        /** The response, or the error when the request failed. */
        void onNetworkResponseEvent(String response, Exception error);
    }

    public static IYtSDKKitFrameworkEventListener eventListener;

    public static IYTReflectListener reflectListener;

    public static void setListeners(IYtSDKKitFrameworkEventListener event, IYTReflectListener reflect) {
        eventListener = event;
        reflectListener = reflect;
    }
}
