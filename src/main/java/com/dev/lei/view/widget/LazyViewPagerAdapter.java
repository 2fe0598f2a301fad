/*
 * Page adapter for plain Views. instantiateItem only creates a page and parks it in items.
 * obtainPrimaryItem adds the page to the container the first time it is needed and marks it with a
 * position tag. Pages are never removed afterwards, because destroyItem does nothing.
 */
package com.dev.lei.view.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class LazyViewPagerAdapter extends LazyPagerAdapter<View> {


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //已添加的item保持在容器中
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private String attachTag(int position) {
        // For example, position 3 gives "Attach #3 to ViewPager", which is the tag used to find an
        // already attached page.
        return String.format("Attach #%d to ViewPager", position);
    }

    @Override
    public View obtainPrimaryItem(ViewGroup container, int position) {
        // An already tagged page is returned as is. Otherwise, the page parked by instantiateItem
        // is tagged, added and dropped from items, so a position is attached at most once.
        // instantiateItem must have run for the position before this call.
        View view = container.findViewWithTag(attachTag(position));
        if (view == null) {
            view = items.get(position);
            view.setTag(attachTag(position));
            container.addView(view);
            items.remove(position);
        }
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItem(container, position);
        items.put(position, view);
        return view;
    }
}
