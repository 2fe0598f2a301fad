/*
 * A full-screen popup for choosing the start-up music. The radio group shows the stored choice
 * from MusicPrefs, and each new selection is saved there at once; any choice other than the first
 * is also played straight away. Tapping anywhere on the content view closes the popup.
 */
package com.dev.lei.view.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.operate.MusicPrefs;

public class StartMusicPopup {
    private PopupWindowHelper popupHelper;
    private View contentView;

    public StartMusicPopup() {
        initView();
    }

    private void initView() {
        contentView = View.inflate(Utils.getApp(), R.layout.pop_start_music, null);
        RadioGroup radioGroup = contentView.findViewById(R.id.rg);
        // Radio children are matched by position: index 0 means no music (stored value -1), and
        // indexes 1 to 4 mean start_1 to start_4. Any other stored resource leaves no button
        // checked.
        int startId = MusicPrefs.getInstance().getStartMusicRes();
        if (startId == -1) {
            //没有开机音乐,则第一个点亮
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
            radioButton.setChecked(true);
        } else if (startId == R.raw.start_1) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(1);
            radioButton.setChecked(true);
        } else if (startId == R.raw.start_2) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(2);
            radioButton.setChecked(true);
        } else if (startId == R.raw.start_3) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(3);
            radioButton.setChecked(true);
        } else if (startId == R.raw.start_4) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(4);
            radioButton.setChecked(true);
        }
        // The listener is attached after the initial setChecked, so restoring the saved choice
        // neither saves it again nor plays music.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_0) {
                // The first option stores an empty name and plays nothing.
                MusicPrefs.getInstance().setStartMusic("");
            } else if (checkedId == R.id.rb_1) {
                MusicPrefs.getInstance().setStartMusic("start_1");
                MusicPrefs.getInstance().playStartMusic();
            } else if (checkedId == R.id.rb_2) {
                MusicPrefs.getInstance().setStartMusic("start_2");
                MusicPrefs.getInstance().playStartMusic();
            } else if (checkedId == R.id.rb_3) {
                MusicPrefs.getInstance().setStartMusic("start_3");
                MusicPrefs.getInstance().playStartMusic();
            } else if (checkedId == R.id.rb_4) {
                MusicPrefs.getInstance().setStartMusic("start_4");
                MusicPrefs.getInstance().playStartMusic();
            }
        });
        popupHelper = new PopupWindowHelper(contentView);
        contentView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismissPopup();
    }

    public void dismissPopup() {
        popupHelper.dismiss();
    }

    public void releaseView() {
        // Drops only this reference; popupHelper still holds the content view.
        contentView = null;
    }

    public void show(View anchor) {
        popupHelper.showFromBack(anchor);
    }
}
