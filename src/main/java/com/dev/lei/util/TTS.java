package com.dev.lei.util;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import java.util.Locale;

/**
 * 手机 TTS 语音播报；音量与音色在声音设置（SoundSetDialog）里保存
 */
public class TTS {

    private static final String KEY_VOLUME = "key_tts_volume";
    private static final String KEY_TYPE = "key_tts_type";

    private static final TTS INSTANCE = new TTS();

    private TextToSpeech tts;
    private boolean ready;
    // 初始化完成前最后一条待播内容
    private String pendingText;
    private int pendingType;

    public static TTS getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (tts != null) return;
        tts = new TextToSpeech(Utils.getApp(), status -> {
            ready = status == TextToSpeech.SUCCESS;
            if (!ready) return;
            tts.setLanguage(Locale.CHINA);
            if (pendingText != null) {
                speak(pendingType, pendingText);
                pendingText = null;
            }
        });
    }

    /**
     * @param dataType 消息/命令类型，作为本次播报的 id
     */
    public void speak(int dataType, String text) {
        if (TextUtils.isEmpty(text)) return;
        if (tts == null || !ready) {
            pendingType = dataType;
            pendingText = text;
            init();
            return;
        }
        tts.setPitch(pitchOf(getVolumeType()));
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, getVolume());
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, String.valueOf(dataType));
    }

    /**
     * @param volume 0~1
     * @param type   音色 2/3/4
     */
    public void setVolumeAndType(float volume, int type) {
        SPUtils.getInstance().put(KEY_VOLUME, volume);
        SPUtils.getInstance().put(KEY_TYPE, type);
    }

    public float getVolume() {
        return SPUtils.getInstance().getFloat(KEY_VOLUME, 1.0f);
    }

    public int getVolumeType() {
        return SPUtils.getInstance().getInt(KEY_TYPE, 2);
    }

    // 音色用音调区分：2 标准，3 偏高，4 偏低
    private static float pitchOf(int type) {
        if (type == 3) return 1.4f;
        if (type == 4) return 0.7f;
        return 1.0f;
    }
}
