/*
 * Declares the HTTP endpoints of a backend for vehicle control, telematics, gate locks, accounts,
 * shops and paid services as a single Retrofit interface. Each method maps a relative path under
 * the Retrofit base URL to one request and returns a Call. The caller runs that Call with
 * execute() or enqueue(), and the configured converter turns the response body into the declared
 * response type. GET methods pass their arguments as @Query parameters or @Path segments. Most
 * POST methods send a RequestBody built by the caller; the two upload methods send a
 * MultipartBody. The interface holds no state and puts no order on the calls, so any sequence
 * between requests is up to the callers.
 */
package com.dev.lei.net;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.NullDataResponse;
import com.dev.lei.mode.bean.TraceInfoBean;
import com.dev.lei.mode.bean.response.ActivityListResponse;
import com.dev.lei.mode.bean.response.AddCarResponse;
import com.dev.lei.mode.bean.response.AddDoorKeyAlarmUserResponse;
import com.dev.lei.mode.bean.response.AdvertListResponse;
import com.dev.lei.mode.bean.response.AirCarModeResponse;
import com.dev.lei.mode.bean.response.AirSetResponse;
import com.dev.lei.mode.bean.response.AlarmListResponse;
import com.dev.lei.mode.bean.response.AlarmPushSwitchResponse;
import com.dev.lei.mode.bean.response.ApnResponse;
import com.dev.lei.mode.bean.response.AwCodeResponse;
import com.dev.lei.mode.bean.response.AwTypeResponse;
import com.dev.lei.mode.bean.response.BrandResponse;
import com.dev.lei.mode.bean.response.CarAuthorListResponse;
import com.dev.lei.mode.bean.response.CarCallListResponse;
import com.dev.lei.mode.bean.response.CarClockListResponse;
import com.dev.lei.mode.bean.response.CarDetailResponse;
import com.dev.lei.mode.bean.response.CarInfo2Response;
import com.dev.lei.mode.bean.response.CarListResponse;
import com.dev.lei.mode.bean.response.CarModeImgResponse;
import com.dev.lei.mode.bean.response.CarModelsResponse;
import com.dev.lei.mode.bean.response.CarPayMentResponse;
import com.dev.lei.mode.bean.response.CarServiceResponse;
import com.dev.lei.mode.bean.response.CarSetResponse;
import com.dev.lei.mode.bean.response.CarStartTimeResponse;
import com.dev.lei.mode.bean.response.CarStatisticsResponse;
import com.dev.lei.mode.bean.response.CarStatusResponse;
import com.dev.lei.mode.bean.response.CarTravelListResponse;
import com.dev.lei.mode.bean.response.ControlBoxDipResponse;
import com.dev.lei.mode.bean.response.ControlBoxInfoResponse;
import com.dev.lei.mode.bean.response.ControlBoxVersionResponse;
import com.dev.lei.mode.bean.response.DoorKeyAlarmUserListResponse;
import com.dev.lei.mode.bean.response.DoorKeyListResponse;
import com.dev.lei.mode.bean.response.DoorListResponse;
import com.dev.lei.mode.bean.response.DoorPushSwitchResponse;
import com.dev.lei.mode.bean.response.GetCasnResponse;
import com.dev.lei.mode.bean.response.GuideImgRespoonse;
import com.dev.lei.mode.bean.response.HostZJResponse;
import com.dev.lei.mode.bean.response.InitResponse;
import com.dev.lei.mode.bean.response.IntroduceResponse;
import com.dev.lei.mode.bean.response.InviteListResponse;
import com.dev.lei.mode.bean.response.InviteStateResponse;
import com.dev.lei.mode.bean.response.LbsResponse;
import com.dev.lei.mode.bean.response.LocatorBindResponse;
import com.dev.lei.mode.bean.response.LocatorListResponse;
import com.dev.lei.mode.bean.response.LockStateResponse;
import com.dev.lei.mode.bean.response.LogResponse;
import com.dev.lei.mode.bean.response.LoginDeviceResponse;
import com.dev.lei.mode.bean.response.LoginResponse;
import com.dev.lei.mode.bean.response.MapKeyResponse;
import com.dev.lei.mode.bean.response.MessageGroupResponse;
import com.dev.lei.mode.bean.response.MessageListResponse;
import com.dev.lei.mode.bean.response.MileageResponse;
import com.dev.lei.mode.bean.response.OrderResultResponse;
import com.dev.lei.mode.bean.response.ParseAddressResponse;
import com.dev.lei.mode.bean.response.PeccancyResponse;
import com.dev.lei.mode.bean.response.RecommendListResponse;
import com.dev.lei.mode.bean.response.SendAuthCodeResponse;
import com.dev.lei.mode.bean.response.ServiceListResponse;
import com.dev.lei.mode.bean.response.ShareAddResponse;
import com.dev.lei.mode.bean.response.ShareInfoResponse;
import com.dev.lei.mode.bean.response.ShopDetailResponse;
import com.dev.lei.mode.bean.response.ShopGroupListResponse;
import com.dev.lei.mode.bean.response.ShopListResponse;
import com.dev.lei.mode.bean.response.ShopUrlResponse;
import com.dev.lei.mode.bean.response.SkeyListResponse;
import com.dev.lei.mode.bean.response.SysNoticeResponse;
import com.dev.lei.mode.bean.response.TempPasswordResponse;
import com.dev.lei.mode.bean.response.TotalIncomeResponse;
import com.dev.lei.mode.bean.response.ToyotaKeyResponse;
import com.dev.lei.mode.bean.response.TraceInfoResponse;
import com.dev.lei.mode.bean.response.TrackListResponse;
import com.dev.lei.mode.bean.response.TraveResponse;
import com.dev.lei.mode.bean.response.UpgradeResponse;
import com.dev.lei.mode.bean.response.UploadAvatarResponse;
import com.dev.lei.mode.bean.response.UploadImageResponse;
import com.dev.lei.mode.bean.response.UserInfoResponse;
import com.dev.lei.mode.bean.response.VasBalanceResponse;
import com.dev.lei.mode.bean.response.VasRenewPackageResponse;
import com.dev.lei.mode.bean.response.VersionResponse;
import com.dev.lei.mode.bean.response.ZJCarModelResponse;
import com.dev.lei.mode.bean.response.ZJInfoResponse;
import com.dev.lei.mode.bean.response.ZZMessageRuleResponse;
import com.dev.lei.mode.bean.response.ZZOrderListResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CarApiService {
    /**
     * 获取控车器分类版本
     */
    @GET("api/ControlBox/Category/Versions")
    Call<ZJCarModelResponse> getControlBoxCategoryVersions(@Query("cateId") String cateId);

    /**
     * 定位器断油断电设置
     */
    @POST("api/Locator/Command/OilCircuit")
    Call<NullDataResponse> setLocatorOilCircuit(@Body RequestBody body);

    /**
     * 获取设备版本列表
     */
    @GET("api/Device/Versions")
    Call<VersionResponse> getDeviceVersions(@Query("deviceCateId")String cateid, @Query("carId")String carId);

    /**
     * 获取车辆报警推送开关列表
     */
    @GET("api/Car/GetAlarmPushSwitchList")
    Call<AlarmPushSwitchResponse> getAlarmPushSwitchList(@Query("carId")String carId);

    /**
     * 获取门锁列表
     */
    @POST("api/Gatelock/GetDoorList")
    Call<DoorListResponse> getDoorList();

    /**
     * 获取门锁推送项列表
     */
    @POST("api/Gatelock/Door/GetPushItemList")
    Call<DoorPushSwitchResponse> getDoorPushItemList(@Body RequestBody body);

    /**
     * 设置启动时长
     */
    @POST("api/Car/Control/StartDuration")
    Call<NullDataResponse> startControlDuration(@Body RequestBody body);

    /**
     * 移除设备
     */
    @POST("api/Car/UnbindGps")
    Call<NullDataResponse> unbindGps(@Body RequestBody body);

    /**
     * 获取回避车型列表
     *
     */
    @GET("api/ControlEvade/CarModels/{pId}")
    Call<ZJCarModelResponse> getEvadeCarModels(@Path("pId")String pId);


    /**
     * 启用定时
     */
    @POST("api/Car/EnableClock")
    Call<NullDataResponse> enableClock(@Body RequestBody body);


    /**
     *修改控车器车牌号
     *
     */
    @POST("api/Skey/SetPlateNo")
    Call<NullDataResponse> setSkeyPlateNo(@Body RequestBody body);


    /**
     * 获取用户控车器选装信息
     */
    @GET("api/Car/GetControlBoxOption/{carId}")
    Call<HostZJResponse> getControlBoxOption(@Path("carId")String carId);


    /**
     * 获取启动页图片列表
     *
     */
    @GET("api/App/GetLaunchImageList")
    Call<GuideImgRespoonse> getLaunchImageList(@Query("appId")String appId);


    /**
     *添加钥匙匹配步骤
     */
    @POST("api/KeyMatchStep/Add")
    Call<NullDataResponse> addKeyMatchStep(@Body RequestBody body);

    /**
     * 设置点火电压参数
     *
     */
    @POST("api/Car/Control/IgnitionValue")
    Call<NullDataResponse> setIgnitionValue(@Body RequestBody body);

    /**
     * 门锁修改用户权限
     *
     */
    @POST("api/Gatelock/Door/UpdateAuthorize")
    Call<NullDataResponse> updateDoorAuthorize(@Body RequestBody body);

    /**
     * 扫描回避模块二维码
     */
    @POST("api/Bluetooth/Evade/ScanQrCode")
    Call<ZJInfoResponse> scanEvadeQrCode(@Body RequestBody body);


    /**
     *
     * 快速添加车辆
     * */
    @POST("api/Car/FastAdd")
    Call<NullDataResponse> fastAddCar(@Body RequestBody body);

    /**
     * 验证登录
     *
     */
    @POST("api/User/VerifyLoginDevice")
    Call<NullDataResponse> verifyLoginDevice(@Body RequestBody body);

    /**
     * 远程启动
     */
    @POST("api/Car/Control/Start")
    Call<NullDataResponse> startControl(@Body RequestBody body);

    /**
     * 批量禁止车辆推送开关
     */
    @POST("api/Car/BatchDisableAlarmPushSwitch")
    Call<NullDataResponse> batchDisableAlarmPushSwitch(@Body RequestBody body);

    /**
     * 获取客服电话列表
     */
    @GET("api/App/ServiceCalls")
    Call<CarCallListResponse> getServiceCalls();

    /**
     *
     * 注销
     * */
    @POST("api/User/Quit")
    Call<NullDataResponse> quitUser(@Body RequestBody body);

    /**
     * 添加门锁临时密码

     */
    @POST("api/Gatelock/Door/AddLockTempKey")
    Call<NullDataResponse> addLockTempKey(@Body RequestBody body);
    /**
     *定位器添加电子围栏
     */
    @POST("api/Locator/AddFence")
    Call<NullDataResponse> addLocatorFence(@Body RequestBody body);

    /**
     * 修改车辆绑定用户
     */
    @POST("api/Car/ChangeUser")
    Call<NullDataResponse> changeCarUser(@Body RequestBody body);
    /**
     * 修改手机号-第一步
     */
    @POST("api/User/VerifyMobile")
    Call<NullDataResponse> verifyMobile(@Body RequestBody body);
    /**
     * 门锁获取用户授权列表
     *
     */
    @POST("api/Gatelock/Door/GetAuthorizeList")
    Call<CarAuthorListResponse> getDoorAuthorizeList(@Body RequestBody body);



    /**
     * 删除登录设备
     */
    @POST("api/User/DeleteLoginDevice")
    Call<NullDataResponse> deleteLoginDevice(@Body RequestBody body);

    /**
     *
     *绑定控车器
     * */
    @POST("api/Car/BindSkey")
    Call<NullDataResponse> bindSkey(@Body RequestBody body);

    /**
     * 定位器轨迹回放
     */
    @GET("api/Locator/GetHistoryDataList")
    Call<TrackListResponse> getLocatorHistoryData(@Query("locatorId")String locatorId, @Query("beginTime")String beginTime, @Query("endTime")String endTime);
    /**
     * 右车门自动关闭设置
     *
     * */
    @POST("api/Car/Control/RightAutoDoor")
    Call<NullDataResponse> setRightAutoDoor(@Body RequestBody body);

    /**
     * 震动灵敏度参数设置
     */
    @POST("api/Car/Control/SetVibrationSensitivity")
    Call<NullDataResponse> setVibrationSensitivity(@Body RequestBody body);

    /**
     *获取内置控车器品牌列表
     */
    @GET("api/Skey/GetLogoList")
    Call<BrandResponse> getSkeyLogoList();

    /**
     *发送验证码
     *
     */
    @POST("api/Common/SendCaptcha")
    Call<SendAuthCodeResponse> sendCaptcha(@Body RequestBody body);


    /**
     * 自动落锁-设置
     */
    @POST("api/Car/Control/autoLock")
    Call<NullDataResponse> setAutoLock(@Body RequestBody body);

    /**
     * 清除报警事项
     *
     */
    @POST("api/Car/ClearAlarm")
    Call<NullDataResponse> clearCarAlarm(@Body RequestBody body);

    /**
     *删除消息
     */
    @POST("api/Message/Delete")
    Call<NullDataResponse> deleteMessage(@Body RequestBody body);

    /**
     *获取用户绑定的所有车辆
     *
     */
    @GET("api/User/getCarList")
    Call<CarListResponse> getUserCarList();

    /**
     *
     * 空调设置
     * */
    @POST("api/Car/Control/SetAirCondition")
    Call<NullDataResponse> setAirCondition(@Body RequestBody body);

    /**
     * 删除定位器电子围栏
     */
    @POST("api/Locator/DeleteFence")
    Call<NullDataResponse> deleteLocatorFence(@Body RequestBody body);
    /*
    * 禁用定时
    *
    * */
    @POST("api/Car/DisableClock")
    Call<NullDataResponse> disableClock(@Body RequestBody body);
    /*
     * 获取控车器信息
     *
     * */
    @GET("api/Car/GetControlBoxInfo/{carId}")
    Call<ControlBoxInfoResponse> getControlBoxInfo(@Path("carId")String carId);

    /**
     * Wlk锁锁车
     *
     * */
    @POST("api/Wlk/Control/Lock")
    Call<NullDataResponse> lockWlk(@Body RequestBody body);


    /**
     * 查询增值服务订单结果
     */
    @GET("api/Vas/RenewalOrder/Query")
    Call<OrderResultResponse> queryVasRenewalOrder(@Query("orderNo")String orderNo);

    /**
     * 删除行程
     */
    @POST("api/Car/DeleteTravel")
    Call<NullDataResponse> deleteTravel(@Body RequestBody body);

    /**
     *空调温度设置 - 获取厂商车型

     */
    @GET("api/AirCondition/CarModel/{pId}")
    Call<AirCarModeResponse>  getAirConditionCarModel(@Path("pId")String pId);


    /**
     *删除门锁
     */
    @POST("api/Gatelock/Door/Delete")
    Call<NullDataResponse> deleteDoor(@Body RequestBody body);
    /**
     * 获取最新系统通知
     *
     * */
    @GET("api/Message/SystemNotify/Latest")
    Call<SysNoticeResponse> getLatestSystemNotify();
    /**
     * 获取锁状态
     */
    @POST("api/Gatelock/Lock/GetState")
    Call<LockStateResponse> getLockState(@Body RequestBody body);
    /***
     * 车辆绑定蓝牙

     */
    @POST("api/Car/BindBluetooth")
    Call<NullDataResponse> bindBluetooth(@Body RequestBody body);
    /**
     * 获取消息分组列表

     */
    @GET("api/Message/GetGroupList")
    Call<MessageGroupResponse> getMessageGroupList();

    /**
     * 获取门锁最新操作记录分组列表
     *
     */
    @POST("api/Gatelock/Door/GetLatestOperateLogGroupList")
    Call<MessageListResponse> getDoorLatestOperateLogGroupList();

    /**
     * Sends GET api/Vas/Balance/Info with carId as its only query parameter and parses the reply
     * as VasBalanceResponse. Retrofit URL-encodes the value, so carId "42" gives
     * api/Vas/Balance/Info?carId=42. A null carId leaves the parameter out entirely, and the
     * server then receives no car to look up. The other value-added-service methods here key on
     * gpsId or orderNo instead of carId. Callers holding only a gpsId cannot reuse that value here
     * without resolving it first.
     */
    @GET("api/Vas/Balance/Info")
    Call<VasBalanceResponse> getVasBalanceInfo(@Query("carId")String carId);


    /**
     * 获取门锁网店信息
     */
    @GET("api/Gatelock/User/GetShopInfo")
    Call<ShopUrlResponse> getGatelockShopInfo();
    /**
     * 修改出生日期
     */
    @POST("api/User/ChangeBirthday")
    Call<NullDataResponse> changeBirthday(@Body RequestBody body);

    /**
     * 增值项状态设置
     */
    @POST("api/Vas/AlarmItem/ChangeSwitch")
    Call<NullDataResponse> changeVasAlarmItemSwitch(@Body RequestBody body);


    /**
     * 获取锁数据
     */
    @POST("api/Gatelock/Lock/GetData")
    Call<LockStateResponse> getLockData(@Body RequestBody body);

    /**
     * 车型列表

     */
    @GET("api/ControlBox/GetCarModels/{controlBoxId}")
    Call<CarModelsResponse> getControlBoxCarModels(@Path("controlBoxId")String controlBoxId);



    /**
     *获取内置控车器列表
     *
     */
    @GET("api/Car/getSkeyList")
    Call<SkeyListResponse> getSkeyList(@Query("carId")String carId);


    /**
     * 获取控车器分类
     */
    @GET("api/ControlBox/Categories")
    Call<ZJCarModelResponse> getControlBoxCategories(@Query("pId")String pId);

    /**
     * 去绑定设备
     */
    @POST("api/Car/bindGps")
    Call<NullDataResponse> bindGps(@Body RequestBody body);

    /**
     * 修改内置控车器品牌
     */
    @POST("api/Skey/SetLogo")
    Call<NullDataResponse> setSkeyLogo(@Body RequestBody body);
    /**
     * 修改常用地址
     */
    @POST("api/User/ChangeAddress")
    Call<NullDataResponse> changeAddress(@Body RequestBody body);

    /**
     * 获取品牌车型
     */
    @GET("api/Car/GetBrandModelList")
    Call<BrandResponse> getBrandModelList(@Query("brandModelId")String brandModelId);

    /**
     *获取违章列表
     *
     */
    @GET("api/Car/GetPeccancyList")
    Call<PeccancyResponse> getPeccancyList(@Query("carId")String carId);

    /**
     * Wlk锁解锁
     */
    @POST("api/Wlk/Control/Unlock")
    Call<NullDataResponse> unlockWlk(@Body RequestBody body);


    /*
     * 添加车辆
     *
     * */
    @POST("api/Car/Add")
    Call<AddCarResponse> addCar(@Body RequestBody body);

    /*
     * 获取丰田钥匙信息
     *
     * */
    @GET("api/ToyotaKey/Info/{carId}")
    Call<ToyotaKeyResponse> getToyotaKeyInfo(@Path("carId")String carId);


    /*
     * 删除授权
     *
     * */
    @POST("api/Car/DeleteAuthorize")
    Call<NullDataResponse> deleteAuthorize(@Query("id")String id);

    /**
     * 添加设备服务订单

     */
    @POST("api/Device/ServiceOrder/Add")
    Call<CarServiceResponse> addDeviceServiceOrder(@Body RequestBody body);


    /**
     * 获取广告列表
     *
     */
    @GET("api/App/GetAdvertList")
    Call<AdvertListResponse> getAdvertList();

    /**
     * Sends GET api/Device/GetServicePackageList with a deviceId query parameter and parses the
     * reply as CarPayMentResponse. The other device service call, addDeviceServiceOrder, posts a
     * RequestBody to api/Device/ServiceOrder/Add and returns CarServiceResponse. Both requests are
     * independent, so this interface does not tie a listed package to the order that is posted.
     * For example, deviceId "9" gives api/Device/GetServicePackageList?deviceId=9, and a null
     * deviceId omits the parameter.
     */
    @GET("api/Device/GetServicePackageList")
    Call<CarPayMentResponse> getServicePackageList(@Query("deviceId")String deviceId);

    /**
     *获取拨码开关状态

     */
    @GET("api/Car/GetControlBoxDipSwitches/{carId}")
    Call<ControlBoxDipResponse> getControlBoxDipSwitches(@Path("carId")String carId);

    /**
     * 修改用户性别
     */
    @POST("api/User/ChangeGender")
    Call<NullDataResponse> changeGender(@Body RequestBody body);

    /**
     * 门锁钥匙-修改报警开关
     */
    @POST("api/Gatelock/Key/ChangeAlarmSwitch")
    Call<BaseResponse<List<Object>>> changeKeyAlarmSwitch(@Body RequestBody body);
    /**
     * 修改蓝牙MAC地址
     */
    @POST("api/Car/ChangeBtMacAddress")
    Call<NullDataResponse> changeBtMacAddress(@Body RequestBody body);

    /**
     * 解绑微信
     */
    @POST("api/Weixin/Unbind")
    Call<NullDataResponse> unbindWeixin();
    /*
     * 获取所有收到授权的列表、
     * */
    @GET("api/User/GetCarAuthorizeList")
    Call<CarAuthorListResponse> getCarAuthorizeList();

    /*
     * 获取经纬度周围的商店列表
     *
     * */
    @GET("api/Shop/GetRecommendList")
    Call<RecommendListResponse> getRecommendShopList(@Query("lng")String lng, @Query("lat")String lat);

    /**
     * 添加定时参数
     *
     */
    @POST("api/Car/AddClock")
    Call<NullDataResponse> addClock(@Body RequestBody body);
    /**
     * 门锁密码钥匙列表
     */
    @POST("api/Gatelock/Lock/GetKeyList")
    Call<DoorKeyListResponse> getLockKeyList(@Body RequestBody body);


    /*
     * 解绑蓝牙NFC
     *
     * */
    @POST("api/Car/UnbindBtNfc")
    Call<NullDataResponse> unbindBtNfc(@Body RequestBody body);

    /**
     * Sends GET api/Car/GetIgnitionValueList2 with a carId query parameter and parses the reply as
     * CarStartTimeResponse, not as an ignition-specific type. The matching write call,
     * setIgnitionValue, posts a caller-built body to api/Car/Control/IgnitionValue and gets only a
     * NullDataResponse back. After a write, callers must call this method again to see the values
     * the server now holds. Changing the path here changes the server route but not the parsed
     * type.
     */
    @GET("api/Car/GetIgnitionValueList2")
    Call<CarStartTimeResponse> getIgnitionValueList(@Query("carId")String carId);

    /*
     * 升窗
     *
     * */
    @POST("api/Car/Control/UpWindow")
    Call<NullDataResponse> setUpWindow(@Body RequestBody body);

    /*
     * 降窗
     *
     * */
    @POST("api/Car/Control/DownWindow")
    Call<NullDataResponse> setDownWindow(@Body RequestBody body);


    /**
     *
     *获取APN分类项
     * */
    @GET("api/Apn/Category/Items")
    Call<ApnResponse> getApnCategoryItems(@Query("cateId")String cateId);

    /**
     * 用户登陆
     *
     * */
    @POST("api/User/login")
    Call<LoginResponse> login(@Body RequestBody body);

    /**
     * 门禁门锁操作记录
     */

    @POST("api/Gatelock/Door/GetOperateLogList")
    Call<LogResponse> getDoorOperateLogList(@Body RequestBody body);
    /**
     *
     *添加增值服务订单
     * */
    @POST("api/Vas/RenewalOrder/Add")
    Call<CarServiceResponse> addVasRenewalOrder(@Body RequestBody body);

    /**
     * 修改推送状态
     */
    @POST("api/User/ChangePushState")
    Call<NullDataResponse> changePushState(@Body RequestBody body);

    /**
     * 手机掀尾开启关闭
     */

    @POST("api/Car/Control/Tailbox")
    Call<NullDataResponse> setTailbox(@Body RequestBody body);
    /*
     * 修改门锁授权用户
     * */

    @POST("api/Gatelock/Door/ChangeUser")
    Call<NullDataResponse> changeDoorUser(@Body RequestBody body);

    /**
     * 绑定门锁
     */

    @POST("api/Gatelock/Door/BindLock")
    Call<NullDataResponse> bindDoorLock(@Body RequestBody body);


    /**
     * 设置控车器版本
     *
     */

    @POST("api/Car/Control/SetControlBoxVersion")
    Call<NullDataResponse> setControlBoxVersion(@Body RequestBody body);


    /**
     * 获取所有车辆最后一条消息列表
     *
     */
    @POST("api/Car/GetLatestOperateLogGroupList")
    Call<MessageListResponse> getCarLatestOperateLogGroupList();

    /**
     * 绑定微信
     *
     */
    @POST("api/Weixin/Bind")
    Call<LoginResponse> bindWeixin(@Body RequestBody body);

    /**
     * 修改昵称
     *
     */

    @POST("api/User/ChangeNickname")
    Call<NullDataResponse> changeNickname(@Body RequestBody body);

    /**
     *定位器获取电子围栏
     */
    @GET("api/Locator/GetFenceList")
    Call<BaseResponse<List<TraceInfoBean>>> getLocatorFenceList(@Query("locatorId")String locatorId);
    /**
     * 修改钥匙昵称
     */
    @POST("api/Gatelock/Key/ChangeNickname")
    Call<NullDataResponse> changeKeyNickname(@Body RequestBody body);

    /**
     * 删除钥匙
     */
    @POST("api/Gatelock/Key/Delete")
    Call<BaseResponse<List<Object>>> deleteKey(@Body RequestBody body);

    /**
     * 获取指定日期行程列表
     *
     */
    @GET("api/Car/GetTravelList")
    Call<CarTravelListResponse> getTravelList(@Query("carId")String carId,@Query("date") String date);
    /**
     * 点名
     *
     */
    @POST("api/Car/Control/RollCall")
    Call<NullDataResponse> rollCall(@Body RequestBody body);

    /**
     *
     *获取Aw通行码
     * */
    @GET("api/JinwoKey/AwPasscode")
    Call<AwCodeResponse> getAwPasscode(@Query("terminalNo")String terminalNo, @Query("data")String data);


    /**
     * 修改上传信息标志
     * */
    @POST("api/User/ChangeTransfer")
    Call<NullDataResponse> changeTransfer(@Body RequestBody body);

    /*
     *
     *获取app介绍图片
     *
     *
     * */
    @GET("api/App/GetIntroduceInfo")
    Call<IntroduceResponse> getIntroduceInfo(@Query("appId")String appId);
    /**
     * 获取报警列表
     *
     */

    @GET("api/Car/GetAlarmList")
    Call<AlarmListResponse> getAlarmList(@Query("carId")String carId, @Query("pageIndex")int pageIndex,@Query("beginTime")String beginTime,@Query("endTime")String endTime);

    /**
     *获取增值报警项列表
     *
     */
    @GET("api/Vas/AlarmItems")
    Call<ZZMessageRuleResponse> getVasAlarmItems(@Query("gpsId")String gpsId);

    /*
     * 获取授权列表
     *
     * */
    @GET("api/Car/GetAuthorizeList")
    Call<CarAuthorListResponse> getAuthorizeList(@Query("carId")String carId);

    /*
     * 获取服务类型
     *
     * */
    @GET("api/Shop/GetServiceItemList")
    Call<ServiceListResponse> getServiceItemList();

    /*
     * 获取车辆分享参数信息
     *
     * */
    @GET("api/Car/share")
    Call<ShareAddResponse> getCarShare(@Query("carId")String carId);

    /**
     * 设置回避告警电量阈值
     *
     */
    @POST("api/Bluetooth/Evade/ChangeAccum")
    Call<NullDataResponse> changeEvadeAccum(@Body RequestBody body);

    /**
     * Sends the same GET api/Car/GetFenceList?carId=… request as getCarFenceTraceList just below.
     * This method parses the reply as TraceInfoResponse; the other parses it as
     * BaseResponse<List<TraceInfoBean>>, a shape used for map display. With carId "7", both
     * methods hit api/Car/GetFenceList?carId=7 and differ only in the Java type the converter
     * fills. Changing the server route therefore means editing both declarations, or the two will
     * reach different endpoints. Locator fences use getLocatorFenceList, which keys on locatorId
     * and returns the BaseResponse list shape.
     */
    @GET("api/Car/GetFenceList")
    Call<TraceInfoResponse> getCarFenceList(@Query("carId")String carId);

    /**
     * 车辆电子围栏（地图显示用）
     */
    @GET("api/Car/GetFenceList")
    Call<BaseResponse<List<TraceInfoBean>>> getCarFenceTraceList(@Query("carId")String carId);

    /**
     * 用户的定位器列表
     */
    @GET("api/User/GetLocatorList")
    Call<LocatorListResponse> getUserLocatorList();

    /**
     * 设置车辆 ICCC
     */
    @POST("api/Car/Control/SetVehicleIccc")
    Call<NullDataResponse> setVehicleIccc(@Body RequestBody body);

    /**
     * 给终端发送消息
     */
    @POST("api/Terminal/SendMessage")
    Call<NullDataResponse> sendTerminalMessage(@Body RequestBody body);
    /*
     *
     *获取商店详情
     *
     * */
    @GET("api/Shop/GetInfo")
    Call<ShopDetailResponse> getShopInfo(@Query("shopId")String shopId);

    /*
     *
     *分组获取报警信息
     *
     *
     * */
    @GET("api/Car/GetGroupAlarmList")
    Call<MessageListResponse> getGroupAlarmList();

    /*
     *
     * 批量开启车辆推送开关
     *
     * */

    @POST("api/Car/BatchEnableAlarmPushSwitch")
    Call<NullDataResponse> batchEnableAlarmPushSwitch(@Body RequestBody body);
    /*
     * 获取可续费包列表
     *
     * */
    @GET("api/Vas/RenewalPackages")
    Call<VasRenewPackageResponse> getVasRenewalPackages(@Query("gpsId")String gpsId,@Query("vasType")String vasType);

    /**
     *验证密码
     *
     *
     */

    @POST("api/User/VerifyPassword")
    Call<NullDataResponse> verifyPassword(@Body RequestBody body);

    /**
     * 丰田钥匙匹配
     *
     */
    @POST("api/ToyotaKey/Matching")
    Call<NullDataResponse> matchToyotaKey(@Body RequestBody body);

    /*
     * 设置控车器车型
     *
     * */
    @POST("api/Car/Control/SetControlBoxCarModel")
    Call<NullDataResponse> setControlBoxCarModel(@Body RequestBody body);


    /*
     * 更新围栏数据
     *
     *
     */

    @POST("api/Car/UpdateFence")
    Call<NullDataResponse> updateFence(@Body RequestBody body);
    /*
     * 获取活动列表
     *
     */
    @GET("api/App/GetActivityList")
    Call<ActivityListResponse> getActivityList(@Query("appId") String appId,@Query("area") String area);

    /**
     *获取消息根据不同的数据类型

     */
    @GET("api/Message/GetList")
    Call<MessageListResponse> getMessageList(@Query("dataType")int dataType);

    /**
     * 提现申请
     */
    @POST("api/Activity/ApplyCashExtract")
    Call<NullDataResponse> applyCashExtract(@Body RequestBody body);

    /*
     * 获取提现列表
     *
     */
    @GET("api/Activity/GetCashExtractList")
    Call<GetCasnResponse> getCashExtractList(@Query("activityId")String activityId);

    /**
     * 修改区域
     */
    @POST("api/User/ChangeArea")
    Call<NullDataResponse> changeArea(@Body RequestBody body);

    /*
     * 修改车辆授权用户
     *
     * */

    @POST("api/Car/UpdateAuthorize")
    Call<NullDataResponse> updateAuthorize(@Body RequestBody body);

    /**
     *锁车-闪灯设置
     */

    @POST("api/Car/Control/SetLockFlashLamp")
    Call<NullDataResponse> setLockFlashLamp(@Body RequestBody body);

    /**
     * 购车信息添加
     */
    @POST("api/User/AddPurchaseInfo")
    Call<NullDataResponse> addPurchaseInfo(@Body RequestBody body);

    /**
     * 开锁-闪灯设置
     *
     * */
    @POST("api/Car/Control/SetUnlockFlashLamp")
    Call<NullDataResponse> setUnlockFlashLamp(@Body RequestBody body);
    /**
     * 删除定时参数
     *
     */
    @POST("api/Car/DeleteClock")
    Call<NullDataResponse> deleteClock(@Body RequestBody body);
    /**
     * 门锁消息分组列表
     *
     */

    @POST("api/Gatelock/Message/GetGroupList")
    Call<MessageGroupResponse> getGatelockMessageGroupList();

    /**
     * 上传GPS异常
     */
    @POST("api/Car/UploadGpsAbnormal")
    Call<NullDataResponse> uploadGpsAbnormal(@Body RequestBody body);

    /**
     * 获取门锁最新消息分组列表

     */
    @POST("api/Gatelock/Door/GetLockLatestMessageGroupList")
    Call<MessageListResponse> getLockLatestMessageGroupList();

    /**
     * 删除门锁消息
     */
    @POST("api/Gatelock/Door/DeleteLockMessage")
    Call<NullDataResponse> deleteLockMessage(@Body RequestBody body);

    /**
     *地图初始化参数获取
     */
    @POST("api/App/MapParams")
    Call<MapKeyResponse> getMapParams(@Body RequestBody body);

    /**
     * 获取空调配置信息
     *
     */
    @GET("api/AirCondition/OptionInfo/{carId}")
    Call<AirSetResponse> getAirConditionOptionInfo(@Path("carId")String carId);

    /**
     *添加门锁离线临时密码
     *
     * */
    @POST("api/Gatelock/Door/AddLockOfflineTempKey")
    Call<TempPasswordResponse> addLockOfflineTempKey(@Body RequestBody body);
    /**
     * 重置密码

     */
    @POST("api/User/ResetPassword")
    Call<NullDataResponse> resetPassword(@Body RequestBody body);
    /**
     * 获取车辆信息
     *
     */
    @GET("api/Car/GetInfo")
    Call<CarInfo2Response> getCarInfo(@Query("carId") String carId);

    /**
     * 获取定时列表
     *
     */
    @GET("api/Car/GetClockList")
    Call<CarClockListResponse> getClockList(@Query("carId")String carId);
    /**
     * 锁车-语音设置
     */
    @POST("api/Car/Control/SetLockVoice")
    Call<NullDataResponse> setLockVoice(@Body RequestBody body);
    /**
     * 解绑定位器
     */
    @POST("api/Car/UnbindLocator")
    Call<NullDataResponse> unbindLocator(@Body RequestBody body);
    /**
     * 初始化推送
     *
     */
    @POST("api/User/InitPush")
    Call<NullDataResponse> initPush(@Body RequestBody body);
    /**
     * 获取增值服务订单列表
     *
     */
    @GET("api/Vas/RenewalOrders")
    Call<ZZOrderListResponse> getVasRenewalOrders(@Query("gpsId")String gpsId, @Query("serviceState")String serviceState, @Query("pageIndex")String pageIndex, @Query("pageSize")String pageSize);


    /**
     * 清除锁报警信息
     * */
    @POST("api/Gatelock/Door/ClearLockMessage")
    Call<NullDataResponse> clearLockMessage(@Body RequestBody body);

    /**
     * 停止
     */
    @POST("api/Car/Control/Stop")
    Call<NullDataResponse> stopControl(@Body RequestBody body);

    /**
     * 获取 App 升级版本
     */
    @GET("api/App/GetUpgradeVersion")
    Call<UpgradeResponse> getAppUpgradeVersion(@Query("appId") String appId,@Query("clientType") String clientType);

    /**
     * 透传指令
     *
     */
    @POST("api/Car/Control/Transparent")
    Call<NullDataResponse> sendTransparentCommand(@Body RequestBody body);

    /*
     * 免扰模式
     *
     * */

    @POST("api/Car/Control/SetMuteMode")
    Call<NullDataResponse> setMuteMode(@Body RequestBody body);
    /*
     * 获取车辆操作列表
     *
     * */
    @POST("api/Car/GetOperateLogList")
    Call<LogResponse> getCarOperateLogList(@Body RequestBody body);

    /**
     *门锁解绑
     */
    @POST("api/Gatelock/Door/UnbindLock")
    Call<NullDataResponse> unbindDoorLock(@Body RequestBody body);
    /**
     * 获取用户操作记录
     */
    @GET("api/User/GetOperateLogList")
    Call<LogResponse> getUserOperateLogList(@Query("beginTime") String beginTime,@Query("endTime") String endTime,@Query("pageIndex") int pageIndex);

    /**
     * 解锁
     */
    @POST("api/Car/Control/Unlock")
    Call<NullDataResponse> unlockCar(@Body RequestBody body);


    /**
     * 遥控器学习

     */
    @POST("api/Car/Control/RemoteControlLearnCode")
    Call<NullDataResponse> learnRemoteControlCode(@Body RequestBody body);

    /**
     * 打开应用获取初始化信息
     */
    @GET("api/App/Init")
    Call<InitResponse> init(@Query("appId") String appId);

    /**
     *修改密码
     */
    @POST("api/User/ChangePassword")
    Call<NullDataResponse> changePassword(@Body RequestBody body);


    /**
     *
     *发送短信验证码
     * */
    @POST("api/Sms/SendCaptcha")
    Call<SendAuthCodeResponse> sendSmsCaptcha(@Body RequestBody body);

    /**
     * 门锁关锁
     */
    @POST("api/Gatelock/Door/CloseLock")
    Call<NullDataResponse> closeDoorLock(@Body RequestBody body);

    /*
     * 快速绑定车辆
     *
     * */
    @POST("api/Car/FastBind")
    Call<NullDataResponse> fastBindCar(@Body RequestBody body);


    /**
     * 修改门锁信息
     *
     */
    @POST("api/Gatelock/Door/Update")
    Call<NullDataResponse> updateDoor(@Body RequestBody body);

    /**
     * 开门闪灯设置
     *
     */
    @POST("api/Car/Control/SetOpenDoorFlashLamp")
    Call<NullDataResponse> setOpenDoorFlashLamp(@Body RequestBody body);

    /**
     *洗车模式设置
     *
     */
    @POST("api/Car/Control/SetWashMode")
    Call<NullDataResponse> setWashMode(@Body RequestBody body);

    /**
     *断油断电模式设置

     */
    @POST("api/Car/Control/SetOilCircuit")
    Call<NullDataResponse> setOilCircuit(@Body RequestBody body);

    /**
     * 获取车辆LBS数据
     *
     */
    @GET("api/Car/GetLbsData")
    Call<LbsResponse> getLbsData(@Query("carId")String carId);

    /*
     * 获取商店列表信息
     *
     * */
    @GET("api/Shop/GetList")
    Call<ShopListResponse> getShopList(@Query("pageIndex")int pageIndex,@Query("serviceItemId")int serviceItemId,@Query("lng")String lng, @Query("lat")String lat);

    /**
     * 系统消息
     * 删除和全部标记已读
     */
    @POST("api/Message/Operate")
    Call<NullDataResponse> operateMessage(@Body RequestBody body);
    /*
     * 获取app 分享信息，根据不同的id
     *
     * */
    @GET("api/App/GetShareInfo")
    Call<ShareInfoResponse> getShareInfo(@Query("appId") String appId);

    /**
     * 获取服务项目集合列表
     *
     */
    @GET("api/Shop/GetServiceItemGroupList")
    Call<ShopGroupListResponse> getServiceItemGroupList();
    /**
     * 授权后台
     *
     */
    @POST("api/Car/AuthorizeBackend")
    Call<NullDataResponse> authorizeBackend(@Body RequestBody body);
    /**
     * 商店申请
     *
     */
    @POST("api/Shop/Apply")
    Call<NullDataResponse> applyShop(@Body RequestBody body);
    /**
     * 添加用户反馈
     *
     */
    @POST("api/User/AddFeedback")
    Call<NullDataResponse> addFeedback(@Body RequestBody body);
    /**
     * 门锁新增授权给用户
     */
    @POST("api/Gatelock/Door/AddAuthorize")
    Call<NullDataResponse> addDoorAuthorize(@Body RequestBody body);
    /**
     * 门锁批量修改推送开关
     */
    @POST("api/Gatelock/Door/BatchChangePushSwitch")
    Call<NullDataResponse> batchChangeDoorPushSwitch(@Body RequestBody body);
    /**
     * 修改保养模式
     */
    @POST("api/Car/ChangeMaintainMode")
    Call<NullDataResponse> changeMaintainMode(@Body RequestBody body);

    /**
     * 添加车辆电子围栏

     */
    @POST("api/Car/AddFence")
    Call<NullDataResponse> addCarFence(@Body RequestBody body);


    /**
     *
     * 获取Aw类型信息
     * */
    @GET("api/JinwoKey/TypeRate")
    Call<AwTypeResponse> getAwTypeRate(@Query("terminalNo")String terminalNo, @Query("vin")String vin, @Query("pn")String pn);
    /**
     * 解锁语音设置
     */
    @POST("api/Car/Control/SetUnlockVoice")
    Call<NullDataResponse> setUnlockVoice(@Body RequestBody body);

    /**
     * 设置控车器APN
     *
     *
     */

    @POST("api/Skey/SetApn")
    Call<NullDataResponse> setSkeyApn(@Body RequestBody body);

    /**
     * 商店图片上传
     *
     */

    @POST("api/Shop/UploadImage")
    Call<UploadImageResponse> uploadShopImage(@Body MultipartBody body);

    /**
     * 授权页面添加用户
     */
    @POST("api/Car/AddAuthorize")
    Call<NullDataResponse> addAuthorize(@Body RequestBody body);
    /**
     * 修改头像
     */
    @POST("api/User/ChangeAvatar")
    Call<NullDataResponse> changeAvatar(@Body RequestBody body);
    /**
     * 设置GPS开关
     *
     */

    @POST("api/Car/Control/gpsSwitch")
    Call<NullDataResponse> setGpsSwitch(@Body RequestBody body);

    /*
     * 根据日期获取行程的每一秒的gps信息
     *
     * */

    @GET("api/Car/GetGpsTravelList")
    Call<TraveResponse> getGpsTravelList(@Query("carId")String carId,@Query("beginTime")String beginTime,@Query("endTime")String endTime,@Query("pageIndex") int pageIndex);

    /*
     * 删除电子围栏
     *
     * */

    @POST("api/Car/DeleteFence")
    Call<NullDataResponse> deleteFence(@Query("fenceId")String fenceId);

    /*
     * 根据CarId获取车辆最新GPS数据
     *
     * */
    @GET("api/Car/GetGpsData/{carId}")
    Call<CarStatusResponse> getCarGpsDataById(@Path("carId")String carId);

    /*
     * 获取门锁钥匙报警用户列表
     *
     * */
    @POST("api/Gatelock/Key/GetAlarmUserList")
    Call<DoorKeyAlarmUserListResponse> getKeyAlarmUserList(@Body RequestBody body);

    /*
     * 添加门锁
     *
     * */
    @POST("api/Gatelock/Door/Add")
    Call<NullDataResponse> addDoor(@Body RequestBody body);

    /*
     * 拨码开关设置
     *
     * */
    @POST("api/Car/Control/SetControlBoxDipSwitch")
    Call<NullDataResponse> setControlBoxDipSwitch(@Body RequestBody body);

    /*
     * 修改GPS开关
     *
     * */
    @POST("api/Car/ChangeGpsSwitch")
    Call<NullDataResponse> changeGpsSwitch(@Body RequestBody body);

    /*
     * 获取app升级版本号，根据产品id
     *
     * */
    @GET("api/App/GetUpgradeVersion")
    Call<UpgradeResponse> getUpgradeVersion(@Query("appId") String appId, @Query("clientType") int  clientType);

    /*
     * 清除车辆报警信息
     *
     * */
    @POST("api/Car/DeleteAlarm")
    Call<NullDataResponse> deleteAlarm(@Body RequestBody body);

    /*
     * 增值服务查询订单返回结果
     *
     * */
    @GET("api/Order/CarService/Query")
    Call<OrderResultResponse> queryCarServiceOrder(@Query("orderNo")String orderNo);
    /*
     * 鸣笛
     *
     * */
    @POST("api/Car/Control/Horn")
    Call<NullDataResponse> sendHorn(@Body RequestBody body);

    /**

     *获取车辆GPS数据

     */
    @GET("api/Car/GetGpsData")
    Call<CarStatusResponse> getCarGpsData(@Query("carId") String carId);


    /**
     * 用户登出
     */
    @POST("api/User/Logout")
    Call<NullDataResponse> logout(@Header("Authorization")String userToken);
    /*
     * 上传头像
     *
     * */
    @POST("api/User/UploadAvatar")
    Call<UploadAvatarResponse> uploadAvatar(@Body MultipartBody body);
    /**
     * 删除车辆
     *
     */
    @POST("api/Car/Delete")
    Call<NullDataResponse> deleteCar(@Query("carId")String carId);

    /**
     * 获取门锁报警信息
     *
     * */
    @POST("api/Gatelock/Door/GetLockMessageList")
    Call<AlarmListResponse> getLockMessageList(@Body RequestBody body);
    /**
     * 获取登陆设备列表
     */
    @GET("api/User/GetLoginDeviceList")
    Call<LoginDeviceResponse> getLoginDeviceList();

    /**
     * 碰撞灵敏度设置
     */
    @POST("api/Car/Control/SetCollisionSensitivity")
    Call<NullDataResponse> setCollisionSensitivity(@Body RequestBody body);

    /**
     * Posts a caller-built RequestBody to api/Car/Control/Wakeup and parses the reply as
     * NullDataResponse. Like the other Control commands here, it returns no payload, so a caller
     * learns the outcome only from the response envelope. Any resulting vehicle state has to be
     * read through a separate call, such as getCarGpsData or getCarOptionInfo. Each invocation
     * creates a new single-use Call, and a null body throws before any request is sent.
     */
    @POST("api/Car/Control/Wakeup")
    Call<NullDataResponse> wakeupControl(@Body RequestBody body);

    /**
     * Sends GET api/Car/GetLocatorList with a carId query parameter and parses the reply as
     * LocatorBindResponse, scoped to one car. A different method, getUserLocatorList, takes no
     * argument, calls api/User/GetLocatorList and returns LocatorListResponse, so the two are not
     * interchangeable. Binding and unbinding go through bindLocator and unbindLocator with
     * caller-built bodies. A null carId omits the parameter from the URL.
     */
    @GET("api/Car/GetLocatorList")
    Call<LocatorBindResponse> getLocatorList(@Query("carId")String carId);
    /**
     * 删除分享信息
     */
    @POST("api/Car/share/Delete")
    Call<NullDataResponse> deleteCarShare(@Body RequestBody body);
    /**
     * 添加车辆分享信息
     */
    @POST("api/car/share/Add")
    Call<ShareAddResponse> addCarShare(@Body RequestBody body);
    /**
     *手机控制设置
     *

     */
    @POST("api/Car/Control/SetPhoneControl")
    Call<NullDataResponse> setPhoneControl(@Body RequestBody body);


    /**
     * 空调车型设置
     */
    @POST("api/Car/Control/SetAirConditionCarModel")
    Call<NullDataResponse> setAirConditionCarModel(@Body RequestBody body);

    /**
     * 获取用户信息
     */
    @GET("api/User/GetInfo")
    Call<UserInfoResponse> getUserInfo();

    /**
     * 获取APN分类
     *
     */
    @GET("api/Apn/Categories")
    Call<ApnResponse> getApnCategories(@Query("pId")String pId);

    /**
     *获取车辆信息
     */
    @GET("api/Car/GetInfo")
    Call<CarDetailResponse> getCarDetail(@Query("carId")String carId);

    /*
     * 获取指定日期内每天的统计信息
     *
     * */
    @GET("api/Car/GetTravelStatistics")
    Call<CarStatisticsResponse> getTravelStatistics(@Query("carId")String carId,@Query("beginTime")String beginTime,@Query("endTime")String endTime);
    /**
     * 左车门自动关闭设置
     */

    @POST("api/Car/Control/LeftAutoDoor")
    Call<NullDataResponse> setLeftAutoDoor(@Body RequestBody body);
    /**
     * 解绑控车器
     *
     *
     */
    @POST("api/Car/UnbindSkey")
    Call<NullDataResponse> unbindSkey(@Body RequestBody body);
    /**
     * 修改车辆报警开关状态
     */
    @POST("api/Car/ChangeAlarmPushSwitch")
    Call<NullDataResponse> changeAlarmPushSwitch(@Body RequestBody body);
    /**
     * 门锁删除授权

     */
    @POST("api/Gatelock/Door/DeleteAuthorize")
    Call<NullDataResponse> deleteDoorAuthorize(@Body RequestBody body);
    /**
     * 绑定定位器
     *

     */

    @POST("api/Car/BindLocator")
    Call<NullDataResponse> bindLocator(@Body RequestBody body);
    /**
     *获取所有版本号
     */
    @GET("api/Car/GetControlBoxVersions/{carId}")
    Call<ControlBoxVersionResponse> getControlBoxVersions(@Path("carId")String carId);

    /**
     *厂家推荐商品列表
     *

     */
    @GET("api/App/GetRecommendProductList")
    Call<ShopGroupListResponse> getRecommendProductList();


    /**
     *获取邀请记录列表
     *
     */

    @GET("api/Activity/GetInviteList")
    Call<InviteListResponse> getInviteList(@Query("activityId")String activityId, @Query("state")String state, @Query("pageIndex")int pageIndex);


    /**
     *
     * 获取车辆GPS轨迹跟踪
     *
     * */
    @GET("api/Car/GetGpsTrackList")
    Call<TrackListResponse> getGpsTrackList(@Query("carId")String carId,@Query("beginTime")String beginTime,@Query("endTime")String endTime);

    /**
     *开锁
     */

    @POST("api/Gatelock/Door/OpenLock")
    Call<BaseResponse<List<Object>>> openDoorLock(@Body RequestBody body);

    /**
     *修改定时参数
     *
     *
     */
    @POST("api/Car/UpdateClock")
    Call<NullDataResponse> updateClock(@Body RequestBody body);
    /*
     * 获取今天里程信息
     *
     *
     */

    @GET("api/Car/GetTodayMileage")
    Call<MileageResponse> getTodayMileage(@Query("carId")String carId);


    /*
     * 用户注册

     */
    @POST("api/User/register")
    Call<NullDataResponse> register(@Body RequestBody body);

    /**
     *
     *绑定蓝牙NFC

     */
    @POST("api/Car/BindBtNfc")
    Call<NullDataResponse> bindBtNfc(@Body RequestBody body);

    /*
     * 门锁操作修改推送开关
     *

     */
    @POST("api/Gatelock/Door/ChangePushSwitch")
    Call<NullDataResponse> changeDoorPushSwitch(@Body RequestBody body);

   /**
    * Posts a caller-built RequestBody to api/User/SendCaptcha and parses the reply as
    * SendAuthCodeResponse. The same return type is shared by sendCaptcha on api/Common/SendCaptcha
    * and sendSmsCaptcha on api/Sms/SendCaptcha. Picking the wrong one of the three still parses
    * without error but reaches a different server route. The body fields are set entirely by the
    * caller, and this declaration adds no headers or parameters.
    */
   @POST("api/User/SendCaptcha")
    Call<SendAuthCodeResponse> sendUserCaptcha(@Body RequestBody body);

    /*
     * 获取回避版本列表
     *
     *
     */

    @GET("api/ControlEvade/Versions/{carModelId}")
    Call<ZJCarModelResponse> getEvadeVersions(@Path("carModelId") String carModelId);

    /*
     * 获取车辆图片
     *

     */

    @GET("api/App/CarImages")
    Call<CarModeImgResponse> getCarImages();

    /**
     * 微信登陆

     */

    @POST("api/Weixin/Login")
    Call<LoginResponse> loginWeixin(@Body RequestBody body);


    /**
     * 获取总收入
     *
     */

    @GET("api/Activity/GetTotalIncome")
    Call<TotalIncomeResponse> getTotalIncome(@Query("activityId")String activityId);
    /*
     * 获取Aw回传数据
     *
     *
     */

    @GET("api/JinwoKey/AwBack")
    Call<AwCodeResponse> getAwBack(@Query("terminalNo")String terminalNo,@Query("data")String data);

    /*
     * 解析行程地址
     *
     *
     */
    @POST("api/Car/ParseTravelAddress")
    Call<ParseAddressResponse> parseTravelAddress(@Body RequestBody body);


    /**
     * 车辆蓝牙解绑
     *

     */
    @POST("api/Car/UnbindBluetooth")
    Call<NullDataResponse> unbindBluetooth(@Body RequestBody body);

    /*
     * 分组获取邀请记录列表
     *
     */
    @GET("api/Activity/GetInviteStateGroupList")
    Call<InviteStateResponse> getInviteStateGroupList(@Query("activityId")String activityId);
    /**
     * 其他参数更新
     *
     */

    @POST("api/Car/update")
    Call<NullDataResponse> updateCar(@Body RequestBody body);
    /**
     *
     * 修改手机号
     * */
    @POST("api/User/ChangeMobile")
    Call<NullDataResponse> changeMobile(@Body RequestBody body);
    /**
     * 锁车
     */
    @POST("api/Car/Control/Lock")
    Call<NullDataResponse> lockControl(@Body RequestBody body);

    /**
     * 获取车辆配置
     */
    @GET("api/Car/GetOptionInfo")
    Call<CarSetResponse> getCarOptionInfo(@Query("carId")String carId);

    /**
     * 震动类型设置
     */
    @POST("api/Car/Control/vibrateType")
    Call<NullDataResponse> setVibrateType(@Body RequestBody body);

    /**
     * 门锁钥匙-添加报警用户
     */
    @POST("api/Gatelock/Key/AddAlarmUser")
    Call<AddDoorKeyAlarmUserResponse> addKeyAlarmUser(@Body RequestBody body);

}
