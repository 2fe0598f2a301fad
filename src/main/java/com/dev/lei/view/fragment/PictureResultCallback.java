/*
 * Receives the picture picker's result and passes the first chosen file's path, as a Uri, to the
 * fragment's pending file callback. It then clears that callback so the page gets a single answer.
 */
package com.dev.lei.view.fragment;

import android.net.Uri;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.util.PictureUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

class PictureResultCallback implements OnResultCallbackListener<LocalMedia> {

    final HtmlFragmentYKXLocation fragmentYKXLocation;

    PictureResultCallback(HtmlFragmentYKXLocation fragmentYKXLocation) {
        this.fragmentYKXLocation = fragmentYKXLocation;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // Without a pending callback there is nothing to answer, so the result is dropped.
        if (fragmentYKXLocation.getFilePathCallback() == null)
            return;
        // Only the first item is used. An empty path or a file missing from disk shows a toast and
        // leaves the callback pending.
        if (result.size() > 0) {
            String filePath = PictureUtil.getPath(result.get(0));
            if (StringUtils.isEmpty(filePath)) {
                ToastUtils.showShort("未找到图片");
                return;
            }
            File file = new File(filePath);
            if (file.exists()) {
                Uri fileUri = Uri.parse(filePath);
                fragmentYKXLocation.getFilePathCallback().onReceiveValue(fileUri);
                fragmentYKXLocation.setFilePathCallback(null);
            } else {
                ToastUtils.showShort("未找到图片");
            }
        } else {
            ToastUtils.showShort("未选择图片");
        }
    }

    @Override
    public void onCancel() {

    }
}
