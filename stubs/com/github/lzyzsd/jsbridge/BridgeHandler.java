// Stand-in for JsBridge's BridgeHandler: native handler called from JavaScript.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
