/*
 * Sound settings screen with three entries. The control-sound and text-sound entries each open a
 * new SoundSetDialog, in mode 0 and mode 1 respectively, titled to match. The start-sound entry
 * shows a new StartMusicPopup with the tapped view.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.SoundSetDialog;
import com.dev.lei.view.widget.StartMusicPopup;

public class SoundActivity extends BaseActivity {

    private Label51 startSoundLabel;
    private Label51 textSoundLabel;
    private Label51 ctrlSoundLabel;

    private void showCtrlSoundDialog(View view) {
        // Mode 0 goes with the control-sound title, while showTextSoundDialog uses mode 1. Each
        // tap creates a new dialog, so no state carries over between openings.
        SoundSetDialog dialog = new SoundSetDialog(this).setMode(0);

        dialog.setTitle(R.string.hint_ctrl_sound);

        dialog.show();
    }

    private void showTextSoundDialog(View view) {
        SoundSetDialog dialog = new SoundSetDialog(this).setMode(1);

        dialog.setTitle(R.string.hint_text_sound);

        dialog.show();
    }

    public static void start() {
        Intent toIntent = new Intent(ActivityUtils.getTopActivity(), SoundActivity.class);
        ActivityUtils.startActivity(toIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sound;
    }

    @Override
    protected void initView() {
        ctrlSoundLabel = findView(R.id.label_ctrl_sound);
        textSoundLabel = findView(R.id.label_text_sound);
        startSoundLabel = findView(R.id.label_start_sound);

        setTitle2(getString(R.string.title_sound));
    }

    @Override
    protected void initListener() {
        ctrlSoundLabel.setOnClickListener(this::showCtrlSoundDialog);
        textSoundLabel.setOnClickListener(this::showTextSoundDialog);
        // A new popup is built for every tap and shown with the tapped label.
        startSoundLabel.setOnClickListener(v -> new StartMusicPopup().show(v));
    }

    @Override
    protected void initData() {

    }
}
