/*
 * Main screen with three tabs backed by a fixed fragment list. All fragments are added at once and
 * then shown or hidden by index. The third tab uses MineFragment4New in night mode and
 * MineFragment otherwise.
 */
package com.dev.lei.car4.ui;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.car4.R;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.base.BaseMainAC;
import com.dev.lei.view.fragment.ZZServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class MainAC extends BaseMainAC {
    private RadioGroup tabGroup;
    private List<Fragment> fragments = new ArrayList<>();
    private int currentIndex = 0;

    private void onTabChanged(RadioGroup group, int checkedId) {
        // Maps tab1, tab2 and tab3 to indexes 0, 1 and 2; any other id falls back to 0.
        int index = 0;
        if (checkedId == R.id.tab1) {
            index = 0;
        } else if (checkedId == R.id.tab2) {
            index = 1;
        } else if (checkedId == R.id.tab3) {
            index = 2;
        }
        // Skips showHide when the same tab is picked again, keeping currentIndex in step with the
        // visible fragment.
        if (currentIndex != index) {
            FragmentUtils.showHide(index, fragments);
            currentIndex = index;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        UserSession session = UserSession.getInstance();
        boolean nightMode = session.isNightMode();
        tabGroup = findView(R.id.tabs);
        fragments.add(new MainFragment());
        fragments.add(new ZZServiceFragment());
        if (nightMode) {
            fragments.add(new MineFragment4New());
        } else {
            fragments.add(new MineFragment());
        }
        // The last argument 0 shows the first fragment, which matches currentIndex starting at 0.
        FragmentUtils.add(getSupportFragmentManager(), fragments, com.dev.lei.R.id.content, 0);
        tabGroup.setOnCheckedChangeListener(this::onTabChanged);
    }
}
