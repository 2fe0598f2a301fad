/*
 * Wraps the CarApiService Retrofit interface in a lazily created singleton whose public methods
 * each turn plain arguments into one request and hand the resulting Call to enqueueRequest. Most
 * methods fill a HashMap and serialize it to a JSON body through toStringMapBody or
 * toObjectMapBody. Some serialize a bean through toObjectBody, and the rest pass ids straight to
 * the service method as arguments. enqueueRequest checks connectivity and reports a local error
 * when offline or when queueing throws. Otherwise it wraps the caller's HttpCallback in an
 * ApiCallback together with an isPromptError flag. initService, run from the private constructor,
 * builds the OkHttp client and the Retrofit service that every request method here shares.
 */
package com.dev.lei.net;

import android.content.Context;
import android.os.Build;

import androidx.annotation.IntRange;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.NullDataResponse;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.mode.bean.AdvertBean;
import com.dev.lei.mode.bean.AirCarMode;
import com.dev.lei.mode.bean.AirSetBean;
import com.dev.lei.mode.bean.AlarmListBean;
import com.dev.lei.mode.bean.ApnMode;
import com.dev.lei.mode.bean.ApplyCashVO;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.mode.bean.AvatarBean;
import com.dev.lei.mode.bean.AwTypeBean;
import com.dev.lei.mode.bean.BrandModel;
import com.dev.lei.mode.bean.CaptchaBean;
import com.dev.lei.mode.bean.CarDayStatistics;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarImgBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarInfoBean2;
import com.dev.lei.mode.bean.CarModel;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.CarSetBean;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.mode.bean.ClockItem;
import com.dev.lei.mode.bean.ClockVo;
import com.dev.lei.mode.bean.ControlBoxInfo;
import com.dev.lei.mode.bean.ControlBoxVersion;
import com.dev.lei.mode.bean.ControlVO;
import com.dev.lei.mode.bean.DipSwitchBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.DoorKeyAlarmUser;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.mode.bean.DoorKeyUser;
import com.dev.lei.mode.bean.DoorPushBean;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.mode.bean.GetCashItem;
import com.dev.lei.mode.bean.GuideImageBean;
import com.dev.lei.mode.bean.HelpPhoneBean;
import com.dev.lei.mode.bean.IllegalInfoBean;
import com.dev.lei.mode.bean.ImageBean;
import com.dev.lei.mode.bean.InviteItemBean;
import com.dev.lei.mode.bean.InviteStateBean;
import com.dev.lei.mode.bean.LocatorBean;
import com.dev.lei.mode.bean.LocatorBindBean;
import com.dev.lei.mode.bean.LockState;
import com.dev.lei.mode.bean.LogBean;
import com.dev.lei.mode.bean.LoginBean;
import com.dev.lei.mode.bean.LoginDevice;
import com.dev.lei.mode.bean.MileageModel;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.mode.bean.NoticeType;
import com.dev.lei.mode.bean.OrderResultBean;
import com.dev.lei.mode.bean.OrderStringBean;
import com.dev.lei.mode.bean.PayItemBean;
import com.dev.lei.mode.bean.PostBeanForFeedBack;
import com.dev.lei.mode.bean.PostBeanForRegisiter;
import com.dev.lei.mode.bean.PostBeanForSendMessage;
import com.dev.lei.mode.bean.RailBean;
import com.dev.lei.mode.bean.ShareAddBean;
import com.dev.lei.mode.bean.ShareInfoBean;
import com.dev.lei.mode.bean.ShopDetailsBean;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.mode.bean.ShopUrlBean;
import com.dev.lei.mode.bean.SkeyApnBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.mode.bean.StartTimeBean;
import com.dev.lei.mode.bean.SysNoticeBean;
import com.dev.lei.mode.bean.TempPasswordBean;
import com.dev.lei.mode.bean.TotalIcomeBean;
import com.dev.lei.mode.bean.TraceInfoBean;
import com.dev.lei.mode.bean.ToyotaKeyBean;
import com.dev.lei.mode.bean.TrackListBean;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.mode.bean.VasBalanceBean;
import com.dev.lei.mode.bean.VasRenewPackage;
import com.dev.lei.mode.bean.VersionBean;
import com.dev.lei.mode.bean.ZJBean;
import com.dev.lei.mode.bean.ZJCarModel;
import com.dev.lei.mode.bean.ZJInfoBean;
import com.dev.lei.mode.bean.ZZMessageRuleBean;
import com.dev.lei.mode.bean.ZZOrderBean;
import com.dev.lei.mode.bean.response.AwCodeBean;
import com.dev.lei.mode.bean.response.CarAuthorListResponse;
import com.dev.lei.mode.bean.response.LbsBean;
import com.dev.lei.mode.bean.response.MapKeyBean;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.mode.bean.response.ParseBean;
import com.dev.lei.net.interceptor.logging.LogInterceptor;
import com.dev.lei.utils.DeviceUuidFactory;
import com.dev.lei.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Single shared instance, created on the first getInstance call; nothing in this class clears
     * or replaces it afterwards.
     */
    private static ApiClient instance;
    /**
     * Retrofit proxy that every request method calls to build its Call. It is assigned in
     * initService, which the constructor runs, so it is set for any instance obtained from
     * getInstance.
     */
    private CarApiService apiService;
    /**
     * OkHttp client behind the Retrofit service. It is replaced together with apiService whenever
     * initService runs, and getHttpClient exposes it.
     */
    private OkHttpClient httpClient;

    /**
     * Private so instances come only from getInstance. Building the client and service here means
     * the first getInstance call pays the setup cost on whichever thread makes it.
     */
    private ApiClient() {
        initService();
    }

    /**
     * Serializes a string map to a JSON object body with the UTF-8 JSON media type, e.g.
     * {carId=42} becomes {"carId":"42"}. A null map yields an empty body with no media type
     * instead of the literal null. Every value is a JSON string, so callers that append + "" to
     * booleans or ints send "true" or "7", not true or 7. The default Gson leaves entries whose
     * value is null out of the JSON.
     */
    private RequestBody toStringMapBody(Map<String, String> requestMap) {
        if (requestMap == null) {
            return RequestBody.create(null, "");
        }

        Gson gson = new Gson();
        String gsonString = gson.toJson(requestMap);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonString);
    }

    /**
     * Serializes a bean through toJson2, so the JSON keys follow the bean's field names or any
     * Gson naming annotations on it, not keys chosen here. A null bean gives the same empty
     * untyped body as the map helpers.
     */
    private RequestBody toObjectBody(Object bodyParams) {
        if (bodyParams == null) {
            return RequestBody.create(null, "");
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson2(bodyParams));
    }

    /**
     * Like toStringMapBody, but values keep their JSON types: an Integer becomes a number and an
     * int[] or String[] becomes a JSON array. That is why callers that must send numbers or arrays
     * build a Map<String, Object> and come here.
     */
    private RequestBody toObjectMapBody(Map<String, Object> requestMap) {
        if (requestMap == null) {
            return RequestBody.create(null, "");
        }

        Gson gson = new Gson();
        String gsonString = gson.toJson(requestMap);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonString);
    }

    /**
     * OkHttp runs application interceptors in the order they are added, so AuthInterceptor sees
     * each request first and LogInterceptor sees it after AuthInterceptor's changes. Connect, read
     * and write each time out after 30 seconds.
     */
    private OkHttpClient.Builder createHttpClientBuilder() {

        return new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(new LogInterceptor())
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    private void onRequestStart() {

    }

    /**
     * Puts each file in its own form-data part, all under the field name "file", with the file's
     * own name and an image/png type whatever its extension. OkHttp's builder throws
     * IllegalStateException when no part was added, so an empty list fails at build. A null list
     * throws NullPointerException at the loop.
     */
    public static MultipartBody buildImageParts(List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File f : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), f);
            builder.addFormDataPart("file", f.getName(), requestBody);
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances. Every later
     * call still takes the lock but only returns the stored instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Uses a fresh default Gson per call, so the date pattern set up in initService for decoding
     * responses does not apply to request bodies.
     */
    private String toJson2(Object value) {
        Gson gson = new Gson();
        return gson.toJson(value);
    }

    // Local error codes: -10003 when there is no network, -10002 when the call could not be enqueued
    private <T, M extends BaseResponse<T>> void enqueueRequest(Call<M> call, HttpCallback<T> callback, boolean isPromptError){
        // Connectivity is checked before anything is queued. When offline, the callback's onError
        // runs at once on the calling thread with the localized net_error text and a new
        // Exception, and the Call is dropped unsent. Callers therefore can receive onError before
        // this method returns.
        try {
            if (!NetworkUtils.isConnected()) {
                onRequestStart();
                callback.onError(-10003,
                        Utils.getApp().getString(R.string.net_error), new Exception("network error"));
                return;
            }
            // ApiCallback receives the caller's callback and the isPromptError flag and decides
            // what happens with the response. This method returns as soon as the call is queued.
            call.enqueue(new ApiCallback<>(callback, isPromptError));
        } catch (Exception e) {
            callback.onError(-10002, e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * The boolean is concatenated into text, so the switch field is sent as "true" or "false".
     * authorizeBackend sends "1" or "0" under the same key.
     */
    public void setCarSwitch(String carId, boolean switchValue, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("switch", switchValue + "");

        enqueueRequest(apiService.changeGpsSwitch(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends the whole CarSetBean as JSON to learnRemoteControlCode. The bean decides which fields
     * go out; like the other CarSetBean senders here, the callback is the first parameter.
     */
    public void learnRemoteControlCode(HttpCallback<Object> callback, CarSetBean bean){
        enqueueRequest(apiService.learnRemoteControlCode(toObjectBody(bean)), callback, true);
    }

    /**
     * appId is read from AppConfig at call time; osType and mapType are fixed literals sent as
     * strings.
     */
    public void getMapKeys(HttpCallback<List<MapKeyBean>> callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", AppConfig.getAppId());
        map.put("osType", "1");
        map.put("mapType", "1");
        enqueueRequest(apiService.getMapParams(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends the bean to the service's setLockVoice method; the other CarSetBean senders below
     * differ only in the service method they reach.
     */
    public void applyCarSettings(HttpCallback<Object> callback, CarSetBean bean){
        enqueueRequest(apiService.setLockVoice(toObjectBody(bean)), callback, true);
    }

    /**
     * Builds an addAuthorize body for carId with the time window, the grantee's mobile and name,
     * and a functionId listing the enabled features. Errors go to ApiCallback with isPromptError
     * false.
     */
    public void shareCarAuthorization(String carId, String beginDate, String endDate, String mobile, String name,
                                      boolean isLocationTracking, boolean isCarControl, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("beginTime", beginDate);
        map.put("endTime", endDate);
        map.put("grantMobile", mobile);
        map.put("grantName", name);

        // Comma-separated function ids without a trailing comma
        String functionId = isLocationTracking ?  "1," : "";
        functionId = isCarControl ? functionId + "2," : functionId;

        // Trims the single trailing comma. Both flags give "1,2," and then "1,2". isCarControl
        // alone gives "2". Neither flag gives "", which is still sent as an empty string rather
        // than omitted.
        functionId = functionId.endsWith(",") ? functionId.substring(0, functionId.length() - 1) : functionId;

        map.put("functionId", functionId);

        enqueueRequest(apiService.addAuthorize(toStringMapBody(map)), callback, false);
    }

    /**
     * Same body as shareCarAuthorization plus the existing grant's id, sent to updateAuthorize and
     * with isPromptError true.
     */
    public void shareCarWithFunctions(String id, String carId, String beginDate, String endDate, String mobile,
                                       String name, boolean isLocationTracking, boolean isCarControl,
                                       HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("carId", carId);
        map.put("beginTime", beginDate);
        map.put("endTime", endDate);
        map.put("grantMobile", mobile);
        map.put("grantName", name);

        String functionId = isLocationTracking ?  "1," : "";
        functionId = isCarControl ? functionId + "2," : functionId;

        // Same trimming as above: isLocationTracking alone gives "1," and is sent as "1".
        functionId = functionId.endsWith(",") ? functionId.substring(0, functionId.length() - 1) : functionId;

        map.put("functionId", functionId);

        enqueueRequest(apiService.updateAuthorize(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends only carId in a JSON body to unlockCar.
     */
    public void unlock(String carId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);

        enqueueRequest(apiService.unlockCar(toStringMapBody(map)), callback, true);
    }

    /**
     * Posts carId and the time range through the service's addCarShare and expects a list of
     * ShareAddBean back, with isPromptError false.
     */
    public void getShareList(String carId, String beginTime, String endTime, HttpCallback<List<ShareAddBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("beginTime", beginTime);
        map.put("endTime", endTime);

        enqueueRequest(apiService.addCarShare(toStringMapBody(map)), callback, false);
    }

    /**
     * shareId goes under the key id, alongside carId and the time range, to deleteTravel.
     */
    public void deleteTravel(String shareId, String carId, String beginTime, String endTime,
                                HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", shareId);
        map.put("carId", carId);
        map.put("beginTime", beginTime);
        map.put("endTime", endTime);

        enqueueRequest(apiService.deleteTravel(toStringMapBody(map)), callback, true);
    }

    /**
     * carId is a service-method argument here, not a JSON body, unlike deleteShare below.
     */
    public void getShareAddList(String carId, HttpCallback<List<ShareAddBean>> callback) {
        enqueueRequest(apiService.getCarShare(carId), callback, false);
    }

    /**
     * Wraps shareId in a JSON body to deleteCarShare, with isPromptError false.
     */
    public void deleteShare(String shareId, HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("shareId", shareId);
        enqueueRequest(apiService.deleteCarShare(toStringMapBody(map)), callback, false);
    }

    /**
     * Takes no arguments; the reply is a list of CarImgBean.
     */
    public void getCarImages(HttpCallback<List<CarImgBean>> callback){
        enqueueRequest(apiService.getCarImages(), callback, false);
    }

    /**
     * The next methods pass a single id straight to a control-box lookup on the service and expect
     * a typed list back.
     */
    public void getCarModels(String controlBoxId, HttpCallback<List<CarModel>> callback){
        enqueueRequest(apiService.getControlBoxCarModels(controlBoxId), callback, true);
    }

    public void getZjModels(String brandModelId, HttpCallback<List<ZJCarModel>> callback){
        enqueueRequest(apiService.getControlBoxCategories(brandModelId), callback, true);
    }

    public void getZjCarModelsFor(String categoryId, HttpCallback<List<ZJCarModel>> callback){
        enqueueRequest(apiService.getControlBoxCategoryVersions(categoryId), callback, true);
    }

    public void getControlBoxes(String carId, HttpCallback<List<ControlBoxInfo>> callback){
        enqueueRequest(apiService.getControlBoxInfo(carId), callback, true);
    }

    public void getDipSwitches(String carId, HttpCallback<List<DipSwitchBean>> callback){
        enqueueRequest(apiService.getControlBoxDipSwitches(carId), callback, true);
    }

    public void getControlBoxVersions(String carId, HttpCallback<List<ControlBoxVersion>> callback){
        enqueueRequest(apiService.getControlBoxVersions(carId), callback, true);
    }

    /**
     * Sends carId and functionId, and puts dipId under the key dipSwitch.
     */
    public void setDipSwitch(String carId, String functionId, String dipId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("functionId", functionId);
        map.put("dipSwitch", dipId);
        enqueueRequest(apiService.setControlBoxDipSwitch(toStringMapBody(map)), callback, true);
    }

    /**
     * versionId and carId go in a JSON body to setControlBoxVersion.
     */
    public void setCarVersion(String carId, String versionId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("versionId", versionId);
        enqueueRequest(apiService.setControlBoxVersion(toStringMapBody(map)), callback, true);
    }

    /**
     * Both ids are passed as service-method arguments, with isPromptError false.
     */
    public void getVersions(String deviceCateId, String carId, HttpCallback<List<VersionBean>> callback){
        enqueueRequest(apiService.getDeviceVersions(deviceCateId, carId), callback, false);
    }

    /**
     * Calls rollCall with only carId; the callback is typed Object, so the response data is not
     * mapped to a bean here.
     */
    public void locate(String carId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        enqueueRequest(apiService.rollCall(toStringMapBody(map)), callback, false);
    }

    /**
     * bluetoothId alone goes to changeEvadeAccum, with isPromptError false.
     */
    public void changeEvadeAccum(String bluetoothId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("bluetoothId", bluetoothId);
        enqueueRequest(apiService.changeEvadeAccum(toStringMapBody(map)), callback, false);
    }

    /**
     * The three values are sent as strings exactly as given. timeStamp is not produced here, so
     * the caller sets its format.
     */
    public void getTempPassword(String doorId, String rootKey, String timeStamp,
                                 HttpCallback<List<TempPasswordBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("rootKey", rootKey);
        map.put("timeStamp", timeStamp);
        enqueueRequest(apiService.addLockOfflineTempKey(toStringMapBody(map)), callback, true);
    }

    /**
     * clockId alone in a JSON body to deleteClock.
     */
    public void deleteClock(String clockId,
                            HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("clockId", clockId);
        enqueueRequest(apiService.deleteClock(toStringMapBody(map)), callback, true);
    }

    /**
     * New clocks go out as a ClockVo bean to addClock; edits use saveClockItem with a ClockItem.
     */
    public void saveClock(ClockVo clockVo,
                          HttpCallback<Object> callback){
        enqueueRequest(apiService.addClock(toObjectBody(clockVo)), callback, true);
    }

    /**
     * Arguments are reordered for the service as carId, pageIndex, beginDate, endDate. pageIndex
     * stays an int here.
     */
    public void getAlarmList(String carId, String beginDate, String endDate, int pageIndex,
                             HttpCallback<List<AlarmListBean>> callback){
        enqueueRequest(apiService.getAlarmList(carId, pageIndex, beginDate, endDate), callback, true);
    }

    /**
     * The request carries only carId, as a service-method argument to getClockList.
     */
    public void getClockItems(String carId,
                              HttpCallback<List<ClockItem>> callback){
        ControlVO controlVO = new ControlVO();
        controlVO.setCarId(carId);

        enqueueRequest(apiService.getClockList(carId), callback, true);
    }

    /**
     * carId is passed to getTodayMileage; the reply is a list of MileageModel.
     */
    public void getMileage(String carId,
                                     HttpCallback<List<MileageModel>> callback){
        enqueueRequest(apiService.getTodayMileage(carId), callback, true);
    }

    /**
     * carId and the date range are passed as service-method arguments to getTravelStatistics.
     */
    public void getCarDayStatistics(String carId, String beginDate, String endDate,
                                              HttpCallback<List<CarDayStatistics>> callback){
        ControlVO controlVO = new ControlVO();
        controlVO.setCarId(carId);

        enqueueRequest(apiService.getTravelStatistics(carId, beginDate, endDate), callback, true);
    }

    /**
     * Sends the edited ClockItem bean to updateClock.
     */
    public void saveClockItem(ClockItem item,
                              HttpCallback<Object> callback){
        enqueueRequest(apiService.updateClock(toObjectBody(item)), callback, true);
    }

    /**
     * true selects enableClock and false selects disableClock. Both get the same {clockId} body.
     * Only the chosen Call is built, because the conditional evaluates just one branch.
     */
    public void setClockEnabled(String clockId, boolean operateType,
                              HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("clockId", clockId);
        enqueueRequest(operateType ? apiService.enableClock(toStringMapBody(map)) :
                apiService.disableClock(toStringMapBody(map)), callback, true);
    }

    /**
     * pageIndex is taken as a String and sent as a JSON string inside the body, unlike
     * getAlarmList, which takes an int argument.
     */
    public void getLockMessageList(String doorId, String pageIndex,
                             HttpCallback<List<AlarmListBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("pageIndex", pageIndex);

        enqueueRequest(apiService.getLockMessageList(toStringMapBody(map)), callback, true);
    }

    /**
     * These list fetches take no arguments and differ only in the service method they call.
     */
    public void getMessageGroups(HttpCallback<List<MessageGroupBean>> callback){
        enqueueRequest(apiService.getMessageGroupList(), callback, true);
    }

    public void getMessageGroupsAll(HttpCallback<List<MessageGroupBean>> callback){
        enqueueRequest(apiService.getGatelockMessageGroupList(), callback, true);
    }

    public void getDoorLatestOperateLogGroupList(HttpCallback<List<MessageListBean>> callback){
        enqueueRequest(apiService.getDoorLatestOperateLogGroupList(), callback, true);
    }

    /**
     * Type 100 bypasses NoticeType and calls getGroupAlarmList. Any other type is first converted
     * by NoticeType.getApiType, so the values that method accepts decide which other types work.
     */
    public void getMessageList(int type, HttpCallback<List<MessageListBean>> callback){
        enqueueRequest(type == 100 ? apiService.getGroupAlarmList() :
                apiService.getMessageList(NoticeType.getApiType(type)), callback, true);
    }

    public void getMessageListLatest(
            HttpCallback<List<MessageListBean>> callback){
        enqueueRequest(apiService.getLockLatestMessageGroupList(), callback, true);
    }

    /**
     * carId is a service-method argument; the reply is a list of MsgFragmentBean.
     */
    public void getAlarmPushSwitchList(String carId, HttpCallback<List<MsgFragmentBean>> callback) {
        enqueueRequest(apiService.getAlarmPushSwitchList(carId), callback, true);
    }

    public void addDoorKey(String doorId, String lockMessageId,
                           HttpCallback<Object> callback){
        Map<String, Object> map = new HashMap<>();
        map.put("id", lockMessageId);
        map.put("doorId", doorId);
        enqueueRequest(apiService.deleteLockMessage(toObjectMapBody(map)), callback, true);
    }

    /**
     * doorId is passed to getInviteStateGroupList; the reply is a list of InviteStateBean.
     */
    public void getInviteStates(String doorId, HttpCallback<List<InviteStateBean>> callback){
        enqueueRequest(apiService.getInviteStateGroupList(doorId), callback, true);
    }

    public void deleteMessage(String id, HttpCallback<Object> callback){
        enqueueRequest(apiService.deleteCar(id), callback, true);
    }

    /**
     * Only types 2 and 100 fill the map; any other type sends an empty JSON object to
     * changeAlarmPushSwitch. Type 2 sends carId with isOpen as "true" or "false". Type 100 puts
     * the carId argument under the key doorId and sends isOpen as "1" or "0".
     */
    public void changePushSwitch(int type, String carId, String alarmId, boolean operateType, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        if(type == 2){
            map.put("carId", carId);
            // alarmId is already a String, so + "" only changes null into the text "null".
            map.put("alarmId", alarmId + "");
            map.put("isOpen", operateType + "");
        }else if(type == 100){
            map.put("doorId", carId);
            map.put("alarmId", alarmId + "");
            map.put("isOpen", operateType ? "1" : "0");
        }

        // Building a Retrofit Call sends nothing. For type 100 this Call is replaced on the next
        // line, and only the door call is queued.
        Call<NullDataResponse> call = apiService.changeAlarmPushSwitch(toStringMapBody(map));

        call = type == 100 ? apiService.changeDoorPushSwitch(toStringMapBody(map)) : call;

        enqueueRequest(call, callback, true);
    }

    public void getCarLatestOperateLogGroupList(HttpCallback<List<MessageListBean>> callback) {
        enqueueRequest(apiService.getCarLatestOperateLogGroupList(), callback, true);
    }

    /**
     * Fetches the latest system notices with isPromptError false.
     */
    public void getSysNotices(HttpCallback<List<SysNoticeBean>> callback) {
        enqueueRequest(apiService.getLatestSystemNotify(), callback, false);
    }

    /**
     * carId is passed to getCarFenceList; the reply is a list of RailBean.
     */
    public void getRails(String carId, HttpCallback<List<RailBean>> callback) {
        enqueueRequest(apiService.getCarFenceList(carId), callback, true);
    }

    /**
     * fenceId -1 marks a new fence. For example, fenceId 7 adds "fenceId":"7" and calls
     * updateFence, while -1 calls addCarFence without that key. The coordinates are boxed Doubles
     * concatenated to text, so 31.25 is sent as "31.25" and a null as "null".
     */
    public void saveFence(int fenceId, String carId, String name, Double lat, Double lng, int radius,
                          HttpCallback<Object> callback) {
        boolean isUpdate = fenceId != -1;

        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("name", name);
        map.put("lat", lat + "");
        map.put("lng", lng + "");
        map.put("radius", radius + "");
        if(isUpdate){
            map.put("fenceId", fenceId + "");
            enqueueRequest(apiService.updateFence(toStringMapBody(map)), callback, true);
        }else{
            enqueueRequest(apiService.addCarFence(toStringMapBody(map)), callback, true);
        }
    }

    public void deleteFence(String fenceId, HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("fenceId", fenceId);

        // fenceId goes to deleteFence as a service-method argument, so the map above is not part
        // of the request.
        enqueueRequest(apiService.deleteFence(fenceId), callback, true);
    }

    // gpsId 为空删车辆围栏，否则删定位器围栏
    public void deleteFence(String fenceId, String gpsId, HttpCallback<Object> callback) {
        // StringUtils.isEmpty is true for both null and "", so either one takes the car-fence
        // path. Otherwise fenceId and locatorId go in a JSON body to deleteLocatorFence.
        if (StringUtils.isEmpty(gpsId)) {
            deleteFence(fenceId, callback);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("fenceId", fenceId);
        map.put("locatorId", gpsId);
        enqueueRequest(apiService.deleteLocatorFence(toStringMapBody(map)), callback, true);
    }

    // type 2 车辆围栏，其它为定位器围栏
    public void getFenceList(String deviceId, int type, HttpCallback<List<TraceInfoBean>> callback) {
        enqueueRequest(type == 2 ? apiService.getCarFenceTraceList(deviceId)
                : apiService.getLocatorFenceList(deviceId), callback, true);
    }

    /**
     * A non-empty gpsId puts locatorId in the body and leaves carId out; otherwise only carId is
     * sent. radius passes through as the caller's string, while lat and lng are doubles turned
     * into text, e.g. 120.5 becomes "120.5".
     */
    public void setFence(String carId, String gpsId, double lat, double lng, String radius,
                         HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        if(!StringUtils.isEmpty(gpsId)){
            map.put("locatorId", gpsId);
        }else{
            map.put("carId", carId);
        }

        map.put("lat", lat + "");
        map.put("lng", lng + "");
        map.put("radius", radius);

        Call<NullDataResponse> call = apiService.addCarFence(toStringMapBody(map));

        // The addCarFence Call built above is queued only when gpsId is empty. With a gpsId, the
        // same map goes to addLocatorFence instead.
        enqueueRequest(StringUtils.isEmpty(gpsId) ? call : apiService.addLocatorFence(toStringMapBody(map)), callback, true);
    }

    /**
     * carId is passed directly to deleteAuthorize.
     */
    public void deleteAuthorize(String carId, HttpCallback<Object> callback) {
        enqueueRequest(apiService.deleteAuthorize(carId), callback, true);
    }

    /**
     * The next few lookups pass one id straight to the service and differ only in method and bean
     * type.
     */
    public void getIllegalInfo(String carId, HttpCallback<List<IllegalInfoBean>> callback) {
        enqueueRequest(apiService.getPeccancyList(carId), callback, true);
    }

    public void getGuideImages(String appId, HttpCallback<List<GuideImageBean>> callback) {
        enqueueRequest(apiService.getLaunchImageList(appId), callback, true);
    }

    public void getTotalIncome(String userId, HttpCallback<List<TotalIcomeBean>> callback) {
        enqueueRequest(apiService.getTotalIncome(userId), callback, true);
    }

    public void getCashDetail(String userId, HttpCallback<List<GetCashItem>> callback) {
        enqueueRequest(apiService.getCashExtractList(userId), callback, true);
    }

    /**
     * Sends the ApplyCashVO bean as JSON to applyCashExtract.
     */
    public void applyCash(ApplyCashVO applyCashVO, HttpCallback<Object> callback) {
        enqueueRequest(apiService.applyCashExtract(toObjectBody(applyCashVO)), callback, true);
    }

    /**
     * userId and orderType are both service-method arguments.
     */
    public void getActivityList(String userId, String orderType, HttpCallback<List<ActivityItemBean>> callback) {
        enqueueRequest(apiService.getActivityList(userId, orderType), callback, true);
    }

    /**
     * Both order lookups take an id; this one queries the car service order and the next the VAS
     * renewal order.
     */
    public void getOrderResultsById(String id, HttpCallback<List<OrderResultBean>> callback) {
        enqueueRequest(apiService.queryCarServiceOrder(id), callback, true);
    }

    public void getOrderResultList(String id, HttpCallback<List<OrderResultBean>> callback) {
        enqueueRequest(apiService.queryVasRenewalOrder(id), callback, true);
    }

    public void deleteAuthorization(String id, HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        enqueueRequest(apiService.deleteLoginDevice(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends carId and terminalNo to fastBindCar with isPromptError false. bindTerminal below sends
     * the same body to bindBluetooth with true.
     */
    public void bindTerminal2(String carId, String terminalNo,
                                    HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);
        map.put("terminalNo", terminalNo);

        enqueueRequest(apiService.fastBindCar(toStringMapBody(map)), callback, false);
    }

    public void bindTerminal(String carId, String terminalNo,
                                           HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);
        map.put("terminalNo", terminalNo);

        enqueueRequest(apiService.bindBluetooth(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends plate number, terminal number and brand model id to fastAddCar; no carId is included.
     */
    public void bindCarTerminal(String plateNo, String terminalNo, String brandModelId,
                                              HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("plateNo", plateNo);
        map.put("terminalNo", terminalNo);
        map.put("brandModelId", brandModelId);

        enqueueRequest(apiService.fastAddCar(toStringMapBody(map)), callback, true);
    }

    /**
     * Takes no arguments; the reply is a list of LoginDevice.
     */
    public void getLoginDevices(HttpCallback<List<LoginDevice>> callback){
        enqueueRequest(apiService.getLoginDeviceList(), callback, true);
    }

    /**
     * Same {carId, terminalNo} body as the other bind calls, sent to bindGps.
     */
    public void bindGps(String carId, String terminalNo,
                                                   HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);
        map.put("terminalNo", terminalNo);

        enqueueRequest(apiService.bindGps(toStringMapBody(map)), callback, true);
    }

    /**
     * carId and btNfcId go to unbindBtNfc.
     */
    public void unbindBtNfc(String carId, String btNfcId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);
        map.put("btNfcId", btNfcId);

        enqueueRequest(apiService.unbindBtNfc(toStringMapBody(map)), callback, true);
    }

    /**
     * Same {carId, terminalNo} body, sent to bindLocator.
     */
    public void bindLocator(String carId, String terminalNo,
                                   HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);
        map.put("terminalNo", terminalNo);

        enqueueRequest(apiService.bindLocator(toStringMapBody(map)), callback, true);
    }

    /**
     * The next vehicle commands each send a body holding only carId and differ only in the service
     * method.
     */
    public void setDownWindow(String carId,
                                             HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);

        enqueueRequest(apiService.setDownWindow(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends {carId} to lockControl with isPromptError true.
     */
    public void lock(String carId,
            HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);

        enqueueRequest(apiService.lockControl(toStringMapBody(map)), callback, true);
    }

    /**
     * Same request as lock, to lockControl with only carId; the two differ only in isPromptError,
     * which is false here.
     */
    public void resetCarLockStatus(String carId,
                              HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);

        enqueueRequest(apiService.lockControl(toStringMapBody(map)), callback, false);
    }

    public void setUpWindow(String carId,
                                          HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);

        enqueueRequest(apiService.setUpWindow(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends {carId} to sendHorn.
     */
    public void findCar(String carId,
                                           HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);

        enqueueRequest(apiService.sendHorn(toStringMapBody(map)), callback, true);
    }

    public void setTailbox(String carId,
                                              HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);

        enqueueRequest(apiService.setTailbox(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends {carId} to wakeupControl, with isPromptError false.
     */
    public void wakeUp(String carId,
                               HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();

        map.put("carId", carId);

        enqueueRequest(apiService.wakeupControl(toStringMapBody(map)), callback, false);
    }

    /**
     * carId and the date range are service-method arguments to getGpsTrackList.
     */
    public void getTrackList(String carId, String startDate, String endDate, HttpCallback<List<TrackListBean>> callback){
        enqueueRequest(apiService.getGpsTrackList(carId, startDate, endDate), callback, true);
    }

    public void getCarInfos(String carId, HttpCallback<List<CarInfoBean2>> callback){
        enqueueRequest(apiService.getCarInfo(carId), callback, true);
    }

    /**
     * operateType is an int turned into text, e.g. 2 is sent as "2", alongside the message id,
     * with isPromptError false.
     */
    public void setOperate(String id, int operateType, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        map.put("operateType", operateType + "");

        enqueueRequest(apiService.operateMessage(toStringMapBody(map)), callback, false);
    }

    public void deleteDoorKey(String id, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        enqueueRequest(apiService.deleteMessage(toStringMapBody(map)), callback, true);
    }

    /**
     * Wraps the text in a PostBeanForFeedBack, so the JSON key comes from that bean's content
     * field.
     */
    public void submitFeedback(String feedBack, HttpCallback<Object> callback){
        PostBeanForFeedBack postBeanForSendMessage = new PostBeanForFeedBack();
        postBeanForSendMessage.setContent(feedBack);
        enqueueRequest(apiService.addFeedback(toObjectBody(postBeanForSendMessage)), callback, true);
    }

    /**
     * Calls getUpgradeVersion with the literal 1 and the app id from AppConfig, with isPromptError
     * false. checkUpgrade below makes the same call with a caller-supplied app id and
     * isPromptError true.
     */
    public void getLatestUpgradeVersions(HttpCallback<List<UpgradeVersion>> callback){
        enqueueRequest(apiService.getUpgradeVersion(AppConfig.getAppId(), 1), callback, false);
    }

    public void checkUpgrade(String appId, boolean type, HttpCallback<List<UpgradeVersion>> callback){
        enqueueRequest(apiService.getUpgradeVersion(appId, 1), callback, true);
    }

    /**
     * Takes no arguments; the reply is a list of BrandModel.
     */
    public void getSkeyLogoList(HttpCallback<List<BrandModel>> callback){
        enqueueRequest(apiService.getSkeyLogoList(), callback, true);
    }

    /**
     * The password is sent as a plain JSON string next to doorId to openDoorLock; the callback
     * expects List<Object> data.
     */
    public void sendDoorPassword(String doorId, String password, HttpCallback<List<Object>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("password", password);

        enqueueRequest(apiService.openDoorLock(toStringMapBody(map)), callback, true);
    }

    public void unlockDoor(String doorId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);

        enqueueRequest(apiService.closeDoorLock(toStringMapBody(map)), callback, true);
    }

    /**
     * The int id becomes text, e.g. 3 is sent as "3", together with carId and skeyId.
     */
    public void setSkeyLogo(String carId, String skeyId, int id, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("skeyId", skeyId);
        map.put("id", id + "");
        enqueueRequest(apiService.setSkeyLogo(toStringMapBody(map)), callback, true);
    }

    /**
     * carId, the dates and pageIndex are service-method arguments to getGpsTravelList.
     */
    public void getDriveRecords(String carId, String beginDate, String endDate, int pageIndex,
                                          HttpCallback<List<DriveRecordBean>> callback){
        enqueueRequest(apiService.getGpsTravelList(carId, beginDate, endDate, pageIndex), callback, true);
    }

    /**
     * The service takes pageIndex before serviceItemId, the reverse of this method's parameters.
     * lng and lat pass through as the caller's strings.
     */
    public void getShopListByPage(int serviceItemId, int pageIndex, String lngStr, String latStr,
                                  HttpCallback<List<ShopListBean>> callback){
        enqueueRequest(apiService.getShopList(pageIndex, serviceItemId, lngStr, latStr), callback, true);
    }

    public void getIntroduceInfo(String appId,
                                  HttpCallback<List<ShopListBean>> callback){
        enqueueRequest(apiService.getIntroduceInfo(appId), callback, true);
    }

    public void getShopDetails(String id, HttpCallback<List<ShopDetailsBean>> callback){
        enqueueRequest(apiService.getShopInfo(id), callback, true);
    }

    public void getShopUrl(HttpCallback<List<ShopUrlBean>> callback){
        enqueueRequest(apiService.getGatelockShopInfo(), callback, true);
    }

    /**
     * Delegates straight to getShopUrl with the same callback.
     */
    public void requestShopUrl(HttpCallback<List<ShopUrlBean>> callback){
        getShopUrl(callback);
    }

    /**
     * productId and areaCode are service-method arguments to getAwPasscode.
     */
    public void getAwCodes(String productId, String areaCode, HttpCallback<List<AwCodeBean>> callback){
        enqueueRequest(apiService.getAwPasscode(productId, areaCode), callback, true);
    }

    /**
     * Same three-field body shape as createPayOrder, but keyed by gpsId and sent to
     * addVasRenewalOrder. The reply is a list of OrderStringBean.
     */
    public void createGpsOrder(String gpsId, String packageId, String paymentId,
                               HttpCallback<List<OrderStringBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("gpsId", gpsId);
        map.put("packageId", packageId);
        map.put("paymentId", paymentId);
        enqueueRequest(apiService.addVasRenewalOrder(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends deviceId, packageId and paymentId to addDeviceServiceOrder.
     */
    public void createPayOrder(String deviceId, String packageId, String paymentId,
                               HttpCallback<List<OrderStringBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("packageId", packageId);
        map.put("paymentId", paymentId);
        enqueueRequest(apiService.addDeviceServiceOrder(toStringMapBody(map)), callback, true);
    }

    /**
     * Only carId reaches getCarGpsData.
     */
    public void getCarNowInfo(String carId, boolean operateType, HttpCallback<List<CarNowInfoBean>> callback){
        enqueueRequest(apiService.getCarGpsData(carId), callback, true);
    }

    /**
     * Uses an object map so serviceItemIds and imageIds serialize as JSON arrays, e.g. {3,5}
     * becomes [3,5]. They go under the keys ServiceItemIds and imageIds as spelled. A null
     * argument is left out of the JSON by the default Gson.
     */
    public void submitService(String name, String mobile, String telephone, String beginTime,
                                   String endTime, String address, String lng, String lat,
                                   int[] serviceItemIds, String[] imageIds,
                                   HttpCallback<Object> callback){
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("telephone", telephone);
        map.put("beginTime",  beginTime);
        map.put("endTime",  endTime);
        map.put("address",  address);
        map.put("lng",  lng);
        map.put("lat",  lat);
        map.put("ServiceItemIds",  serviceItemIds);
        map.put("imageIds",  imageIds);

        enqueueRequest(apiService.applyShop(toObjectMapBody(map)), callback, true);
    }

    /**
     * authOrderId and authType are service-method arguments to getAwBack.
     */
    public void getAwCodesByType(String authOrderId, String authType, HttpCallback<List<AwCodeBean>> callback){
        enqueueRequest(apiService.getAwBack(authOrderId, authType), callback, true);
    }

    /**
     * switch is sent as "1" for true and "0" for false.
     */
    public void authorizeBackend(String carId, boolean switchValue, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("switch", switchValue ? "1" : "0");

        enqueueRequest(apiService.authorizeBackend(toStringMapBody(map)), callback, true);
    }

    /**
     * These profile reads take no arguments.
     */
    public void getUserInfo(HttpCallback<List<UserInfoBean>> callback){
        enqueueRequest(apiService.getUserInfo(), callback, true);
    }

    public void getAdverts(HttpCallback<List<AdvertBean>> callback){
        enqueueRequest(apiService.getAdvertList(), callback, true);
    }

    /**
     * carId is a service-method argument, with isPromptError false.
     */
    public void getCarDetails(String carId,
                              HttpCallback<List<CarDetailsBean>> callback){
        enqueueRequest(apiService.getCarDetail(carId), callback, false);
    }

    /**
     * Sends only nickname; updateNickname below adds an id and calls changeKeyNickname instead.
     */
    public void updateUserNickname(String nickname,
                                   HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        enqueueRequest(apiService.changeNickname(toStringMapBody(map)), callback, true);
    }

    public void updateNickname(String id, String nickname,
                                   HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("nickname", nickname);
        enqueueRequest(apiService.changeKeyNickname(toStringMapBody(map)), callback, true);
    }

    /**
     * birthday is already a String, so + "" only turns null into "null"; setArea below does the
     * same for both of its values.
     */
    public void updateBirthday(String birthday, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("birthday", birthday + "");
        enqueueRequest(apiService.changeBirthday(toStringMapBody(map)), callback, true);
    }
    /**
     * gender is an int turned into text, e.g. 1 is sent as "1".
     */
    public void updateGender(int gender, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("gender", gender + "");
        enqueueRequest(apiService.changeGender(toStringMapBody(map)), callback, true);
    }

    public void setArea(String areaId, String areaName,
                                   HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("areaId", areaId + "");
        map.put("areaName", areaName + "");
        enqueueRequest(apiService.changeArea(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends the avatar value as a string to changeAvatar; image files are sent as multipart by
     * uploadAvatar.
     */
    public void updateAvatar(String avatar,
                               HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("avatar", avatar);
        enqueueRequest(apiService.changeAvatar(toStringMapBody(map)), callback, true);
    }

    public void saveAddress(String address, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("address", address);
        enqueueRequest(apiService.changeAddress(toStringMapBody(map)), callback, true);
    }

    /**
     * buildImageParts runs before enqueueRequest, so an empty or null list throws here instead of
     * reaching onError. The parts are built even when the device is offline.
     */
    public void uploadAvatar(List<File> files, HttpCallback<List<AvatarBean>> callback){
        enqueueRequest(apiService.uploadAvatar(buildImageParts(files)), callback, true);
    }

    /**
     * Same multipart build as uploadAvatar, sent to uploadShopImage; the reply is a list of
     * ImageBean.
     */
    public void uploadImages(List<File> files, HttpCallback<List<ImageBean>> callback){
        enqueueRequest(apiService.uploadShopImage(buildImageParts(files)), callback, true);
    }

    /**
     * gpsId and vasType are service-method arguments to getVasRenewalPackages.
     */
    public void getVasPackages(String gpsId, String vasType,
                               HttpCallback<List<VasRenewPackage>> callback){
        enqueueRequest(apiService.getVasRenewalPackages(gpsId, vasType), callback, true);
    }

    /**
     * carId is passed to getVasBalanceInfo, with isPromptError false.
     */
    public void getVasBalance(String carId,
                              HttpCallback<List<VasBalanceBean>> callback){
        enqueueRequest(apiService.getVasBalanceInfo(carId), callback, false);
    }

    /**
     * Same arguments as getTrackList, but sent to getLocatorHistoryData.
     */
    public void getTrackListByTime(String carId, String startDate, String endDate,
                                   HttpCallback<List<TrackListBean>> callback){
        enqueueRequest(apiService.getLocatorHistoryData(carId, startDate, endDate), callback, true);
    }

    public void getPayItems(String deviceId,
                               HttpCallback<List<PayItemBean>> callback){
        enqueueRequest(apiService.getServicePackageList(deviceId), callback, true);
    }

    /**
     * Takes no arguments and uses isPromptError false; the reply is a list of CarInfoBean.
     */
    public void getCarInfoList(HttpCallback<List<CarInfoBean>> callback){
        enqueueRequest(apiService.getUserCarList(), callback, false);
    }

    /**
     * The body comes from a ControlVO holding only carId, serialized by its field names, rather
     * than from a map.
     */
    public void lockWlk(String carId,
                          HttpCallback<Object> callback){
        ControlVO controlVO = new ControlVO();
        controlVO.setCarId(carId);
        enqueueRequest(apiService.lockWlk(toObjectBody(controlVO)), callback, true);
    }

    /**
     * Same ControlVO body as lockWlk, sent to unlockWlk.
     */
    public void unlockWlk(String carId,
                          HttpCallback<Object> callback){
        ControlVO controlVO = new ControlVO();
        controlVO.setCarId(carId);
        enqueueRequest(apiService.unlockWlk(toObjectBody(controlVO)), callback, true);
    }

    /**
     * Sends {carId} to stopControl.
     */
    public void stopEngine(String carId,
                          HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        enqueueRequest(apiService.stopControl(toStringMapBody(map)), callback, true);
    }

    /**
     * Only carId reaches getCarGpsDataById.
     */
    public void getCarNowInfoByFlag(String carId, boolean operateType, HttpCallback<List<CarNowInfoBean>> callback){
        enqueueRequest(apiService.getCarGpsDataById(carId), callback, true);
    }

    /**
     * isAutoDoor is sent as "true" or "false" text. The other fields pass through unchanged, and
     * null strings are left out of the JSON by Gson.
     */
    public void updateCarInfo(String carId, String plateNo, String brandModelId, String vinNo, String engineNo, boolean isAutoDoor,
                              HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("plateNo", plateNo);
        map.put("brandModelId", brandModelId);
        map.put("vinNo", vinNo);
        map.put("engineNo", engineNo);
        map.put("isAutoDoor", "" + isAutoDoor);
        enqueueRequest(apiService.updateCar(toStringMapBody(map)), callback, true);
    }

    /**
     * Same fields as updateCarInfo without carId; the callback expects a list of CarInfoBean in
     * return.
     */
    public void addCar(String plateNo, String brandModelId, String vinNo, String engineNo, boolean isAutoDoor,
                              HttpCallback<List<CarInfoBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("plateNo", plateNo);
        map.put("brandModelId", brandModelId);
        map.put("vinNo", vinNo);
        map.put("engineNo", engineNo);
        map.put("isAutoDoor", "" + isAutoDoor);
        enqueueRequest(apiService.addCar(toStringMapBody(map)), callback, true);
    }

    /**
     * Takes no arguments; the reply is a list of DoorInfoBean.
     */
    public void getDoorInfos(HttpCallback<List<DoorInfoBean>> callback){
        enqueueRequest(apiService.getDoorList(), callback, true);
    }

    /**
     * updateDoor and addDoor both send the whole DoorInfoBean as JSON; they differ only in the
     * service method.
     */
    public void updateDoor(DoorInfoBean doorInfoBean, HttpCallback<Object> callback){
        enqueueRequest(apiService.updateDoor(toObjectBody(doorInfoBean)), callback, true);
    }

    public void addDoor(DoorInfoBean doorInfoBean, HttpCallback<Object> callback){
        enqueueRequest(apiService.addDoor(toObjectBody(doorInfoBean)), callback, true);
    }

    /**
     * Like getLockMessageList, pageIndex is a String sent inside the JSON body.
     */
    public void getDoorLogs(String doorId, String pageIndex, HttpCallback<List<LogBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("pageIndex", pageIndex);

        enqueueRequest(apiService.getDoorOperateLogList(toStringMapBody(map)), callback, true);
    }

    /**
     * The lock lookups below send only {lockId} and differ in service method and reply type.
     */
    public void getDoorKeyList(String lockId, HttpCallback<List<DoorKeyBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("lockId", lockId);

        enqueueRequest(apiService.getLockKeyList(toStringMapBody(map)), callback, true);
    }

    public void getLockStates(String lockId, HttpCallback<List<LockState>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("lockId", lockId);

        enqueueRequest(apiService.getLockData(toStringMapBody(map)), callback, true);
    }

    /**
     * Same {lockId} body as getLockStates, but sent to getLockState.
     */
    public void getLockStatesById(String lockId, HttpCallback<List<LockState>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("lockId", lockId);

        enqueueRequest(apiService.getLockState(toStringMapBody(map)), callback, true);
    }

    /**
     * All five values go as strings; the key vaildTime is spelled as the server expects it here.
     */
    public void addTempPassword(String doorId, String rootKey, String key, String useTime, String vaildTime,
                            HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("rootKey", rootKey);
        map.put("key", key);
        map.put("useTime", useTime);
        map.put("vaildTime", vaildTime);

        enqueueRequest(apiService.addLockTempKey(toStringMapBody(map)), callback, true);
    }

    /**
     * doorId and mobile go to changeDoorUser.
     */
    public void shareDoorKey(String doorId, String mobile, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("mobile", mobile);

        enqueueRequest(apiService.changeDoorUser(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends {doorId} to deleteDoor.
     */
    public void deleteDoor(String doorId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);

        enqueueRequest(apiService.deleteDoor(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends {doorId} to clearLockMessage.
     */
    public void clearLockMessage(String doorId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);

        enqueueRequest(apiService.clearLockMessage(toStringMapBody(map)), callback, true);
    }

    /**
     * isOpen is the caller's string, sent unchanged with doorId and cateId to
     * batchChangeDoorPushSwitch.
     */
    public void setDoorOpen(String doorId, String cateId, String isOpen, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("cateId", cateId);
        map.put("isOpen", isOpen);

        enqueueRequest(apiService.batchChangeDoorPushSwitch(toStringMapBody(map)), callback, true);
    }

    /**
     * All four values go as caller-formatted strings to bindDoorLock, with isPromptError false.
     */
    public void bindWifiLock(String doorId, String macAddress, String setUpTime, String lockType,
                             HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("macAddress", macAddress);
        map.put("setUpTime", setUpTime);
        map.put("lockType", lockType);

        enqueueRequest(apiService.bindDoorLock(toStringMapBody(map)), callback, false);
    }

    /**
     * Sends {doorId} to getDoorPushItemList; the reply is a list of DoorPushBean.
     */
    public void getDoorPush(String doorId, HttpCallback<List<DoorPushBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);

        enqueueRequest(apiService.getDoorPushItemList(toStringMapBody(map)), callback, true);
    }

    /**
     * Same fields as shareDoorTemp plus the existing grant's id under the key id, sent to
     * updateDoorAuthorize.
     */
    public void updateDoorTemp(String shareId, String doorId, String beginTime, String endTime,
                                 String mobile, String name, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", shareId);
        map.put("doorId", doorId);
        map.put("beginTime", beginTime);
        map.put("endTime", endTime);
        map.put("mobile", mobile);
        map.put("name", name);

        enqueueRequest(apiService.updateDoorAuthorize(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends doorId, the time window, mobile and name to addDoorAuthorize.
     */
    public void shareDoorTemp(String doorId, String beginTime, String endTime,
                                    String mobile, String name, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("beginTime", beginTime);
        map.put("endTime", endTime);
        map.put("mobile", mobile);
        map.put("name", name);

        enqueueRequest(apiService.addDoorAuthorize(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends {id} to deleteDoorAuthorize.
     */
    public void deleteDoorAuthorize(String id,
                              HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        enqueueRequest(apiService.deleteDoorAuthorize(toStringMapBody(map)), callback, true);
    }

    /**
     * Overloads deleteDoorKey(String, HttpCallback<Object>). This one also sends rootKey, calls
     * deleteKey and expects List<Object> data, so the callback type selects the overload.
     */
    public void deleteDoorKey(String id, String rootKey,
                              HttpCallback<List<Object>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("rootKey", rootKey);
        enqueueRequest(apiService.deleteKey(toStringMapBody(map)), callback, true);
    }

    /**
     * displayAdmin is an Integer in an object map, so it goes out as a JSON number 0 or 1,
     * matching the IntRange annotation, not as a quoted string.
     */
    public void getAuthorizeList(String doorId, @IntRange(from = 0, to = 1) int isAdministor,
                           HttpCallback<List<AuthorizeBean>> callback){
        Map<String, Object> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("displayAdmin", isAdministor);
        enqueueRequest(apiService.getDoorAuthorizeList(toObjectMapBody(map)), callback, true);
    }

    /**
     * authorizeIds and mobiles are each sent as one string, so any joining of several values is
     * done by the caller.
     */
    public void bindKeyUsers(String id, String authorizeIds, String mobiles,
                           HttpCallback<List<DoorKeyUser>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("authorizeIds", authorizeIds);
        map.put("mobiles", mobiles);

        enqueueRequest(apiService.addKeyAlarmUser(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends {id} to getKeyAlarmUserList; the reply is a list of DoorKeyAlarmUser.
     */
    public void getKeyAlarmUsers(String id, HttpCallback<List<DoorKeyAlarmUser>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        enqueueRequest(apiService.getKeyAlarmUserList(toStringMapBody(map)), callback, true);
    }

    /**
     * isAlarm is an int turned into text, e.g. 1 is sent as "1".
     */
    public void setKeyAlarm(String id, int isAlarm, HttpCallback<List<Object>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("isAlarm", isAlarm + "");

        enqueueRequest(apiService.changeKeyAlarmSwitch(toStringMapBody(map)), callback, true);
    }

    /**
     * smsId is whatever UserSession holds when this runs, sent alongside the mobile and captcha.
     */
    public void checkCaptcha(String mobile, String captchaStr, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", captchaStr);
        map.put("smsId", UserSession.getInstance().getLastSmsId());
        enqueueRequest(apiService.verifyMobile(toStringMapBody(map)), callback, true);
    }

    /**
     * Takes no arguments; the reply is a list of HelpPhoneBean.
     */
    public void getHelpPhones(HttpCallback<List<HelpPhoneBean>> callback){
        enqueueRequest(apiService.getServiceCalls(), callback, true);
    }

    /**
     * An object map keeps objectId a JSON number, while id, carId and rcvTime stay strings.
     */
    public void deleteAlarm(String id, String carId, String rcvTime, int objectId,
                              HttpCallback<Object> callback){
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("carId", carId);
        map.put("rcvTime", rcvTime);
        map.put("objectId", objectId);
        enqueueRequest(apiService.deleteAlarm(toObjectMapBody(map)), callback, true);
    }

    /**
     * terminalNo alone goes to scanEvadeQrCode, with isPromptError false.
     */
    public void scanEvadeQrCode(String terminalNo, HttpCallback<List<ZJInfoBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("terminalNo", terminalNo);
        enqueueRequest(apiService.scanEvadeQrCode(toStringMapBody(map)), callback, false);
    }

    /**
     * productId and gpsId lookups here pass one id straight to the service.
     */
    public void getZjBeans(String productId, HttpCallback<List<ZJBean>> callback){
        enqueueRequest(apiService.getControlBoxOption(productId), callback, true);
    }

    public void getZzRules(String gpsId, HttpCallback<List<ZZMessageRuleBean>> callback){
        enqueueRequest(apiService.getVasAlarmItems(gpsId), callback, true);
    }

    /**
     * switches is one caller-built string sent under that key with gpsId.
     */
    public void setGpsSwitches(String gpsId, String switchItems,
                                  HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("gpsId", gpsId);
        map.put("switches", switchItems);
        enqueueRequest(apiService.changeVasAlarmItemSwitch(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends carId, text and value to setIgnitionValue.
     */
    public void setCarText(String carId, String text, String value,
                           HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        map.put("text", text);
        enqueueRequest(apiService.setIgnitionValue(toStringMapBody(map)), callback, true);
    }

    /**
     * cmd goes under the key value to sendTransparentCommand, with isPromptError false.
     */
    public void setCarOptionV2(String carId, String cmd,
                           HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", cmd);
        enqueueRequest(apiService.sendTransparentCommand(toStringMapBody(map)), callback, false);
    }

    /**
     * Sends carId and the reason text to uploadGpsAbnormal.
     */
    public void uploadGpsAbnormal(String carId, String reason,
                                HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("reason", reason);
        enqueueRequest(apiService.uploadGpsAbnormal(toStringMapBody(map)), callback, true);
    }

    /**
     * This and the following setters share the body shape {carId, value} and differ only in the
     * service method; this one calls setVibrateType.
     */
    public void setCarValue(String carId, String value,
                          HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        enqueueRequest(apiService.setVibrateType(toStringMapBody(map)), callback, true);
    }

    /**
     * Same {carId, value} body, sent to setVibrationSensitivity.
     */
    public void setCarValueText(String carId, String value,
                            HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        enqueueRequest(apiService.setVibrationSensitivity(toStringMapBody(map)), callback, true);
    }

    /**
     * Same {carId, value} body, sent to setAutoLock.
     */
    public void setCarValueCommand(String carId, String value,
                                HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        enqueueRequest(apiService.setAutoLock(toStringMapBody(map)), callback, true);
    }

    /**
     * Same {carId, value} body, sent to setCollisionSensitivity.
     */
    public void setCarValueRaw(String carId, String value,
                                HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        enqueueRequest(apiService.setCollisionSensitivity(toStringMapBody(map)), callback, true);
    }

    /**
     * value is left out when it is null or empty, so the body may hold only carId.
     */
    public void matchToyotaKey(String carId, String value,
                                HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        if(!StringUtils.isEmpty(value)){
            map.put("value", value);
        }
        map.put("carId", carId);
        enqueueRequest(apiService.matchToyotaKey(toStringMapBody(map)), callback, true);
    }

    /**
     * Same {carId, value} body, sent to setAirConditionCarModel.
     */
    public void setCarOption(String carId, String value,
                             HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        enqueueRequest(apiService.setAirConditionCarModel(toStringMapBody(map)), callback, true);
    }

    /**
     * Same {carId, value} body, sent to setAirCondition.
     */
    public void sendAirControl(String carId, String value,
                             HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        enqueueRequest(apiService.setAirCondition(toStringMapBody(map)), callback, true);
    }

    /**
     * Same {carId, value} body, sent to setControlBoxCarModel.
     */
    public void setCarProperty(String carId, String value,
                             HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        enqueueRequest(apiService.setControlBoxCarModel(toStringMapBody(map)), callback, true);
    }

    /**
     * Same {carId, value} body, sent to setVehicleIccc.
     */
    public void setCarValueICCC(String carId, String value,
                             HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        enqueueRequest(apiService.setVehicleIccc(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends carId and value to startControlDuration.
     */
    public void setCarBool(String carId, String value, boolean flag,
                             HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value);
        enqueueRequest(apiService.startControlDuration(toStringMapBody(map)), callback, true);
    }

    /**
     * These lookups pass one id straight to the service and expect a typed list back.
     */
    public void getAirCarModes(String pId, HttpCallback<List<AirCarMode>> callback){
        enqueueRequest(apiService.getAirConditionCarModel(pId), callback, true);
    }

    public void getAirSet(String carId, HttpCallback<List<AirSetBean>> callback){
        enqueueRequest(apiService.getAirConditionOptionInfo(carId), callback, true);
    }

    public void getCarSetInfos(String carId, HttpCallback<List<CarSetInfo>> callback){
        enqueueRequest(apiService.getCarOptionInfo(carId), callback, true);
    }

    public void getApns(String carId, HttpCallback<List<ApnMode>> callback){
        enqueueRequest(apiService.getApnCategories(carId), callback, true);
    }

    public void getApnList(String carId, HttpCallback<List<ApnMode>> callback){
        enqueueRequest(apiService.getApnCategoryItems(carId), callback, true);
    }

    /**
     * carId, code and areaCode are service-method arguments to getAwTypeRate.
     */
    public void getAwTypes(String carId, String code, String areaCode,
                           HttpCallback<List<AwTypeBean>> callback){
        enqueueRequest(apiService.getAwTypeRate(carId, code, areaCode), callback, true);
    }

    public void getSkeys(String carId, HttpCallback<List<SkeyBean>> callback){
        enqueueRequest(apiService.getSkeyList(carId), callback, true);
    }

    public void getStartTimes(String carId, HttpCallback<List<StartTimeBean>> callback){
        enqueueRequest(apiService.getIgnitionValueList(carId), callback, true);
    }

    /**
     * Sends carId, skeyId and plateNo to setSkeyPlateNo.
     */
    public void setSkeyPlateNo(String carId, String skeyId, String plateNo,
                         HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("skeyId", skeyId);
        map.put("plateNo", plateNo);
        enqueueRequest(apiService.setSkeyPlateNo(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends the whole SkeyApnBean as JSON to setSkeyApn.
     */
    public void saveSkey(SkeyApnBean skeyApnBean,
                         HttpCallback<Object> callback){
        enqueueRequest(apiService.setSkeyApn(toObjectBody(skeyApnBean)), callback, true);
    }

    /**
     * The boolean setters below send {carId, value}, with true as "1" and false as "0"; this one
     * calls setRightAutoDoor.
     */
    public void setCarOptionFlag(String carId, boolean value,
                                 HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value ? "1" : "0");
        enqueueRequest(apiService.setRightAutoDoor(toStringMapBody(map)), callback, true);
    }

    /**
     * Same 1/0 encoding, sent to setPhoneControl.
     */
    public void setCarOptionBool(String carId, boolean value,
                                 HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value ? "1" : "0");
        enqueueRequest(apiService.setPhoneControl(toStringMapBody(map)), callback, true);
    }

    /**
     * Inverted mapping: true is sent as "0" and false as "1", unlike the neighbouring boolean
     * setters.
     */
    public void setCarOptionInverted(String carId, boolean value,
                                 HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value ? "0" : "1");
        enqueueRequest(apiService.setOilCircuit(toStringMapBody(map)), callback, true);
    }

    /**
     * Keyed by locatorId instead of carId, with true as "1" and false as "0".
     */
    public void setLocatorOption(String locatorId, boolean value,
                                 HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("locatorId", locatorId);
        map.put("value", value ? "1" : "0");
        enqueueRequest(apiService.setLocatorOilCircuit(toStringMapBody(map)), callback, true);
    }

    /**
     * Same 1/0 encoding, sent to setLeftAutoDoor.
     */
    public void setCarSwitchValue(String carId, boolean value,
                                 HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("value", value ? "1" : "0");
        enqueueRequest(apiService.setLeftAutoDoor(toStringMapBody(map)), callback, true);
    }

    /**
     * switch is "true" or "false" text here, as in setCarSwitch.
     */
    public void setCarFunction(String carId, boolean switchValue, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("switch", switchValue + "");

        enqueueRequest(apiService.changeMaintainMode(toStringMapBody(map)), callback, true);
    }

    /**
     * carId and the new mobile go to changeCarUser.
     */
    public void changeCarUser(String carId, String mobile, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("mobile", mobile);

        enqueueRequest(apiService.changeCarUser(toStringMapBody(map)), callback, true);
    }

    /**
     * One body is built and shared by whichever batch call isOpen selects; isOpen itself is not in
     * the body.
     */
    public void setAlarmPushSwitchesEnabled(String carId, String cateId, boolean isOpen, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("cateId", cateId);
        RequestBody body = toStringMapBody(map);
        enqueueRequest(isOpen ? apiService.batchEnableAlarmPushSwitch(body) : apiService.batchDisableAlarmPushSwitch(body), callback, true);
    }

    /**
     * Sends {carId} to startControl.
     */
    public void startEngine(String carId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);

        enqueueRequest(apiService.startControl(toStringMapBody(map)), callback, true);
    }

    /**
     * Sends {carId} to clearCarAlarm.
     */
    public void clearCarAlarm(String carId, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);

        enqueueRequest(apiService.clearCarAlarm(toStringMapBody(map)), callback, true);
    }

    /**
     * terminalNo and content go to sendTerminalMessage.
     */
    public void sendTerminalMessage(String terminalNo, String content, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("terminalNo", terminalNo);
        map.put("content", content);

        enqueueRequest(apiService.sendTerminalMessage(toStringMapBody(map)), callback, true);
    }

    /**
     * These CarSetBean senders all send the whole bean as JSON and differ only in the service
     * method; this one calls setOpenDoorFlashLamp.
     */
    public void applyCarPreference(HttpCallback<Object> callback, CarSetBean bean){
        enqueueRequest(apiService.setOpenDoorFlashLamp(toObjectBody(bean)), callback, true);
    }

    /**
     * Same bean body, sent to setMuteMode.
     */
    public void setCarPreference(HttpCallback<Object> callback, CarSetBean bean){
        enqueueRequest(apiService.setMuteMode(toObjectBody(bean)), callback, true);
    }

    /**
     * Same bean body, sent to setWashMode.
     */
    public void saveCarSettingsEnum(HttpCallback<Object> callback, CarSetBean bean){
        enqueueRequest(apiService.setWashMode(toObjectBody(bean)), callback, true);
    }

    /**
     * Same bean body, sent to setUnlockFlashLamp.
     */
    public void applyCarSettingsNew(HttpCallback<Object> callback, CarSetBean bean){
        enqueueRequest(apiService.setUnlockFlashLamp(toObjectBody(bean)), callback, true);
    }

    /**
     * Only carId reaches the service, as a method argument.
     */
    public void logout(String carId, boolean value,
                                 HttpCallback<Object> callback){
        enqueueRequest(apiService.logout(carId), callback, true);
    }

    /**
     * Takes no arguments and calls unbindWeixin.
     */
    public void unbindWeixin(HttpCallback<Object> callback){
        enqueueRequest(apiService.unbindWeixin(), callback, true);
    }

    /**
     * The unbind calls below each send a parent id with the id of the item being unbound; this one
     * sends carId and gpsId.
     */
    public void unbindGps(String carId, String gpsId,
                             HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("gpsId", gpsId);
        enqueueRequest(apiService.unbindGps(toStringMapBody(map)), callback, true);
    }

    public void unbindBluetooth(String carId, String bluetoothId,
                            HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("bluetoothId", bluetoothId);
        enqueueRequest(apiService.unbindBluetooth(toStringMapBody(map)), callback, true);
    }

    /**
     * bluetoothId and macAddress go to changeBtMacAddress.
     */
    public void updateBluetoothMac(String bluetoothId, String macAddress,
                                   HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("bluetoothId", bluetoothId);
        map.put("macAddress", macAddress);
        enqueueRequest(apiService.changeBtMacAddress(toStringMapBody(map)), callback, true);
    }

    public void unbindLocator(String carId, String locatorId,
                        HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("locatorId", locatorId);
        enqueueRequest(apiService.unbindLocator(toStringMapBody(map)), callback, true);
    }

    public void unbindDoorLock(String doorId, String lockId,
                            HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("doorId", doorId);
        map.put("lockId", lockId);
        enqueueRequest(apiService.unbindDoorLock(toStringMapBody(map)), callback, true);
    }

    public void unbindSkey(String carId, String skeyId,
                         HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("skeyId", skeyId);
        enqueueRequest(apiService.unbindSkey(toStringMapBody(map)), callback, true);
    }

    /**
     * The caller's map is sent unchanged; a null map becomes an empty body.
     */
    public void verifyCaptcha(HashMap<String, String> map,
                         HttpCallback<Object> callback){
        enqueueRequest(apiService.verifyLoginDevice(toStringMapBody(map)), callback, true);
    }

    /**
     * 用户名密码登录
     *
     * @param account  账号
     * @param password 密码
     */
    public void login(String account,
                      String password, Context context, HttpCallback<List<LoginBean>> callback) {

        // Besides the credentials, the body carries the AppConfig app id, the app version name and
        // the SDK level as text (e.g. 33 becomes "33"). It also carries the device model and a
        // device id from DeviceUuidFactory, where + "" turns a null id into "null". Errors go out
        // with isPromptError false.
        Map<String, String> map = new HashMap<>();

        map.put("mobile", account);
        map.put("password", password);
        map.put("appId", AppConfig.getAppId());
        map.put("version", AppUtils.getAppVersionName());
        map.put("osType", "1");
        map.put("osVersion", Build.VERSION.SDK_INT + "");
        map.put("modelNo", Build.MODEL);
        map.put("serialNo", new DeviceUuidFactory(context).getUuid()+"");

        enqueueRequest(apiService.login(toStringMapBody(map)), callback, false);
    }

    /**
     * The caller's map is sent unchanged to bindWeixin; wxLogin below sends one to loginWeixin
     * with isPromptError false.
     */
    public void wxBindLogin(HashMap<String, String> map,
                              HttpCallback<List<LoginBean>> callback) {
        enqueueRequest(apiService.bindWeixin(toStringMapBody(map)), callback, true);
    }

    public void wxLogin(HashMap<String, String> map,
                              HttpCallback<List<LoginBean>> callback) {
        enqueueRequest(apiService.loginWeixin(toStringMapBody(map)), callback, false);
    }

    /**
     * The three captcha senders fill the same PostBeanForSendMessage and differ only in service
     * method; this one calls sendUserCaptcha.
     */
    public void requestCaptcha(String accountStr, String num, String codeStr,
                              HttpCallback<List<CaptchaBean>> callback) {
        PostBeanForSendMessage postBeanForSendMessage = new PostBeanForSendMessage();
        postBeanForSendMessage.setMobile(accountStr);
        postBeanForSendMessage.setAreaCode(num);
        postBeanForSendMessage.setSendMode(codeStr);
        enqueueRequest(apiService.sendUserCaptcha(toObjectBody(postBeanForSendMessage)), callback, true);
    }

    /**
     * Same bean, with parameters in mobile, areaCode, sendMode order, sent to sendCaptcha.
     */
    public void sendMobileCaptcha(String mobile, String areaCode, String sendMode,
                                  HttpCallback<List<CaptchaBean>> callback) {
        PostBeanForSendMessage postBeanForSendMessage = new PostBeanForSendMessage();
        postBeanForSendMessage.setMobile(mobile);
        postBeanForSendMessage.setAreaCode(areaCode);
        postBeanForSendMessage.setSendMode(sendMode);
        enqueueRequest(apiService.sendCaptcha(toObjectBody(postBeanForSendMessage)), callback, true);
    }

    public void sendAreaCaptcha(String num, String userId, String codeStr,
                               HttpCallback<List<CaptchaBean>> callback) {
        // Here num is set as the mobile and userId as the area code before calling sendSmsCaptcha.
        PostBeanForSendMessage postBeanForSendMessage = new PostBeanForSendMessage();
        postBeanForSendMessage.setAreaCode(userId);
        postBeanForSendMessage.setMobile(num);
        postBeanForSendMessage.setSendMode(codeStr);
        enqueueRequest(apiService.sendSmsCaptcha(toObjectBody(postBeanForSendMessage)), callback, true);
    }

    /**
     * smsId comes from the caller, unlike the other captcha-checked calls, which read it from
     * UserSession.
     */
    public void quitUser(String mobile, String captcha, String smsId,
                               HttpCallback<Object> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        map.put("smsId", smsId);
        enqueueRequest(apiService.quitUser(toStringMapBody(map)), callback, true);
    }

    /**
     * 重置
     *
     * @param accountStr 账号
     */
    public void resetPassword(String accountStr, String smsCode, String password, HttpCallback<Object> callback) {
        // smsId is read from UserSession at call time and sent with the mobile, captcha and new
        // password.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", accountStr);
        map.put("captcha", smsCode);
        map.put("smsId", UserSession.getInstance().getLastSmsId());
        map.put("password", password);

        enqueueRequest(apiService.resetPassword(toStringMapBody(map)), callback, true);
    }

    public void registerUser(String mobile, String password, String captcha, HttpCallback<Object> callback) {
        // The bean carries mobile, password, captcha and the UserSession smsId, and its field
        // names set the JSON keys.
        PostBeanForRegisiter regisiter = new PostBeanForRegisiter();
        regisiter.setMobile(mobile);
        regisiter.setPassword(password);
        regisiter.setCaptcha(captcha);
        regisiter.setSmsId(UserSession.getInstance().getLastSmsId());
        enqueueRequest(apiService.register(toObjectBody(regisiter)), callback, true);
    }

    public void changePhoneAndPassword(String code, String mobileStr, String password,
                              HttpCallback<Object> callback) {
        // password is optional: it is added only when non-empty, so a null or "" password sends
        // just mobile, captcha and smsId.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobileStr);
        map.put("captcha", code);
        map.put("smsId", UserSession.getInstance().getLastSmsId());

        if(!StringUtils.isEmpty(password)){
            map.put("password", password);
        }

        enqueueRequest(apiService.changeTransfer(toStringMapBody(map)), callback, true);
    }

    public void verifyPassword(String password,
                              HttpCallback<Object> callback) {
        // Sends {password} to verifyPassword.
        Map<String, String> map = new HashMap<>();
        map.put("password", password);

        enqueueRequest(apiService.verifyPassword(toStringMapBody(map)), callback, true);
    }

    public void changePhone(String smsCode, String mobile, String password,
                              HttpCallback<Object> callback) {
        // Same body rules as changePhoneAndPassword, with password added only when non-empty, but
        // sent to changeMobile.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", smsCode);

        map.put("smsId", UserSession.getInstance().getLastSmsId());

        if(!StringUtils.isEmpty(password)){
            map.put("password", password);
        }
        enqueueRequest(apiService.changeMobile(toStringMapBody(map)), callback, true);
    }

    public void updatePassword(String password,
                              HttpCallback<Object> callback) {
        // Sends {password} to changePassword.
        Map<String, String> map = new HashMap<>();
        map.put("password", password);

        enqueueRequest(apiService.changePassword(toStringMapBody(map)), callback, true);
    }

    public void setPush(String pushId, int pushType, boolean flag,
                              HttpCallback<Object> callback) {
        // pushType is an int turned into text, e.g. 2 is sent as "2", alongside pushId.
        Map<String, String> map = new HashMap<>();
        map.put("pushId", pushId);
        map.put("pushType", pushType + "");

        enqueueRequest(apiService.initPush(toStringMapBody(map)), callback, true);
    }

    public void setPushState(boolean pushState,
                               HttpCallback<Object> callback) {
        // pushState is sent as "1" for true and "0" for false.
        Map<String, String> map = new HashMap<>();
        map.put("pushState", pushState ? "1" : "0");

        enqueueRequest(apiService.changePushState(toStringMapBody(map)), callback, true);
    }

    /**
     * Passes the AppConfig app id to init; the reply is a list of Integer.
     */
    public void getInitIds(HttpCallback<List<Integer>> callback){
        enqueueRequest(apiService.init(AppConfig.getAppId()), callback, true);
    }

    /**
     * These list fetches take no arguments apart from the callback.
     */
    public void getShopGroupList(HttpCallback<List<ShopGroupBean>> callback){
        enqueueRequest(apiService.getServiceItemGroupList(), callback, true);
    }

    public void getShopGroups(HttpCallback<List<ShopGroupBean>> callback){
        enqueueRequest(apiService.getRecommendProductList(), callback, true);
    }

    public void getShopList(HttpCallback<List<ShopListBean>> callback){
        enqueueRequest(apiService.getServiceItemList(), callback, true);
    }

    /**
     * lng and lat are service-method arguments as the caller's strings.
     */
    public void getShops(String lng, String lat, HttpCallback<List<ShopListBean>> callback){
        enqueueRequest(apiService.getRecommendShopList(lng, lat), callback, true);
    }

    /**
     * carId is passed to getLbsData; the reply is a list of LbsBean.
     */
    public void getLbs(String carId,
                          HttpCallback<List<LbsBean>> callback){
        enqueueRequest(apiService.getLbsData(carId), callback, true);
    }

    /**
     * gpsId and vasRenewalId are passed with two fixed string literals to getVasRenewalOrders.
     */
    public void getZzOrders(String gpsId, String vasRenewalId,
                            HttpCallback<List<ZZOrderBean>> callback){
        enqueueRequest(apiService.getVasRenewalOrders(gpsId, vasRenewalId, "1", "100"), callback, true);
    }

    /**
     * carId and date are service-method arguments to getTravelList.
     */
    public void getDriveRecordsByTime(String carId, String date, HttpCallback<List<DriveRecordBean>> callback) {
        ControlVO controlVO = new ControlVO();
        controlVO.setCarId(carId);
        enqueueRequest(apiService.getTravelList(carId, date), callback, true);
    }

    /**
     * appId is passed to getShareInfo; the reply is a list of ShareInfoBean.
     */
    public void getShareInfos(String appId, HttpCallback<List<ShareInfoBean>> callback){
        enqueueRequest(apiService.getShareInfo(appId), callback, true);
    }

    /**
     * Same CarSetBean body, sent to setLockFlashLamp.
     */
    public void saveCarSettingsPost(HttpCallback<Object> callback, CarSetBean bean){
        enqueueRequest(apiService.setLockFlashLamp(toObjectBody(bean)), callback, true);
    }

    /**
     * Same CarSetBean body, sent to setUnlockVoice.
     */
    public void saveCarSettingsPut(HttpCallback<Object> callback, CarSetBean bean){
        enqueueRequest(apiService.setUnlockVoice(toObjectBody(bean)), callback, true);
    }

    public void getParseBeans(String carId, String id, String beginTime, String endTime,
                              HttpCallback<List<ParseBean>> callback){
        // carId, id and the time range go to parseTravelAddress, with isPromptError false.
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("id", id);
        map.put("beginTime", beginTime);
        map.put("endTime", endTime);
        enqueueRequest(apiService.parseTravelAddress(toStringMapBody(map)), callback, false);
    }

    /**
     * pageIndex is an int service-method argument here, while getCarLogs below sends a String
     * inside the body.
     */
    public void getLogs(String beginTime, String endTime, int pageIndex,
                              HttpCallback<List<LogBean>> callback){
        enqueueRequest(apiService.getUserOperateLogList(beginTime, endTime, pageIndex),
                callback, true);
    }

    public void getCarLogs(String carId, String pageIndex,
                        HttpCallback<List<LogBean>> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("pageIndex", pageIndex);

        enqueueRequest(apiService.getCarOperateLogList(toStringMapBody(map)), callback, true);
    }

    public void getAuthorizedUsers(String carId,
                           HttpCallback<List<AuthorizeBean>> callback){
        // Both service methods return CarAuthorListResponse, so either Call fits the same
        // callback. The all-cars Call is created first and is discarded unsent when carId is
        // non-empty.
        Call<CarAuthorListResponse> call = apiService.getCarAuthorizeList();
        if(!StringUtils.isEmpty(carId)){
            call = apiService.getAuthorizeList(carId);
        }

        enqueueRequest(call, callback, true);
    }

    /**
     * activityId, state and pageIndex are service-method arguments to getInviteList.
     */
    public void getInviteItems(String activityId, String state, int pageIndex,
                            HttpCallback<List<InviteItemBean>> callback){
        enqueueRequest(apiService.getInviteList(activityId, state, pageIndex), callback, true);
    }

    /**
     * Both evade lookups pass carId straight to the service and expect a list of ZJCarModel.
     */
    public void getZjCarModels(String carId,
                            HttpCallback<List<ZJCarModel>> callback){
        enqueueRequest(apiService.getEvadeCarModels(carId), callback, true);
    }

    public void getEvadeVersions(String carId,
                               HttpCallback<List<ZJCarModel>> callback){
        enqueueRequest(apiService.getEvadeVersions(carId), callback, true);
    }

    /**
     * name, mobile, address and carModel go to addPurchaseInfo.
     */
    public void submitCarApply(String name, String mobile, String address, String carModel, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("address", address);
        map.put("carModel", carModel);

        enqueueRequest(apiService.addPurchaseInfo(toStringMapBody(map)), callback, true);
    }

    /**
     * carId is passed to getToyotaKeyInfo; the reply is a list of ToyotaKeyBean.
     */
    public void getToyotaKeys(String carId, HttpCallback<List<ToyotaKeyBean>> callback){
        enqueueRequest(apiService.getToyotaKeyInfo(carId), callback, true);
    }

    /**
     * Takes no arguments; the reply is a list of LocatorBean.
     */
    public void fetchLocators(HttpCallback<List<LocatorBean>> callback){
        enqueueRequest(apiService.getUserLocatorList(), callback, true);
    }

    public void getLocatorBinds(String carId,
                              HttpCallback<List<LocatorBindBean>> callback){
        enqueueRequest(apiService.getLocatorList(carId), callback, true);
    }

    /**
     * brandModelId is passed to getBrandModelList.
     */
    public void getBrandModelsByName(String brandModelId,
                            HttpCallback<List<BrandModel>> callback){
        enqueueRequest(apiService.getBrandModelList(brandModelId), callback, true);
    }

    /**
     * Same {carId, terminalNo} body as the other bind calls, sent to bindBtNfc; bindSkey below
     * sends it to bindSkey.
     */
    public void bindBtNfc(String carId, String terminalNo, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("terminalNo", terminalNo);
        enqueueRequest(apiService.bindBtNfc(toStringMapBody(map)), callback, true);
    }

    public void bindSkey(String carId, String terminalNo, HttpCallback<Object> callback){
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("terminalNo", terminalNo);
        enqueueRequest(apiService.bindSkey(toStringMapBody(map)), callback, true);
    }

    /**
     * Builds a new OkHttp client and Retrofit service and replaces both fields. Calling it again
     * uses the current AppConfig base URL for requests made afterwards. Calls already created stay
     * bound to the client they were built with. Retrofit throws IllegalArgumentException here if
     * the base URL's path does not end in "/".
     */
    public void initService() {
        // This Gson, with the yyyy-MM-dd hh:mm:ss date pattern, only decodes responses through the
        // converter; request bodies use the default Gson in the helpers above.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd hh:mm:ss")
                .create();
        // Build okhttp client
        httpClient = createHttpClientBuilder().build();

        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl(AppConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();

        // The proxy builds a Call for each CarApiService method, and every request method above
        // goes through it.
        apiService = retrofitClient.create(CarApiService.class);
    }

    /**
     * Returns the client from the latest initService run, with the same interceptors and timeouts
     * as the Retrofit service.
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
