/*
 * Shows a country and area code picker in a popup: the constructor reads the code list from the
 * "area_code.txt" asset as JSON, builds the list view and search box, and binds an adapter to the
 * mutable areas list. Typing in the search box refills areas from allAreas and refreshes the
 * adapter. Tapping a row's title sends "+" plus its area number to the listener and then
 * dismisses. show and dismiss open and close the popup, and dismiss also hides the soft keyboard.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.dev.lei.R;
import com.dev.lei.app.BaseMainApplication;
import com.dev.lei.mode.bean.AreaBean;
import com.dev.lei.utils.AssetReader;
import com.dev.lei.view.adapter.BaseListAdapter;
import com.dev.lei.view.adapter.ItemViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AreaCodePop {

    private final EditText searchInput;
    private final BaseListAdapter<AreaBean> adapter;
    /**
     * Full parsed list. It is never changed after loading and is the source every search filters
     * from.
     */
    private List<AreaBean> allAreas = new ArrayList<>();
    /**
     * The list object the adapter holds. Searches clear and refill this same instance, so it must
     * not be reassigned or the adapter would keep showing the old list.
     */
    private List<AreaBean> areas = new ArrayList<>();
    private Context context;
    private ListView listView;
    private PopupWindowHelper popup;
    private OnAreaSelectListener listener;

    public AreaCodePop(Context context) {
        this.context = context;
        // If reading or parsing fails, the stack trace is printed and the popup is still built
        // with whatever lists were assigned before the failure.
        try {
            String s = new AssetReader().readAssetText(BaseMainApplication.instance, "area_code.txt");
            allAreas = new Gson().fromJson(s, new TypeToken<List<AreaBean>>() {
            }.getType());
            this.areas.addAll(this.allAreas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = View.inflate(context, R.layout.pop_area_code, null);
        listView = view.findViewById(R.id.listView);
        popup = new PopupWindowHelper(view);
        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        searchInput = view.findViewById(R.id.et_search);
        // The watcher refers to adapter, which is assigned later in this constructor. That works
        // because the callback only runs after the user edits the text.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String search = editable.toString();
                areas.clear();
                // An empty query restores the full list rather than matching nothing.
                if (search.isEmpty()) {
                    areas.addAll(allAreas);
                } else {
                    for (AreaBean allArea : allAreas) {
                        // Matches against number, Chinese name and upper-cased English name joined
                        // together, with the query also upper-cased. For example, typing "ind"
                        // becomes "IND" and matches any English name whose upper-cased form
                        // contains it; typing "44" matches any entry whose joined text contains
                        // "44".
                        if ((allArea.getAreanum() + allArea.getCname() + allArea.getEname().toUpperCase()).contains(search.toUpperCase())) {
                            areas.add(allArea);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        adapter = new BaseListAdapter<AreaBean>(this.context, this.areas, R.layout.item_area_code) {
            @Override
            public void convert(ItemViewHolder holder, AreaBean item, int position) {
                TextView vTitle = (TextView) holder.findView(R.id.tv_title);
                TextView vEnTitle = (TextView) holder.findView(R.id.tv_en_title);
                vTitle.setText(item.getCname() + "  +" + item.getAreanum());
                vEnTitle.setText(item.getEname());
                // Only the title TextView gets a click listener, so taps on the English-name line
                // do nothing.
                vTitle.setOnClickListener(v -> this.onItemClick(item, v));
            }

            private void onItemClick(AreaBean item, View v) {
                if (listener != null) {
                    // The listener receives the code with a plus sign prefixed, e.g. area number
                    // 86 gives "+86".
                    listener.onAreaSelected("+" + item.getAreanum());
                }
                AreaCodePop.this.dismiss();
            }
        };
        listView.setAdapter(adapter);
        popup.setFocusableDefault(true);
    }

    private void onBackClick(View view) {
        AreaCodePop.this.dismiss();
    }

    public void dismiss() {
        // The keyboard is hidden before the popup closes, while the search box is still attached.
        KeyboardUtils.hideSoftInput(searchInput);
        this.popup.dismiss();
    }

    public void setOnAreaSelectListener(OnAreaSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        this.popup.showFromBack(anchor);
    }

    public interface OnAreaSelectListener {
        void onAreaSelected(String area);
    }
}
