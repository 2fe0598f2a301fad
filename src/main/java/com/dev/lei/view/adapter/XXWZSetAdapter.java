/*
 * Lists ParamXXWZ settings as Label51 rows showing the name, the address and the current choice.
 * Tapping a row opens an options picker over that bean's list. Picking an entry stores it as the
 * bean's current value and redraws that row.
 */
package com.dev.lei.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ParamXXWZ;
import com.dev.lei.mode.bean.PickerData;
import com.dev.lei.view.widget.Label51;

import java.util.List;

public class XXWZSetAdapter extends BaseQuickAdapter<ParamXXWZ, BaseViewHolder> {

    public XXWZSetAdapter() {
        super(R.layout.item_label);
    }

    private void onLabelClick(ParamXXWZ item, View view) {
        showPicker(item);
    }

    private void showPicker(ParamXXWZ bean) {
        List list = bean.getList();
        // The callback captures this bean and list, so the choice lands on the row that was
        // tapped.
        OptionsPickerView build = new OptionsPickerBuilder(getContext(), (options1, option2, options3, v) -> onPickerSelected(list, bean, options1, option2, options3, v)).build();
        build.setPicker(list);
        build.show();
    }

    private void onPickerSelected(List<PickerData> list, ParamXXWZ bean, int options1, int option2, int options3, View v) {
        // Only the first-level index is used, and it indexes the same list given to setPicker; for
        // example, picking the third entry gives options1 = 2 and list.get(2).
        PickerData data = list.get(options1);
        // The position is looked up again at pick time rather than taken from bind time, so the
        // right row is redrawn.
        int position = getItemPosition(bean);
        bean.setCurrent(data);
        notifyItemChanged(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ParamXXWZ item) {
        Label51 label51 = helper.getView(R.id.label);
        label51.setTitle(item.getName());
        // getCurrent is dereferenced directly, so each bean needs a current value before it is
        // bound.
        label51.setDescBottom(item.getCurrent().getName());
        label51.setDesc(item.getAddr());
        label51.setOnClickListener(v -> onLabelClick(item, v));
    }
}
