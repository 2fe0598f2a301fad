/*
 * Central store of application-wide constants: fixed BLE command strings (the CMD_CODE_ family),
 * preference and intent key names, small option values, broadcast action names, and two mutable
 * static flags. Most members are literal compile-time constants, which the compiler copies into
 * callers, so reading them does not load this class. Reading CARLINK_PREFIX, SET_BLE_PRE_ACTION,
 * LOG_DIR or either flag does load it. That runs the static initializer and its calls into CarType
 * and BaseMainApplication.
 */
package com.dev.lei.constant;

import com.dev.lei.app.BaseMainApplication;
import com.dev.lei.mode.bean.CarType;

public class AppConstants {

	/**
	 * The six codes 0108 through 0608 are the inputs that BLECmd.parse replaces with box-specific
	 * commands. Every other CMD_CODE value passes through parse unchanged.
	 */
	public static final String CMD_CODE_0108 = "240108000000000000000024";

	public static final String BOX_TYPE_ONE = "1";

	public static final String CMD_CODE_0208 = "240208000000000000000024";

	public static final String BOX_TYPE_TWO = "2";

	public static final String CMD_CODE_0308 = "240308000000000000000024";

	public static final String MENU_ADD_KEY = "key_menu_add";

	public static final String CMD_CODE_0408 = "240408000000000000000024";

	public static final String MENU_DEL_KEY = "key_menu_del";

	public static final String CMD_CODE_0508 = "240508000000000000000024";

	public static final String MORE_FUNC_KEY = "key_more_func";

	public static final String CMD_CODE_0608 = "240608000000000000000024";

	public static final String MORE_FUNC_AIR_KEY = "key_more_func_air";

	public static final String ZERO_CMD_CODE = "000000";

	public static final String MORE_FUNC_WINDOW_KEY = "key_more_func_window";

	public static final String CMD_CODE_0808 = "240808000000000000000024";

	public static final String MORE_FUNC_CDOOR_KEY = "key_more_func_cdoor";

	public static final String CMD_CODE_1108 = "241108000000000000000024";

	public static final String ACTION_API_401 = "ACTION_API_401";


	public static final String KEY_BLE_OFFLINE = "KEY_BLE_OFFLINE";

	public static final String CMD_CODE_0908 = "240908000000000000000024";

	public static final String KEY_BLE_OFFLINE_LAST_TIME = "KEY_BLE_OFFLINE_LAST_TIME";

	public static final String CMD_CODE_0A08 = "240A08000000000000000024";

	public static final String CMD_CODE_0B08 = "240B08000000000000000024";

	public static final String LANGUAGE_KEY = "key_language";

	public static final String CMD_CODE_5E = "245E0024";

	public static final String NEED_SELECT_LANGUAGE_KEY = "key_need_select_language";

	public static final String CMD_CODE_5F = "245F0024";

	public static final int INTERVAL_1000 = 1000;

	public static final String CMD_CODE_60 = "24600024";

	public static final int DEFAULT_ONE = 1;

	public static final String CMD_CODE_0C08 = "240C08000000000000000024";

	public static final String FULL_VALUE_STR = "100";

	public static final String CMD_CODE_0D08 = "240D08000000000000000024";

	/**
	 * SELECT_ONE, SELECT_ONE_FLAG and BOX_TYPE_ONE all hold "1", so an equals check against any of
	 * them matches the same input.
	 */
	public static final String SELECT_ONE = "1";

	public static final String CMD_CODE_0E08 = "240E08000000000000000024";

	public static final String SELECT_TWO = "2";

	public static final String CMD_CODE_0F08 = "240F08000000000000000024";

	public static final String SELECT_THREE = "3";

	public static final String CMD_CODE_1A0801 = "241A08010000000000000024";

	public static final String CMD_CODE_1A08 = "241A08000000000000000024";

	public static final String CMD_CODE_1B08 = "241B08000000000000000024";

	public static final String CMD_CODE_1B0801 = "241B08010000000000000024";

	public static final String CMD_CODE_1B0802 = "241B08020000000000000024";

	public static final String CMD_CODE_44 = "24440024";

	/**
	 * Computed during class initialization from CarType.type(), so it is not a compile-time
	 * constant. LOG_DIR further down builds on it, so this declaration must stay above LOG_DIR.
	 */
	public static final String CARLINK_PREFIX = "carlink" + CarType.type();

	public static final String CMD_CODE_5C = "245C0024";
	/**
	 * 手势密码
	 */
	public static final String GESTURE_PASSWORD_KEY="GesturePassword";

	public static final String CMD_CODE_5D = "245D0024";
	/**
	 * User Key
	 */
	public static final String USER_KEY = "key_user";

