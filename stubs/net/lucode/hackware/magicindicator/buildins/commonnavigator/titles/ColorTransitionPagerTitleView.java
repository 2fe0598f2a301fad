// Stand-in for MagicIndicator's ColorTransitionPagerTitleView: a title TextView in normal or selected colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor = 0xFF888888;
    private int selectedColor = 0xFF000000;
    private boolean current;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextColor(normalColor);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        if (!current) setTextColor(color);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        if (current) setTextColor(color);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        current = true;
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        current = false;
        setTextColor(normalColor);
    }
}
