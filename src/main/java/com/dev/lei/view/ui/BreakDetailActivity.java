/*
 * Shows the violations of one car, which arrives as the "CarInfoBean" intent extra sent by
 * BreakActivity. initData creates the presenter and the adapter, then asks the presenter to load
 * violations by the car's id. The presenter answers through the View2 callbacks: showIllegalList
 * fills the list, and showError shows the error page with a retry that re-requests the same car
 * id. Views come from ButterKnife.bind in initListener.
 */
package com.dev.lei.view.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.IllegalInfoBean;
import com.dev.lei.mvp.contract.BreakDetailContract;
import com.dev.lei.mvp.presenter.BreakDetailPresenter;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.CarBreakAdapter;
import com.dev.lei.view.widget.ErrorPager;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BreakDetailActivity extends BaseActivity implements BreakDetailContract.View2 {

    @BindView(R.id.rv_list)
    RecyclerView recyle;
    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.error_page)
    ErrorPager error_page;
    private BreakDetailContract.Presenter presenter;
    private CarBreakAdapter adapter;
    private CarInfoBean carInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_break_acitivity2;
    }

    @Override
    protected void initListener() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        TitleBarUtil.setTitleBar(title_bar,getString(R.string.title_break),true,null);
        // the presenter registers itself through setPresenter
        new BreakDetailPresenter(this);
        adapter = new CarBreakAdapter();
        recyle.setLayoutManager(new LinearLayoutManager(this));
        // If the extra is missing, carInfo is null and the next line throws a
        // NullPointerException.
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("CarInfoBean");
        // presenter must already be set by the constructor call above, or this line throws before
        // the adapter is attached.
        presenter.loadIllegalList(carInfo.getCarId());
        recyle.setAdapter(adapter);

    }

    @Override
    public void setPresenter(BreakDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    /**
     * Hides any earlier error or empty page first, so a retry that succeeds clears the error view.
     */
    @Override
    public void showIllegalList(List<IllegalInfoBean>i) {
        error_page.hide();
        if(i.size() == 0){
            // An empty result shows the no-violation hint and still passes the empty list to the
            // adapter.
            error_page.setEmptyTextRes(R.string.hint_no_break).show();
        }
        adapter.setNewData(i);

    }

    @Override
    public void showError(int errCode, String errMsg) {
        // The retry listener reuses carInfo, so it always reloads the car that opened this screen.
        error_page.setErrorText(errMsg).setOnRetryListener(view -> retryLoad(view)).show();
        dismissLoading();
    }

    /**
     * Ignores the view and repeats the initial request. The result arrives again through
     * showIllegalList or showError.
     */
    private void retryLoad(View view){
        presenter.loadIllegalList(carInfo.getCarId());
    }
}
