package com.dev.lei.view.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 懒加载的 Fragment 适配器：instantiateItem 只记录页面，
 * 真正显示（或被 LazyViewPager 预显示）时才 add 到容器
 */
public abstract class LazyFragmentPagerAdapter extends LazyPagerAdapter<Fragment> {

    /** 页面标题 */
    public interface TitleProvider {
        int getTitleResId();
    }

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    protected abstract Fragment getItem(ViewGroup container, int position);

    public long getItemId(int position) {
        return position;
    }

    private static String makeTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = makeTag(container.getId(), getItemId(position));
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            beginTransaction().attach(fragment);
        } else {
            fragment = createItem(container, position);
            items.put(position, fragment);
        }
        if (fragment != getPrimaryItem()) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    protected Fragment createItem(ViewGroup container, int position) {
        return getItem(container, position);
    }

    @Override
    protected Fragment obtainPrimaryItem(ViewGroup container, int position) {
        Fragment fragment = items.get(position);
        if (fragment != null) {
            String tag = makeTag(container.getId(), getItemId(position));
            if (!fragment.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
                beginTransaction().add(container.getId(), fragment, tag);
            }
            items.remove(position);
            return fragment;
        }
        return getPrimaryItem();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment old = getPrimaryItem();
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        if (fragment != old) {
            if (old != null) {
                old.setMenuVisibility(false);
            }
            fragment.setMenuVisibility(true);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        items.remove(position);
        Fragment fragment = (Fragment) object;
        if (fragment.isAdded()) {
            beginTransaction().detach(fragment);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction beginTransaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }
}
