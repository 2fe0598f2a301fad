/*
 * Shows a rotating image banner of adverts and a contact button that opens the current advert's
 * redirect URL in a browser. loadAdverts asks AdvertManager for adverts, and its callback
 * showBanner stores the list and starts the banner. The page-change listener tracks the selected
 * index in position and shows the contact button only when that advert has a non-empty redirect
 * URL. Banner taps forward the index and advert to the listener, and release clears the list and
 * stops the banner.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AdvertBean;
import com.dev.lei.operate.AdvertManager;
import com.dev.lei.util.IntentUtils;
import com.dev.lei.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class Car19BannerView extends RelativeLayout {

    private Banner banner;
    private ImageView contactView;
    private OnBannerClickListener listener;
    /**
     * Index of the page last reported as selected, used by the contact button to find its advert.
     */
    private int position = 0;
    /**
     * Set only by showBanner, so the click and page callbacks rely on adverts having loaded first.
     */
    private List<AdvertBean> adverts;

    public Car19BannerView(Context context) {
        this(context, null);
    }

    public Car19BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Car19BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View inflate = inflate(context, R.layout.view_banner_19, this);
        banner = inflate.findViewById(R.id.banner_view);
        contactView = inflate.findViewById(R.id.iv_contact);
        // Hidden until adverts are shown.
        contactView.setVisibility(GONE);

        contactView.setOnClickListener(this::onContactClick);
        banner.setOnBannerListener(this::onBannerClick);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages at or past the list size are ignored, so the stored position and the
                // button visibility stay as they were.
                if (position < adverts.size()) {
                    Car19BannerView.this.position = position;
                    AdvertBean advertBean = adverts.get(Car19BannerView.this.position);
                    contactView.setVisibility(StringUtils.isEmpty(advertBean.getRedirectUrl()) ? GONE : VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void onContactClick(View view) {
        // Bounds check keeps a stale position from indexing past a list that has been cleared or
        // replaced.
        if (position >= 0 && position < adverts.size()) {
            ActivityUtils.startActivity(IntentUtils.getExplorerIntent(adverts.get(position).getRedirectUrl()));
        }
    }

    private void onBannerClick(int position) {
        if (listener != null) {
            listener.onBannerClick(position, adverts.get(position));
        }
    }

    /**
     * Receives adverts through the AdvertManager callback. The list reference is kept as is, so
     * release later clears this same list object.
     */
    private void showBanner(List<AdvertBean> list) {
        this.adverts = list;
        List<String> imgList = new ArrayList<>();
        for (AdvertBean advertBean : list) {
            imgList.add(advertBean.getImageUrl());
        }
        // Shown unconditionally here, then updated per page by the page-change listener.
        contactView.setVisibility(VISIBLE);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片网址或地址的集合
        banner.setImages(imgList);
        //设置轮播的动画效果
        banner.setBannerAnimation(Transformer.Accordion);
        //设置轮播间隔时间
        banner.setDelayTime(4000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    public void release() {
        // Clearing makes later contact clicks fail the bounds check instead of opening a link.
        if (adverts!=null){
            adverts.clear();
        }
        if (banner != null) {
            banner.releaseBanner();
        }
    }

    public void loadAdverts() {
        AdvertManager.getInstance().loadAdverts(this::showBanner);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position,AdvertBean advert);
    }
}
