/*
 * Maps a menu position to its page fragment and caches each fragment, so repeated calls for the
 * same position return the same instance until release() empties the cache.
 */
package com.dev.lei.mode.event;

import com.dev.lei.mode.bean.MenuIndex;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.view.fragment.BaseFragment;
import com.dev.lei.view.fragment.CarLocationFragment;
import com.dev.lei.view.fragment.LocatorFragment;
import com.dev.lei.view.fragment.WindowFragment;

import java.util.WeakHashMap;

public class MenuFragmentFactory implements MenuIndex {

    private WeakHashMap<Integer, BaseFragment> cache = new WeakHashMap<>();

    public BaseFragment getPage(int menuPosition) {
        BaseFragment fragment = cache.get(menuPosition);
        if (fragment == null) {
            // Position 1 is built by CarFeatureChecker rather than by a fixed class; any position
            // outside 1 to 4, such as 0 or 7, falls back to a LocatorFragment that is cached under
            // that position's own key.
            switch (menuPosition) {
                case 1:
                    fragment = CarFeatureChecker.createFragment();
                    break;

                case 2:
                    fragment = new CarLocationFragment();
                    break;

                case 3:
                    fragment = new LocatorFragment();
                    break;

                case 4:
                    fragment = new WindowFragment();
                    break;

                default:
                    fragment = new LocatorFragment();
                    break;
            }

            cache.put(menuPosition, fragment);
        }

        return fragment;
    }


    /**
     * After clearing, the next getPage call for any position builds a fresh fragment.
     */
    public void release() {
        cache.clear();
    }
}
