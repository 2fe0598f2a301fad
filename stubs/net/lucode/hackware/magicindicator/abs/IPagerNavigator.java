// Stand-in for MagicIndicator's IPagerNavigator: the view inside a MagicIndicator that follows the pager.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** 被 MagicIndicator.setNavigator 装入时调用 */
    void onAttachToMagicIndicator();
}
