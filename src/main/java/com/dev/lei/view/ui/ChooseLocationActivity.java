/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. Location fixes recenter
 * the map, and each finished move turns the screen centre into centerLatLng. It then
 * reverse-geocodes that point into a paged list of nearby places. Search mode runs a keyword POI
 * search around the same centre into a second list. Each list keeps its own page number and
 * has-more flag, reset to page 0 on a new centre or keyword. The checked item of the visible list
 * is sent back with result code 17.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AddressBean;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.CarAddressAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置界面
 *
 */
public class ChooseLocationActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener {
    /**
     * Result code passed to setResult; the caller compares it to tell that an address came back.
     */
    public final static int ADDRESS_RESULT_CODE = 17;

    private TitleBar titleBar;
    private MapView mapView;
    private RecyclerView nearbyList;
    private CarAddressAdapter nearbyAdapter;

    // 地图相关
    private BaiduMap baiduMap;
    /**
     * Coordinates under the map status target's screen point. Both searches query around it, so it
     * is null until the first map move is handled.
     */
    private LatLng centerLatLng;
    private GeoCoder geoCoder;
    private LocationHelper locationHelper;

    // 搜索相关
    private LinearLayout searchLayout;
    private RelativeLayout searchButtonLayout;
    private EditText keywordEdit;
    private RecyclerView searchList;
    private CarAddressAdapter searchAdapter;
    /**
     * Picks which adapter finishWithAddress reads the checked item from.
     */
    private int searchMode; // 0: 表示未搜索模式; 1: 表示搜索模式

    /**
     * Trimmed search-box text, kept so load-more pages query the same keyword.
     */
    private String keyword = "";
    private PoiSearch poiSearch;
    /**
     * Next POI page to request. At 0 the reply replaces the search list instead of appending to
     * it.
     */
    private int poiPageNum;
    private boolean poiHasMore;
    private int nearbyPageNum = 0;
    private boolean nearbyHasMore;
    /**
     * Page size for reverse geocoding. A reply with at least this many places is read as a sign
     * that another page exists.
     */
    private int pageSize = 20;


    /**
     * Only the visible list counts, so an item checked in the hidden list is ignored. Without a
     * checked item no result is set, and the caller gets RESULT_CANCELED.
     */
    private void finishWithAddress() {
        CarAddressAdapter adapter = searchMode == 0 ? nearbyAdapter : searchAdapter;
        AddressBean address = adapter.getCheckedItem();
        if (address != null) {
            Intent intent = new Intent();
            // The LatLng goes under "Address" and the name under "addressName"; the caller must
            // read the same keys.
            intent.putExtra("Address", address.getLatLng());
            intent.putExtra("addressName", address.getName());
            setResult(ADDRESS_RESULT_CODE, intent);
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        mapView = (MapView) findView(R.id.map_view);
        nearbyList = (RecyclerView) findView(R.id.rv_list);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
        searchButtonLayout = (RelativeLayout) findView(R.id.rl_search_btn);
        keywordEdit = (EditText) findView(R.id.et_keyword);
        searchList = (RecyclerView) findView(R.id.rv_search);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.business_address), true, new TitleBar.TextAction(getString(R.string.confirm)) {
            @Override
            public void performAction(View view) {
                finishWithAddress();
            }
        });

