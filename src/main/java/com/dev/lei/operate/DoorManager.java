/*
 * Holds the user's door list and selected door, saving both as JSON in a named SharedPreferences
 * file so they can be restored later. fetchDoorList loads doors from the server and keeps the
 * previously selected door when it is still present, moving it to the front. It then caches the
 * list and posts EventOnDoorList. setCurrentDoor writes the selection to the cache and notifies
 * registered listeners, and switchDoor steps through the list cyclically. A main-thread handler
 * polls the lock state of the current door's first lock, posting EventUpdateLockState after each
 * result, until cancelUpdate or release stops it.
 */
package com.dev.lei.operate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.bean.LockState;
import com.dev.lei.mode.bean.listener.OnCurrentDoorChangeListener;
import com.dev.lei.mode.event.EventOnDoorList;
import com.dev.lei.mode.event.EventUpdateLockState;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 门禁管理器，负责管理用户门禁列表和当前选择的门禁
 * <p>
 * 使用 SharedPreferences 缓存门禁列表和当前门禁
 *
 */
public class DoorManager {
    /**
     * Public and reset to null by release, so the next getInstance builds a fresh manager.
     */
    public static DoorManager instance;
    /**
     * Last polled state of the current door's first lock, or null when the door has no locks or
     * the server returned none.
     */
    private LockState lockState;
    /**
     * 当前门禁信息
     */
    private DoorInfoBean currentDoor;
    /**
     * 门禁信息列表
     */
    private List<DoorInfoBean> doorList;

    /**
     * 序列化对象
     */
    private Gson gson;
    /**
     * 门禁信息变化监听器列表
     */
    private List<OnCurrentDoorChangeListener> doorChangeListeners;

    private SPUtils sharedPrefs;


    /**
     * Delay in ms before the next lock poll; each new poll is scheduled only after the previous
     * request finishes.
     */
    private int updateIntervalMs = 4000;
    /**
     * 缓存名称
     */
    private String spName = "door_sp";
    /**
     * 门禁列表缓存键
     */
    private static final String DOOR_LIST_KEY = "key_door_list";
    /**
     * 当前门禁键
     */
    private static final String CURRENT_DOOR_KEY = "key_current_door";


    /**
     * 获取实例，单例模式
     *
     * @return 实例
     */
    public static DoorManager getInstance() {
        if (instance == null) {
            instance = new DoorManager();
        }
        return instance;
    }

    /**
     * 私有构造函数，防止外部实例化
     */
    private DoorManager() {
        this.gson = new Gson();
        this.doorChangeListeners = new ArrayList<>();
        // Opens the door_sp preferences file once; both cache keys below are stored in it.
        this.sharedPrefs = SPUtils.getInstance(spName);

    }

    private static final int MSG_UPDATE_LOCK = 1;
    /**
     * Bound to the main looper, so updateLockStatus runs on the UI thread.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_LOCK:
                    updateLockStatus();
                    break;
            }
        }
    };


    /**
     * Both outcomes schedule the next poll, so polling continues through request errors.
     */
    private void updateLockState(String lockid) {
        ApiClient.getInstance().getLockStates(lockid, new HttpCallback<List<LockState>>() {
            @Override
            public void onError(int code, String msg, Throwable t) {
                scheduleUpdate();
                LogUtils.e("updateLockState:....");
            }

            @Override
            public void onSuccess(List<LockState> data, String msg) {
                LogUtils.e("updateLockState:" + data.size());
                if (data.size() > 0) {
                    // Only the first state is kept and tagged with the requested lock id; an empty
                    // list clears the state.
                    lockState = data.get(0);
                    lockState.set_lockId(lockid);
                } else {
                    lockState = null;
                }
                // Posted even when the state is null so subscribers can clear what they show.
                EventBus.getDefault().post(new EventUpdateLockState(lockState));
                scheduleUpdate();
            }
        });

    }

    private void scheduleUpdate() {
        // updateHandler is null after release, so scheduling then does nothing.
        if (updateHandler != null) {
            updateHandler.sendEmptyMessageDelayed(MSG_UPDATE_LOCK, updateIntervalMs);
        }
    }


    /**
     * 添加门禁信息变化监听器
     *
     * @param listener 监听器
     */
    public void addDoorChangeListener(OnCurrentDoorChangeListener listener) {
        // Adding the same listener twice is ignored, using equals.
        if (!doorChangeListeners.contains(listener)) {
            doorChangeListeners.add(listener);
        }
    }

    /**
     * 切换到相邻门禁
     *
     * @param forward 是否向前切换
     */
    public void switchDoor(boolean forward) {
        // Does nothing on a null or empty list. With no current door it only assigns the first
        // entry, without caching or notifying listeners.
        if (doorList != null && doorList.size() > 0) {
            if (currentDoor == null) {
                currentDoor = doorList.get(0);
                return;
            }
            // If the current door's id is not found, index stays 0.
            int index = 0;
            for (int i = 0; i < doorList.size(); i++) {
                if (doorList.get(i).getDoorId().equals(currentDoor.getDoorId())) {
                    index = i;
                    break;
                }
            }
            // forward moves to the lower index and both ends wrap: with 3 doors, forward from 0
            // gives -1, which wraps to 2, and backward from 2 gives 3, which wraps to 0.
            index = (forward ? index - 1 : index + 1);
            if (index < 0) {
                index = doorList.size() - 1;
            }
            if (index >= doorList.size()) {
                index = 0;
            }
            setCurrentDoor(doorList.get(index));
        }
    }

