package com.dev.lei.operate;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;

/**
 * 控车提示音：锁车/解锁/寻车短音、开机音乐，以及底座播报的音量与音色设置。
 */
public class MusicPrefs {
    private static final String KEY_START_MUSIC = "key_start_music";
    private static final String KEY_VOLUME = "key_device_volume";
    private static final String KEY_SOUND_TYPE = "key_device_sound_type";

    private static MusicPrefs instance;
    private final SPUtils sp = SPUtils.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;

    private MusicPrefs() {
    }

    public static MusicPrefs getInstance() {
        if (instance == null) {
            instance = new MusicPrefs();
        }
        return instance;
    }

    // ---------- 底座播报设置 ----------

    /** 音量 0~1 */
    public float getVolume() {
        return sp.getFloat(KEY_VOLUME, 1.0f);
    }

    public void setVolume(float volume) {
        sp.put(KEY_VOLUME, Math.max(0f, Math.min(1f, volume)));
    }

    public int getSoundType() {
        return sp.getInt(KEY_SOUND_TYPE, 2);
    }

    public void setSoundType(int type) {
        sp.put(KEY_SOUND_TYPE, type);
    }

    // ---------- 开机音乐 ----------

    /** name 为 raw 资源名（start_1..start_4），空表示无开机音乐 */
    public void setStartMusic(String name) {
        sp.put(KEY_START_MUSIC, name);
    }

    /** 开机音乐资源 id，未设置返回 -1 */
    public int getStartMusicRes() {
        String name = sp.getString(KEY_START_MUSIC, "");
        if ("start_1".equals(name)) return R.raw.start_1;
        if ("start_2".equals(name)) return R.raw.start_2;
        if ("start_3".equals(name)) return R.raw.start_3;
        if ("start_4".equals(name)) return R.raw.start_4;
        return -1;
    }

    public void playStartMusic() {
        int res = getStartMusicRes();
        if (res == -1) {
            return;
        }
        releasePlayer();
        try {
            player = MediaPlayer.create(Utils.getApp(), res);
            if (player != null) {
                player.setOnCompletionListener(mp -> releasePlayer());
                player.start();
            }
        } catch (Exception e) {
            LogUtils.e("playStartMusic failed: " + e.getMessage());
        }
    }

    /** 启动发动机时播放开机音乐 */
    public void playStartSound() {
        if (!StringUtils.isEmpty(sp.getString(KEY_START_MUSIC, ""))) {
            playStartMusic();
        }
    }

    // ---------- 控车短音 ----------

    public void playLockSound() {
        playTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public void playUnlockSound() {
        playTone(ToneGenerator.TONE_PROP_BEEP2, 250);
    }

    public void playFindSound() {
        playTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 600);
    }

    private void playTone(int tone, int durationMs) {
        AudioManager am = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        if (am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;// 静音/振动模式不出声
        }
        try {
            ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            generator.startTone(tone, durationMs);
            handler.postDelayed(generator::release, durationMs + 100L);
        } catch (Exception e) {
            LogUtils.e("playTone failed: " + e.getMessage());
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
