// Stand-in for PictureSelector v2's listener.OnResultCallbackListener (absent from the served v3.11.1).
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