    /**
     * 获取门禁列表
     *
     * @return 门禁列表
     */
    public List<DoorInfoBean> getDoorList() {
        return doorList;
    }

    /**
     * 获取缓存的当前门禁信息
     *
     * @return 当前门禁信息
     */
    public DoorInfoBean getCurrentDoor() {
        // Reads the saved selection from the cache rather than the currentDoor field; an empty
        // stored value returns null.
        String json = sharedPrefs.getString(CURRENT_DOOR_KEY);
        if (!StringUtils.isEmpty(json)) {
            return gson.fromJson(json, DoorInfoBean.class);
        }
        return null;
    }

    /**
     * 获取门禁列表
     *
     * @param callback 回调
     */
    public void fetchDoorList(HttpCallback<List<DoorInfoBean>> callback) {
        ApiClient.getInstance().getDoorInfos(new HttpCallback<List<DoorInfoBean>>() {
            @Override
            public void onError(int code, String msg, Throwable t) {
                // The caller's onError runs first. Only for code -10003 is the cached list then
                // restored into doorList and broadcast.
                if (callback != null) {
                    callback.onError(code, msg, t);
                }
                // 网络错误时使用缓存的门禁列表
                if (code == -10003) {
                    String json = sharedPrefs.getString(DOOR_LIST_KEY);
                    if (!StringUtils.isEmpty(json)) {
                        doorList = gson.fromJson(json, new TypeToken<List<DoorInfoBean>>() {
                        }.getType());
                        EventBus.getDefault().post(new EventOnDoorList(doorList));
                    }
                }
            }

            @Override
            public void onSuccess(List<DoorInfoBean> data, String msg) {
                // An empty result clears the selection, which also clears the cached door and
                // notifies listeners with null.
                if (data.size() == 0) {
                    setCurrentDoor(null);
                } else {
                    // The previous selection comes from the cache; this local shadows the field of
                    // the same name.
                    DoorInfoBean currentDoor = getCurrentDoor();
                    if (currentDoor == null) {
                        setCurrentDoor(data.get(0));
                    } else {
                        boolean hasFind = false;
                        int find = 0;
                        for (int i = 0; i < data.size(); i++) {
                            DoorInfoBean doorInfo = data.get(i);
                            // Reselects the server's copy of the matching door id. The loop does
                            // not break, so with duplicate ids the last match wins.
                            if (doorInfo.getDoorId().equals(currentDoor.getDoorId())) {
                                setCurrentDoor(doorInfo);
                                find = i;
                                hasFind = true;
                            }
                        }
                        if (!hasFind) {
                            setCurrentDoor(data.get(0));
                        }

                        // Moves the selected door to the front, e.g. found at index 2 in [A, B, C]
                        // gives [C, A, B]. When it is already first or not found, find stays 0 and
                        // the order is kept.
                        if (find != 0) {
                            DoorInfoBean temp = data.remove(find);
                            data.add(0, temp);
                        }
                    }
                }
                // The reordered list becomes doorList and is also what the callback receives and
                // what is cached.
                doorList = data;
                if (callback != null) {
                    callback.onSuccess(data, msg);
                }
                sharedPrefs.put(DOOR_LIST_KEY, gson.toJson(data));
                EventBus.getDefault().post(new EventOnDoorList(doorList));
            }
        });
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        sharedPrefs.remove(DOOR_LIST_KEY);
        sharedPrefs.remove(CURRENT_DOOR_KEY);
    }


    /**
     * 释放资源
     */
    public void release() {
        // Stops polling and nulls both the handler and the singleton; later scheduleUpdate and
        // cancelUpdate calls on this object do nothing.
        updateHandler.removeCallbacksAndMessages(null);
        updateHandler = null;
        doorChangeListeners.clear();
        instance = null;
    }

    /**
     * 移除门禁信息变化监听器
     *
     * @param listener 要移除的监听器
     */
    public void removeDoorChangeListener(OnCurrentDoorChangeListener listener) {
        doorChangeListeners.remove(listener);
    }

    /**
     * 设置当前门禁信息
     */
    public void setCurrentDoor(DoorInfoBean doorInfo) {
        // Updates the field, then the cache, then listeners, in that order; a null door is saved
        // as an empty string and passed to listeners as null.
        this.currentDoor = doorInfo;
        //保存到缓存
        String json = "";
        if (doorInfo != null) {
            json = gson.toJson(doorInfo);
        }
        sharedPrefs.put(CURRENT_DOOR_KEY, json);
        // 触发门禁变化通知
        if (doorChangeListeners.size() > 0) {
            for (OnCurrentDoorChangeListener listener : doorChangeListeners) {
                listener.onDoorChange(doorInfo);
            }
        }
    }

    /**
     * When the user is not logged in, no request or event is made, but the next poll is still
     * scheduled below. With a logged-in user and at least one lock, the request callback schedules
     * the next poll instead.
     */
    public void updateLockStatus() {
        if (UserSession.getInstance().getUser().isLogin()) {
            if (currentDoor != null && currentDoor.getLockInfos() != null && currentDoor.getLockInfos().size() > 0) {
                // 请求回调中会重新安排下一次更新
                updateLockState(currentDoor.getLockInfos().get(0).getLockId());
                return;
            } else {
                lockState = null;
                EventBus.getDefault().post(new EventUpdateLockState(lockState));
            }
        }
        scheduleUpdate();
    }

    /**
     * Removes only pending poll messages; a request already in flight will still schedule another
     * poll when it returns.
     */
    public void cancelUpdate() {
        if (updateHandler != null) {
            updateHandler.removeMessages(MSG_UPDATE_LOCK);
        }
    }
}
