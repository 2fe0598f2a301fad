/*
 * Shows tracked locator devices as clustered markers on a Baidu map, keeps one device selected,
 * and polls the server while the page is visible. loadLocators fills two lists: the full device
 * list, which the search view uses, and a list of working devices (service state 1), which drives
 * the clusters and prev/next browsing. The selection is kept across reloads by matching terminal
 * numbers. A main-looper Handler drives polling: MSG_REFRESH starts a load, and each response
 * queues the next one only while pageVisible is true. The map, cluster manager and location helper
 * are built in loadData and released in onDestroy.
 */
package com.dev.lei.view.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ChangeLocatorEvent;
import com.dev.lei.mode.bean.LocatorBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.view.widget.LazyViewPager;
import com.dev.lei.view.widget.LocatorInfoView;
import com.dev.lei.view.widget.LocatorQueryView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocatorFragment extends BaseFragment {

    private MapView mapView;
    private TextView userLocationText, upText, downText, locatorCarText, refreshText;
    private LocatorQueryView queryView;
    private LocatorInfoView infoView;
    private ClusterManager<LocatorBean> clusterManager;
    private BaiduMap baiduMap;
    private MapStatus mapStatus;
    /**
     * Latest fix from the user's own location listener; while it is null, moveToMyLocation does
     * nothing.
     */
    private LatLng myLatLng;

    /**
     * 选中的设备
     */
    private LocatorBean selectedLocator;
    /**
     * 正常工作的设备列表
     */
    private List<LocatorBean> locatorList;
    /**
     * Outer pager hosting this page; its swiping is locked while the map is being touched. May be
     * null if setViewPager was never called, which the touch handler checks.
     */
    private LazyViewPager viewPager;
    /**
     * 选中的设备的索引
     */
    private int selectedIndex;
    /**
     * True while this page is the one shown; the load callbacks queue the next poll only while it
     * holds.
     */
    private boolean pageVisible;
    private final int MSG_REFRESH = 0x01;
    private final int MSG_STOP = 0x02;
    private LocationHelper locationManager;
    private Handler handler;

    /**
     * Delay between polls in milliseconds, 10 seconds.
     */
    private int refreshInterval = 10 * 1000;
    public int titleRes = R.string.title_gps;
    /**
     * Every device from the last load, working or not, handed to the search view. Copy-on-write,
     * so an iteration in progress sees a snapshot while a reload clears and refills it.
     */
    private CopyOnWriteArrayList<LocatorBean> locatorBeans = new CopyOnWriteArrayList<>();

    /**
     * Only records the selection and fills the info panel; it neither moves the map nor shows the
     * plate popup.
     */
    private void selectLocator(LocatorBean locator, int index) {
        selectedLocator = locator;
        selectedIndex = index;
        infoView.setData(locator);
    }
    /**
     * Searches the working list by terminal number and, on a match, selects the passed bean with
     * the matching index, opens the panel and shows its popup. A device that is absent or not
     * working leaves the selection unchanged.
     */
    private void selectLocatorByTerminal(LocatorBean locatorBean) {
        for (int i = 0; i < locatorList.size(); i++) {
            if (locatorList.get(i).getTerminalNo().equals(locatorBean.getTerminalNo())) {
                selectLocator(locatorBean, i);
                infoView.show();
                showInfoWindow(locatorBean);
                break;
            }
        }
    }

    public LocatorFragment() {
        // Bound to the main looper, so refresh messages are handled on the UI thread whichever
        // thread posts them.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH:
                        // Drops any other queued refresh, so a scheduled poll and a page-show
                        // refresh do not grow into two parallel polling loops.
                        removeMessages(MSG_REFRESH);
                        loadLocators();
                        break;
                    case MSG_STOP:
                        removeMessages(MSG_STOP);
                        break;
                }
            }
        };
    }

    /**
     * Any touch hides the info panel. The outer pager is locked on finger down and unlocked on up
     * or cancel, so a sideways drag pans the map instead of changing page.
     */
    private void handleMapTouch(MotionEvent event) {
        infoView.hide();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (viewPager == null)
                    break;
                viewPager.setCanScroll(false);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (viewPager == null)
                    break;
                viewPager.setCanScroll(true);
                break;

        }
    }

    /**
     * 点击聚合中的某个标记时回调接口
     */
    private boolean onClusterItemClick(LocatorBean locator) {
        selectLocatorByTerminal(locator);
        return false;
    }

    private void onSearchClick(View view) {
        queryView.setLocators(locatorBeans);
    }

    private void onLocationClick(View view) {
        requestLocationPermission();
    }

    private void onPrevClick(View view) {
        switchLocator(false);
    }

    private void onNextClick(View view) {
        switchLocator(true);
    }

    /**
     * Centres on the selected device at zoomLevel and opens its panel; with nothing selected it
     * does nothing.
     */
    private void onCarClick(View view) {
        moveToSelected();
        if (selectedLocator != null) {
            infoView.show();
        }
    }

    private void onRefreshClick(View view) {
        loadLocators();
    }

    private void onHideInfoWindow(View v) {
        baiduMap.hideInfoWindow();
    }

    /**
     * With nothing selected, either direction picks the first working device. Otherwise the index
     * moves by one and any out-of-range result becomes 0: with 3 devices, next from index 2 gives
     * 3, which becomes 0, and prev from index 0 gives -1, which also becomes 0.
     */
    private void switchLocator(boolean isNext) {
        if (locatorList != null && locatorList.size() > 0) {
            infoView.show();
            if (selectedLocator == null) {
                selectLocator(locatorList.get(0), 0);
            }
            else {
                int nextIndex = selectedIndex + (isNext ? 1 : -1);
                if (nextIndex >= locatorList.size() || nextIndex < 0)
                    nextIndex = 0;
                selectLocator(locatorList.get(nextIndex), nextIndex);
            }
            showInfoWindow(selectedLocator);
        }
    }

    /**
     * The next poll is queued before the data is processed. It is queued only while the page is
     * visible. The early return after release also ends the loop.
     */
    private void loadLocators() {
        ApiClient.getInstance().fetchLocators(new HttpCallback<List<LocatorBean>>() {
            @Override
            public void onSuccess(List<LocatorBean> data, String msg) {
                if (clusterManager == null || handler == null || infoView == null)
                    return;
                if (pageVisible) {
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, refreshInterval);
                }
                locatorBeans.clear();
                locatorBeans.addAll(data);
                // Only devices with service state 1 enter locatorList. Example: states 1,0,1,1,0
                // with the selected terminal at position 3 give locatorList of positions 0, 2 and
                // 3, and oldIndex 2, an index into the filtered list rather than into data.
                int oldIndex = -1;
                locatorList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    LocatorBean item = data.get(i);
                    if (item.getServiceState() == 1) {
                        locatorList.add(item);
                        if (selectedLocator != null && selectedLocator.getTerminalNo()
                                .equals(item.getTerminalNo())) {
                            // 索引取自正常工作的设备列表
                            oldIndex = locatorList.size() - 1;
                            // Re-selects with the freshly loaded bean so the panel shows new data
                            // for the same terminal.
                            selectLocator(item,oldIndex);
                        }
                    }
                }
                clusterManager.clearItems();
                if (locatorList.size() > 0) {
                    clusterManager.addItems(locatorList);
                    // If nothing was selected, or the selected terminal is no longer working, the
                    // first working device is selected. When no device works, the old selection is
                    // kept.
                    if (selectedLocator == null || oldIndex == -1)
                        selectLocator(locatorList.get(0),0);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // Errors keep polling on the same interval while the page is visible.
                if (pageVisible && handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, refreshInterval);
                }
            }
        });
    }

    /**
     * Called from onDestroy. The map view is destroyed and pending messages dropped so no new load
     * starts. The references are then nulled because loadLocators and the location listener check
     * them before touching the map.
     */
    private void releaseResources() {
        if (infoView != null)
            infoView.releaseGeoCoder();
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (locationManager != null)
            locationManager.stop();
        clusterManager = null;
        handler = null;
        locationManager = null;
        mapView = null;
        infoView = null;
    }

    /**
     * Zoom used when centring on a device or on the user's position.
     */
    private float zoomLevel = 17;

    private void moveToSelected() {
        if (selectedLocator != null) {
            mapStatus = new MapStatus.Builder().target(selectedLocator.getPosition()).zoom(zoomLevel).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        }
    }

    private void moveToMyLocation() {
        if (myLatLng != null) {
            mapStatus = new MapStatus.Builder().target(myLatLng).zoom(zoomLevel).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        }
    }

    /**
     * Inflates a fresh plate-number label on each call and anchors it at the device position with
     * a y offset of -50; tapping the label hides the info window.
     */
    private void showInfoWindow(LocatorBean locator) {
        View view = View.inflate(getContext(), R.layout.pop_plateno, null);
        TextView tvPlateNo = view.findViewById(R.id.tv_pop);
        tvPlateNo.setText(locator.getPlateNo());
        final InfoWindow infoWindow = new InfoWindow(view, locator.getPosition(), -50);
        view.setOnClickListener(v -> {
            onHideInfoWindow(v);
        });
        baiduMap.showInfoWindow(infoWindow);
    }

    @Override
    protected void initView(View rootView) {
        EventBus.getDefault().register(this);
        mapView = (MapView) findView(R.id.mapView);
        queryView = (LocatorQueryView) findView(R.id.query_view);
        userLocationText = (TextView) findView(R.id.tv_location_user);
        infoView = (LocatorInfoView) findView(R.id.locator_info);
        upText = (TextView) findView(R.id.tv_up);
        downText = (TextView) findView(R.id.tv_down);
        locatorCarText = (TextView) findView(R.id.tv_locator_car);
        refreshText = (TextView) findView(R.id.tv_refresh);
        // These listeners return true and so consume every touch on the two views, keeping it from
        // reaching the map beneath.
        findView(R.id.tv_back_left).setOnTouchListener((v, event) -> true);
        findView(R.id.tv_back_right).setOnTouchListener((v, event) -> true);
    }

    @Override
    public int getTitleResId() {
        return titleRes;
    }


    /**
     * Location updates start only when permission is granted and GPS is on; denial does nothing.
     * The recentre takes effect only once a fix has set myLatLng.
     */
    public void requestLocationPermission() {
        ZLPermission.requestPermissionLocation(R.string.hint_permission_user_loadtion, new ZLPermission.OnPermissionListener() {
            @Override
            public void onGranted(@NonNull List<String> granted) {
                if (ZLPermission.checkOpenGPS()) {
                    locationManager.start();
                    moveToMyLocation();
                }
            }

            @Override
            public void onDenied(@NonNull List<String> denied, @NonNull List<String> never) {

            }

            @Override
            public void onNext() {

            }
        });
    }

    /**
     * Selects the device carried by the event by terminal number, then hides the search view.
     */
    @Subscribe
    public void changeLocator(ChangeLocatorEvent event) {
        selectLocatorByTerminal(event.getData());
        queryView.setVisibility(View.GONE);
    }

    public void setViewPager(LazyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    protected void loadData() {
        // Starts at a fixed centre with zoom 8 until a location fix or a selection moves the
        // camera.
        mapStatus = new MapStatus.Builder().target(new LatLng(39.914935, 116.403119)).zoom(8).build();
        baiduMap = mapView.getMap();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        clusterManager = new ClusterManager<>(getActivity(), baiduMap);

        // The cluster manager takes map status changes and marker clicks, so it can regroup
        // markers as the zoom changes and pass item clicks to the listener below.
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        baiduMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(cluster -> {
            ToastUtils.showLong("setOnClusterClickListener" + cluster.getItems());
            return false;
        });

        clusterManager.setOnClusterItemClickListener(locatorBean -> {
            return onClusterItemClick(locatorBean);
        });

        baiduMap.setOnMapTouchListener(this::handleMapTouch);

        // Each fix updates the my-location marker and recentres on the user at zoomLevel; the
        // mapView check skips fixes that arrive after release.
        baiduMap.setMyLocationEnabled(true);
        locationManager = new LocationHelper();
        locationManager.requestLocation(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null && mapView != null) {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(bdLocation.getRadius())
                            .direction(bdLocation.getDirection())
                            .latitude(bdLocation.getLatitude())
                            .longitude(bdLocation.getLongitude()).build();
                    baiduMap.setMyLocationData(locData);
                    myLatLng = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
                    moveToMyLocation();
                }
            }
        });
        // Acts as a tap on the location button. Once the listener from initListeners is attached,
        // this goes through onLocationClick to the permission request.
        userLocationText.performClick();
    }

    @Override
    protected void initListeners() {
        findView(R.id.tv_search).setOnClickListener(this::onSearchClick);
        userLocationText.setOnClickListener(this::onLocationClick);
        upText.setOnClickListener(this::onPrevClick);
        downText.setOnClickListener(this::onNextClick);
        locatorCarText.setOnClickListener(this::onCarClick);
        refreshText.setOnClickListener(this::onRefreshClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_locator;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Pairs with the EventBus register in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Becoming visible starts an immediate load, which then keeps polling. Hiding posts MSG_STOP
     * and clears pageVisible, so the next response does not queue another poll. A poll already
     * queued still runs once.
     */
    @Override
    public void onPageShow(boolean isShow, String mFrom) {
        super.onPageShow(isShow, mFrom);
        if (isAdded()) {
            if (isShow) {
                handler.sendEmptyMessage(MSG_REFRESH);
            } else {
                handler.sendEmptyMessage(MSG_STOP);
            }
            this.pageVisible = isShow;
        }
    }

    /**
     * The map view is paused and resumed along with the fragment; Umeng page timing is keyed by
     * the fragment's tag.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onPageStart(tag);
    }
}
