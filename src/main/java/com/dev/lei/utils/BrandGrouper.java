/*
 * Turns brand models into ContactBean entries and returns them sorted by their index string.
 */
package com.dev.lei.utils;

import com.dev.lei.mode.bean.BrandModel;
import com.dev.lei.mode.bean.ContactBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrandGrouper {
    public static List<ContactBean> toContacts(List<BrandModel> brandModels){
        List<ContactBean> brandModelIdList = new ArrayList<>();
        for (BrandModel brandModel : brandModels) {
            String initial = brandModel.getInitial();
            brandModelIdList.add(new ContactBean(brandModel.getLogo(), initial, brandModel.getName(),brandModel.getBrandModelId()));
        }
        // Collections.sort is stable, so entries with an equal index keep their input order; two
        // brands under the same index stay in the order given.
        Collections.sort(brandModelIdList, (o1, o2) ->
                o1.getIndex().compareTo(o2.getIndex()));
        return brandModelIdList;
    }
}