	public static final String CMD_CODE_5B = "245B0024";
	/**
	 * 是否开启过app
	 */
	public static final String FIRST_INSTALL_KEY = "key_frist_install";

	public static final String CMD_CODE_1008 = "241008000000000000000024";

	public static final String INTENT_KEY = "key_intent";

	public static final String CMD_CODE_41 = "24410024";

	public static final String INTENT_2_KEY = "key_intent_2";

	public static final String SELECT_ONE_FLAG = "1";

	public static final String INTENT_3_KEY = "key_intent_3";

	public static final int MODE_ONE = 1;

	public static final String BLE_LMD_KEY = "key_ble_lmd";

	public static final int MODE_TWO = 2;

	public static final String BLE_AUTO_CONNECT_KEY = "key_ble_auto_connect";
	/**
	 * 手势解锁key
	 */
	public static final String HAND_UNLOCK_KEY = "shoushijiesuo_key";

	public static final String BLE_AUTO_DOOR_KEY = "key_ble_auto_door";

	public static final String ENGINE_START_TIME_KEY = "key_engine_start_time";

	public static final String BLE_AUTO_DOOR_RSSI_KEY = "key_ble_auto_door_rssi";

	public static final String ENGINE_DH_TIME_KEY = "key_engine_dh_time";

	/**
	 * app设置ble指令码前缀标记
	 */
	public static final String SET_BLE_PRE_ACTION = BaseMainApplication.getAppContext().getPackageName() + ".action.set.ble.pre";

	public static final int BLE_RETRY_COUNT = 10;

	/**
	 * Holds the same string as LAST_SMS_ID_KEY at the end of the class, so both names address one
	 * stored value.
	 */
	public static final String LAST_SMS_ID_PREF_KEY = "key_last_sms_id";

	public static final String ALERT_SERVICE_PAST_DUE_KEY = "key_alert_service_past_due";

	public static final int CODE_295 = 295;
	/**
	 * key_auto_lock 值
	 */
	public static final String AUTO_LOCK_KEY = "key_auto_lock";

	public static final int LEVEL_ONE = 1;

	public static final String READ_LOGIN_PROTOCOL_KEY = "key_read_login_protocol";

	public static final int LEVEL_TWO = 2;

	public static final String ADVERT_KEY = "key_advert";

	public static final String PUSH_KEY_PREFIX = "key_push_";

	public static final String CAR_COLOR_KEY = "key_car_color";

	public static final String SPEAK_VOLUME_KEY = "key_speak_volume";

	public static final String ALERT_KEY = "key_alert";

	public static final String SPEAK_VOLUME_TYPE_KEY = "key_speak_volume_type";

	public static final String SKEY_LOGO_KEY = "key_skey_logo";

	public static final String START_MUSIC_KEY = "key_start_music";

	public static final String LAST_PUSH_ID_USER_KEY = "KEY_LAST_PUSH_ID_USER";

	public static final String SHOW_TEMP_KEY = "key_show_temp";

	public static final String SHOW_DXTZ_KEY = "KEY_SHOW_DXTZ";

	public static final String YKX_SHOP_KEY = "key_ykx_shop";

	public static final String CHECK_UPDATE_TIME_KEY = "KEY_CHECK_UPDATE_TIME";

	public static final String AD_ID_KEY = "key_ad_id";

	public static final String CAR_BRAND_METHOD_NAME = "getCarBrand1";

	public static final String AD_POP_KEY = "key_ad_pop";

	public static final int LEVEL_ONE_VALUE = 1;

	public static final String TEST_API_KEY = "key_test_api";

	public static final int LEVEL_TWO_VALUE = 2;

	public static final String RIGHT_CONTROL_KEY = "key_right_control";

	public static final int LEVEL_THREE_VALUE = 3;

	/**
	 * sEnabledFlag and the mainActive flag below are the only non-final fields. They are plain
	 * static booleans shared by all code in the process and start as false each time the process
	 * starts.
	 */
	public static boolean sEnabledFlag = false;

	// 主界面存活标志
	public static boolean mainActive = false;

	// 摇一摇灵敏度设置广播
	public static final String ACTION_SHAKE_SETTING = "action_shake_setting";

	// 日志目录（同 BaseMainApplication）
	public static final String LOG_DIR = BaseMainApplication.getAppContext().getFilesDir() + "/" + CARLINK_PREFIX;

	/**
	 * Has the same value as LAST_SMS_ID_PREF_KEY. Editing one without the other would split that
	 * stored value across two keys.
	 */
	public static final String LAST_SMS_ID_KEY = "key_last_sms_id";
}
