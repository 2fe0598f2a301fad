/*
 * Holds a dialog's content view, either inflated from a layout id or supplied later through
 * setContentView. It sets images, texts and click listeners on that view's children by id. Every
 * lookup goes through findView, which caches found views weakly by id.
 */
package com.dev.lei.utils.CommonDialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 管理dialog的view及相关操作
 */
class DialogViewHolder {
    
    // 缓存
    private SparseArray<WeakReference<View>> viewCache;
    private View contentView = null;
    private int unusedId;
    private Context context;
    
    public DialogViewHolder(Context context, int layoutId) {
        this.context = context;
        // Inflated with no parent, so its size comes from the window attributes that Params.apply
        // sets.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        viewCache = new SparseArray<>();
        
    }
    
    public DialogViewHolder() {
        viewCache = new SparseArray<>();
        
    }
    
    public View getContentView() {
        return contentView;
    }
    
    /**
     * 对findViewById方法进行优化
     *
     * @param viewId 控件id
     * @param <T>    控件类型
     * @return 找到的控件，找不到时为null
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // A cached reference may have been cleared; the view is then looked up again and
        // re-cached. An id that is not found stays uncached and yields null.
        WeakReference<View> reference = viewCache.get(viewId);
        View view = null;
        if (reference != null) {
            view = reference.get();
        }
        if (view == null) {
            view = contentView.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, new WeakReference<>(view));
            }
        }
        return (T) view;
    }
    
    /**
     * This and the two setters below do nothing when no view has the given id.
     */
    public void setClickListener(int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
    
    /**
     * 指定contentView
     *
     * @param view 内容视图
     */
    public void setContentView(View view) {
        contentView = view;
    }
    
    public void setImageResource(int id, Integer drawableId) {
        ImageView imageView = findView(id);
        if (imageView != null) {
            imageView.setImageResource(drawableId);
        }
    }
    
    public void setText(int id, CharSequence text) {
        TextView textView = findView(id);
        if (textView != null) {
            textView.setText(text);
        }
    }
    
}
