/*
 * Row model for a multi-type list. The constructor maps an ItemEvent code to a drawable icon and a
 * string title resource. The right icon defaults to a back-arrow mipmap, and getItemType reports
 * typeItem so the adapter can choose a layout. The setters can overwrite any of these after
 * construction.
 */
package com.dev.lei.mode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dev.lei.R;

/**
 * Implementing ItemEvent brings its constants into scope, which lets the switch below use them
 * unqualified.
 */
public class ItemData implements MultiItemEntity, ItemEvent {

    /**
     * Title holds a string resource id, not text, so it must be resolved through Resources before
     * display.
     */
    private int title;
    private int leftRes;
    private int eventType;
    private int rightRes = R.mipmap.icon_back_right;

    /**
     * Unless setTypeItem changes it, 10 is what getItemType returns, so the adapter must have a
     * layout registered for type 10.
     */
    private int typeItem = 10;

    public int getEventType() {
        return eventType;
    }

    public int getLeftRes() {
        return leftRes;
    }

    public int getRightRes() {
        return rightRes;
    }

    public int getTitle() {
        return title;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setLeftRes(int leftRes) {
        this.leftRes = leftRes;
    }

    public void setRightRes(int rightRes) {
        this.rightRes = rightRes;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    /**
     * new ItemData(SHARE) gives icon_share and R.string.share. A code outside the eight cases
     * matches no branch and leaves leftRes and title at 0, which is not a valid resource id.
     */
    public ItemData(int eventType) {
        this.eventType = eventType;
        switch (eventType) {

            case CAR_MANAGER:
                leftRes = R.drawable.iv_car_manager_icon;
                title = R.string.car_manager;
                break;
            case GENERAL:
                leftRes = R.drawable.icon_common_set;
                title = R.string.common_set;
                break;
            case ABOUT_US:
                leftRes = R.drawable.icon_about_us;
                title = R.string.about;
                break;
            case ONE_KEY_PHONE:
                leftRes = R.drawable.icon_one_key_phone;
                title = R.string.one_key_phone;
                break;
            case FEEDBACK:
                leftRes = R.drawable.icon_feedback;
                title = R.string.feedback;
                break;
            case SHARE:
                leftRes = R.drawable.icon_share;
                title = R.string.share;
                break;
            case EXIT:
                leftRes = R.drawable.icon_quit;
                title = R.string.quit;
                break;
            // This row uses the same icon_share drawable as SHARE, so only the title tells the two
            // rows apart.
            case HELP_DOCUMENT:
                leftRes = R.drawable.icon_share;
                title = R.string.help_document;
                break;
        }
    }

    public int getTypeItem() {
        return typeItem;
    }

    public void setTypeItem(int typeItem) {
        this.typeItem = typeItem;
    }

    /**
     * This reads the same field as getTypeItem, so setTypeItem changes the layout type the adapter
     * sees.
     */
    @Override
    public int getItemType() {
        return typeItem;
    }
}
