// Stand-in for Android-PickerView's OptionsPickerView: up to three option wheels in a dialog.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView[] wheels = new WheelView[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(context);
            wheels[i].setTextSize(options.textSizeContent);
            wheels[i].setTextColorOut(options.textColorOut);
            wheels[i].setTextColorCenter(options.textColorCenter);
            wheels[i].setDividerColor(options.dividerColor);
            wheels[i].setItemsVisibleCount(options.itemsVisibleCount);
            wheels[i].setVisibility(View.GONE);
            contentContainer.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setPicker(List<T> options1Items) {
        setNPicker(options1Items, null, null);
    }

    /** 三列互不联动 */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        setItems(0, options1Items);
        setItems(1, options2Items);
        setItems(2, options3Items);
    }

    private void setItems(int i, List<T> items) {
        wheels[i].setVisibility(items == null ? View.GONE : View.VISIBLE);
        if (items != null) {
            wheels[i].setAdapter(new ArrayWheelAdapter<>(items));
            wheels[i].setCurrentItem(0);
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(
                    wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), btnSubmit);
        }
    }
}
