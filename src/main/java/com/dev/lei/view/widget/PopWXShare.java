/*
 * Shows a popup holding a QR code built from a given string and shares a bitmap snapshot of the QR
 * layout as a PNG to a single fixed app. The constructor inflates the popup and wires the share
 * button. show() opens the popup and then renders the code. shareImage() writes the bitmap to the
 * cache directory and sends it through a FileProvider URI with ACTION_SEND.
 */
package com.dev.lei.view.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShareAddBean;
import com.dev.lei.view.ui.ActivityShareApp;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.io.File;
import java.io.FileOutputStream;

public class PopWXShare {

    private PopupWindowHelper popup;
    private Context context;
    private ImageView qrImage;

    public PopWXShare(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.pop_wx_jc_view, null);
        TextView btnShare = view.findViewById(R.id.btnShare);
        LinearLayout llQr = view.findViewById(R.id.llQr);
        qrImage = view.findViewById(R.id.tvQr);
        popup = new PopupWindowHelper(view);
        // The click captures llQr, so the shared image is that layout region exactly as it is
        // currently rendered, QR code included.
        btnShare.setOnClickListener(v -> shareLayout(llQr, v));
    }

    private void shareLayout(LinearLayout llQr, View v) {
        Bitmap bitmap = ActivityShareApp.getViewBitmap(llQr);
        if(bitmap != null) {
            shareImage(context, bitmap);
        }
    }

    private void showQrCode(String content) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        // The measured width is used for both sides, which gives a square code that fills the
        // image's width; show() posts this call so that it runs after the popup has been laid out.
        int maxSize = qrImage.getMeasuredWidth();
        try {
            Bitmap bitmap = ScanUtil.buildBitmap(content, HmsScanBase.QRCODE_SCAN_TYPE, maxSize, maxSize, null);
            qrImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can be called without a popup; each call writes over the same
     * share/share_image.png in the app's cache directory.
     */
    public static void shareImage(Context context, Bitmap bitmap) {
        try {
            File cachePath = new File(context.getCacheDir(), "share");
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }
            File file = new File(cachePath, "share_image.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // The authority must match a FileProvider declared as packageName + ".file" that
            // exposes the cache "share" folder; if it doesn't, this throws and the outer catch
            // only prints the trace.
            Uri photoUri = FileProvider.getUriForFile(
                    context, context.getPackageName() + ".file", file);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, photoUri);
            // Without this read grant, the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Restricting the intent to one package means startActivity throws
            // ActivityNotFoundException when that app is absent, which the inner catch turns into
            // a toast.
            intent.setPackage("com.tencent.mm");
            try {
                context.startActivity(Intent.createChooser(intent, "分享图片"));
            } catch (ActivityNotFoundException ex) {
                ToastUtils.showShort("未安装微信");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /**
     * The popup is shown first and the QR render is posted to qrImage, so it runs once the view
     * has a measured width.
     */
    public void show(View anchorView, ShareAddBean bean, String content) {
        popup.showFromBack(anchorView);
        qrImage.post(() -> {
            showQrCode(content);
        });
    }
}
