/*
 * A RecyclerView holder that caches child views by id in a SparseArray and offers chainable
 * setters for text, image resources and binder-driven image loading.
 */
package com.dev.lei.viewHaodel;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);

    }

    public ViewHolder loadImage(int viewId, String url, ImageBinder imageBinder) {
        ImageView imageView = getView(viewId);
        // The image is loaded from the URL stored in the binder, and the binder's own load method
        // does the work.
        imageBinder.load(imageView, imageBinder.getUrl());
        return this;
    }

    /**
     * Subclasses supply the loading strategy, and the URL is fixed at construction.
     */
    public static abstract class ImageBinder {
        private String url;

        public ImageBinder(String str) {
            this.url = str;
        }

        public String getUrl() {
            return url;
        }

        public abstract void load(ImageView imageView, String url);
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public <T extends View> T getView(int viewId) {
        // This is an unchecked cast, so a mismatched target type fails with a ClassCastException
        // where the result is assigned.
        T view = (T) views.get(viewId);
        if (view == null) {
            // The first lookup searches the item view, and later calls for the same id return the
            // cached view.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

}
