/*
 * Dialog for editing a volume level and one of three voice types for one of two playback targets.
 * setMode picks the target and loads its stored values into the seek bar and radio group. The
 * radio listener keeps soundType in step with what the user picks. Confirm writes both values back
 * to the chosen target and closes the dialog. Without a setMode call, the dialog starts in device
 * mode with soundType 2 and the seek bar at its layout default.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dev.lei.R;
import com.dev.lei.operate.MusicPrefs;
import com.dev.lei.util.TTS;
import com.dev.lei.utils.CommonDialog.CommonDialog;
import com.xw.repo.BubbleSeekBar;

/**
 * 设置音量对话框
 */
public class SoundSetDialog extends CommonDialog {

    private TextView titleView;
    private TextView confirmView;
    private View contentView;
    private BubbleSeekBar volumeBar;
    private RadioGroup soundTypeGroup;
    private RadioButton radioType1;
    private RadioButton radioType2;
    private RadioButton radioType3;
    private ImageView closeView;

    public static final int TYPE_DEVICE = 0; //底座播送
    public static final int TYPE_TTS = 1;   //用户手机TTS播送

    private int mode = TYPE_DEVICE;
    /**
     * Holds 2, 3 or 4, matching the first, second and third radio buttons.
     */
    private int soundType = 2; // 播报音色

    public SoundSetDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        contentView = View.inflate(context, R.layout.dialog_set_sound, null);
        titleView = contentView.findViewById(R.id.tv_title);
        confirmView = contentView.findViewById(R.id.tv_confirm);
        volumeBar = contentView.findViewById(R.id.sb_volume);
        closeView = contentView.findViewById(R.id.delete);
        soundTypeGroup = contentView.findViewById(R.id.rg_sound_type);
        radioType1 = contentView.findViewById(R.id.rb_type_1);
        radioType2 = contentView.findViewById(R.id.rb_type_2);
        radioType3 = contentView.findViewById(R.id.rb_type_3);
        setContentView(contentView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.drawable.shape_oval_bg_fff);
        }
        confirmView.setOnClickListener(view -> onConfirm(view));
        closeView.setOnClickListener(view -> onClose(view));
        soundTypeGroup.setOnCheckedChangeListener((radioGroup, i) -> onTypeChecked(radioGroup, i));
    }

    private void onConfirm(View view) {
        if (mode == TYPE_DEVICE) {
            // 底座播报，当前音色type
            MusicPrefs.getInstance().setVolume(volumeBar.getProgressFloat()/100.0f); // 0~1
            MusicPrefs.getInstance().setSoundType(soundType);
        } else if(mode == TYPE_TTS) {
            // 手机TTS音色type
            TTS.getInstance().setVolumeAndType(volumeBar.getProgress()/100.0f, soundType);
        }
        dismiss();
    }

    private void onClose(View view) {
        dismiss();
    }

    private void onTypeChecked(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_type_1) {
            soundType = 2;
        } else if (i == R.id.rb_type_2) {
            soundType = 3;
        } else if (i == R.id.rb_type_3) {
            soundType = 4;
        }
    }

    /**
     * Returns this for chaining and should be called before show. Any stored type other than 2 or
     * 3 checks the third button; if that check fires the listener, soundType becomes 4.
     */
    public SoundSetDialog setMode(int mode) {
        this.mode = mode;
        if (mode == TYPE_DEVICE) {
            float volume = MusicPrefs.getInstance().getVolume();
            // The stored 0..1 volume is scaled back to the bar's 0..100 range.
            volumeBar.setProgress(volume*100);
            soundType = MusicPrefs.getInstance().getSoundType();
        } else if (mode == TYPE_TTS) {
            float volume = TTS.getInstance().getVolume();
            volumeBar.setProgress(volume*100);
            soundType = TTS.getInstance().getVolumeType();
        }

        if (soundType == 2) {
            radioType1.setChecked(true);
        } else if (soundType == 3) {
            radioType2.setChecked(true);
        } else {
            radioType3.setChecked(true);
        }
        return this;
    }


    @Override
    public void show() {
        // Showing a dialog that is already visible is ignored.
        if(!isShowing()) {
            super.show();
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // Titles go to the layout's own title view rather than the dialog window's title.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }
}