        nearbyAdapter = new CarAddressAdapter();
        searchAdapter = new CarAddressAdapter();
        nearbyList.setAdapter(nearbyAdapter);
        searchList.setAdapter(searchAdapter);
        searchList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        nearbyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Load more is switched on explicitly only for the search list. Each list's listener
        // fetches the page its own page counter points to.
        searchAdapter.getLoadMoreModule().setEnableLoadMore(true);
        nearbyAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            requestNearbyAddresses();
        });
        searchAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            searchPoi();
        });

        initMap();
        searchButtonLayout.setOnClickListener(view -> onSearchClick(view));
        findViewById(R.id.tv_cancel).setOnClickListener(view -> onCancelSearchClick(view));

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit restarts the search at page 0. For example, typing "ca" after "c"
                // sends a fresh first-page query whose results replace the old ones.
                String keyword = editable.toString().trim();
                ChooseLocationActivity.this.keyword = keyword;
                // Empty text clears the results and ends load more, so no query is sent without a
                // keyword.
                if (StringUtils.isEmpty(keyword)) {
                    searchAdapter.setNewData(new ArrayList<>());
                    searchAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    poiPageNum = 0;
                    searchPoi();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishWithAddress();
        // Stops location, then releases the geocoder and the map. The null checks cover the case
        // where initMap returned early or the map never finished loading.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        // With baiduMap null, any later onMapStatusChangeFinish call returns at once.
        baiduMap = null;
    }

    //==============地图相关方法 开始================

    private void initMap() {
        // If the view has no map, nothing else is set up: no location, no geocoder, and both lists
        // stay empty.
        baiduMap = mapView.getMap();
        if (baiduMap == null) {
            return;
        }
        locationHelper = new LocationHelper();
        locationHelper.register(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Every fix recenters the map, and moveMapTo then starts a fresh nearby lookup for
                // that point.
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                moveMapTo(latLng);
            }
        });
        // Map-move listening, location and the geocoder start only after the map has loaded, so
        // the projection used in onMapStatusChangeFinish is ready.
        baiduMap.setOnMapLoadedCallback(() -> initGeoCoder());
    }

    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
            // Replies can arrive after the user has left; adapter updates are skipped then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            List<PoiInfo> poiList = geoCodeResult.getPoiList();
            List<AddressBean> addressList = new ArrayList<>();
            if (poiList != null) {

                // A full page counts as "may have more". For example, 20 places keep load more
                // open, while 7 end it.
                nearbyHasMore = poiList.size() >= pageSize;
                for (PoiInfo poi : poiList) {
                    addressList.add(new AddressBean(poi.name, poi.address, false, poi.location));
                }
            } else {
                nearbyHasMore = false;
            }
            // Page 0 replaces the list and later pages append, so a new centre drops the old
            // places.
            if (nearbyPageNum == 0) {
                nearbyAdapter.setNewData(addressList);
            } else {
                nearbyAdapter.addData(addressList);
            }

            if (nearbyHasMore) {
                // The page number advances only after a full page, so the next load-more asks for
                // the following page.
                nearbyPageNum++;
                nearbyAdapter.getLoadMoreModule().loadMoreComplete();
            } else {
                nearbyAdapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    };

    private void initGeoCoder() {
        baiduMap.setOnMapStatusChangeListener(this);
        locationHelper.start();
        // 定位相关
        geoCoder = GeoCoder.newInstance();
        // requestNearbyAddresses uses this geocoder, and its replies reach geoCoderListener.
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    private void onSearchClick(View view) {
        setSearchMode(true);
    }

    private void onCancelSearchClick(View view) {
        setSearchMode(false);
    }

    private void requestNearbyAddresses() {
        // Asks for one page of places within 8000 meters of centerLatLng, using the current
        // nearbyPageNum and pageSize. Results arrive in geoCoderListener.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .newVersion(1)
                .location(centerLatLng)
                .pageNum(nearbyPageNum)
                .pageSize(pageSize)
                .radius(8000)
        );
    }

    /**
     * Creates PoiSearch on the first query and reuses it afterwards, so its listener is registered
     * once.
     */
    private void searchPoi() {
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult result) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    List<AddressBean> addressList = new ArrayList<>();
                    // Only an error-free reply adds rows. Errors other than not-found are shown in
                    // a toast, and the list update below runs in every case.
                    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        List<PoiInfo> poiList = result.getAllPoi();
                        poiHasMore = false;
                        if (poiList != null && poiList.size() > 0) {
                            for (PoiInfo poi : poiList) {
                                addressList.add(new AddressBean(poi.name, poi.address, false, poi.location));
                            }
                            // Here 10 or more results count as a full page, independent of
                            // pageSize. For example, 10 results keep load more open and 9 end it.
                            poiHasMore = addressList.size() >= 10;
                        }
                    } else {
                        poiHasMore = false;
                        if (result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                            ToastUtils.showShort("搜索失败:" + result.error);
                        }
                    }
                    // Same replace-or-append rule as the nearby list, keyed on poiPageNum.
                    if (poiPageNum == 0) {
                        searchAdapter.setNewData(addressList);
                    } else {
                        searchAdapter.addData(addressList);
                    }
                    if (poiHasMore) {
                        searchAdapter.getLoadMoreModule().loadMoreComplete();
                        poiPageNum++;
                    } else {
                        searchAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                }

                @Override
                public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                }
            });
        }
        // Searches for the keyword within 50 * 1000 = 50000 meters of the map centre, at the
        // current page.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .location(centerLatLng)
                .radius(50 * 1000)
                .keyword(keyword)
                .pageNum(poiPageNum));
    }

    /**
     * Moves the map and zooms to level 17. It then calls the finish handler directly so the nearby
     * list refreshes for the new centre.
     */
    private void moveMapTo(LatLng latLng) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder()
                        .target(latLng)
                        .zoom(17f)
                        .build());
        baiduMap.setMapStatus(mapStatusUpdate);
        onMapStatusChangeFinish(baiduMap.getMapStatus());
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (baiduMap == null) {
            return;
        }
        // The target's screen point is turned back into coordinates through the map's current
        // projection.
        Point mapCenterPoint = mapStatus.targetScreen;
        centerLatLng = baiduMap.getProjection().fromScreenLocation(mapCenterPoint);
        // A new centre restarts the nearby list at page 0 and assumes more pages until a reply
        // says otherwise.
        nearbyPageNum = 0;
        nearbyHasMore = true;
        requestNearbyAddresses();
    }

    //==============地图相关方法 结束================

    //=========== 列表和搜索相关方法 开始 =====================

    private void setSearchMode(boolean searching) {
        // 1 while searching and 0 otherwise, matching the values noted on searchMode.
        searchMode = searching ? 1 : 0;

        // 隐藏或显示列表
        searchList.setVisibility(searching ? View.VISIBLE : View.GONE);
        nearbyList.setVisibility(searching ? View.GONE : View.VISIBLE);
        // 隐藏或显示搜索区域
        searchLayout.setVisibility(searching ? View.VISIBLE : View.GONE);
        searchButtonLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
        // 启用或禁用编辑框的输入
        keywordEdit.setEnabled(searching);
        if (searching) {
            keywordEdit.requestFocus();
            keywordEdit.findFocus();
            KeyboardUtils.showSoftInput(keywordEdit);
        } else {
            // Clearing the text fires afterTextChanged with empty input, which empties the search
            // list and ends its load more.
            keywordEdit.setText("");
            KeyboardUtils.hideSoftInput(keywordEdit);
        }
    }

    //=========== 列表和搜索相关方法 结束 =====================

    // ============ 生命周期相关方法  开始 ===============

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page and session tracking; onPause closes each with the matching end call.
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
        // The MapView is given the activity's resume and pause so it follows the screen's
        // lifecycle.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    // ============ 生命周期相关方法  结束 ===============
}
