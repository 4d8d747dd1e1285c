// Stand-in for the JS bridge library's CallBackFunction (the library is not served): the callback
// through which a handler answers the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
