/*
 * Builds picker entries that pair a display label with an int value; getPickerViewText shows the
 * label. The three static generators all start from genData, which makes values 0 to 59 labelled
 * with a unit suffix. The day list then puts an extra entry with value -1 in front, and the minute
 * list drops the value-0 entry.
 */
package com.dev.lei.mode.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class DoorValidityBean implements IPickerViewData {

    private final int value;
    private final String name;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public DoorValidityBean(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Produces 60 entries with values 0 through 59; each label is the number followed by the
     * suffix, so i = 5 gives the label "5" + dw.
     */
    private static List<DoorValidityBean> genData(String dw) {
        List<DoorValidityBean> data = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            data.add(new DoorValidityBean(i + dw, i));
        }
        return data;
    }

    public static List<DoorValidityBean> genDayData() {
        List<DoorValidityBean> data = genData("天");
        // Inserting at index 0 shifts every generated entry up by one, so the list holds 61 items
        // and picker index i holds value i - 1.
        data.add(0, new DoorValidityBean("永久", -1));
        return data;
    }

    public static List<DoorValidityBean> genHourData() {
        return genData("小时");
    }

    public static List<DoorValidityBean> genMinData() {
        List<DoorValidityBean> data = genData("分钟");
        // Removing index 0 drops the value-0 entry, leaving 59 items where index i holds value i +
        // 1.
        data.remove(0);
        return data;
    }


}
