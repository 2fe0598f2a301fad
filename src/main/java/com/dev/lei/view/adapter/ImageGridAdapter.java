package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.dev.lei.R;

import java.io.File;
import java.util.List;

/**
 * 商家入驻：已选图片九宫格，末尾为“添加”格（最多 4 张）
 */
public class ImageGridAdapter extends BaseAdapter {
    private static final int MAX_COUNT = 4;

    private final Context context;
    private final List<String> paths;

    public ImageGridAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size() < MAX_COUNT ? paths.size() + 1 : MAX_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(80)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (position < paths.size()) {
            Glide.with(context).load(new File(paths.get(position))).into(imageView);
        } else {
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.icon_add);
        }
        return imageView;
    }
}
