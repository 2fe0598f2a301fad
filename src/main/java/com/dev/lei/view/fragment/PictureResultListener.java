/*
 * Receives the image picker's result and passes the first picked file to the fragment's pending
 * fileCallback as a Uri parsed from its path, then clears that callback. An empty selection, an
 * empty path or a file that does not exist only shows a toast and leaves the callback pending.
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

class PictureResultListener implements OnResultCallbackListener<LocalMedia> {

    final HtmlFragmentYKX fragment;

     PictureResultListener(HtmlFragmentYKX fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> data) {
        // Results arriving with no pending chooser are ignored.
        if (HtmlFragmentYKX.getFileCallback(fragment) == null) return;
        if (data.size() > 0) {
            LocalMedia media = data.get(0);
            String path = PictureUtil.getPath(media);
            if (!StringUtils.isEmpty(path)) {
                if (new File(path).exists()) {
                    // Uri.parse on a plain filesystem path gives a Uri with no scheme that holds
                    // the path.
                    Uri uri = Uri.parse(path);
                    HtmlFragmentYKX.getFileCallback(fragment).onReceiveValue(uri);
                    // Cleared so a later result cannot answer the same chooser request twice.
                    HtmlFragmentYKX.setFileCallback(fragment,null);
                } else {
                    ToastUtils.showShort("未找到图片");
                }
            } else {
                ToastUtils.showShort("未找到图片");
            }
        } else {
            ToastUtils.showShort("未选择图片");
        }

    }

    /**
     * Cancelling the picker leaves fileCallback pending and unanswered.
     */
    @Override
    public void onCancel() {
    }
}
