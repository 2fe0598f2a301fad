package com.dev.lei.mode.bean;

/**
 * 消息分类：100 车辆报警，101 门锁报警，102 车辆操作记录，103 门锁操作记录，104 系统消息，105 优惠活动
 */
public interface NoticeType {

    /** 分类转成 api/Message/GetList 的 dataType：系统消息 1，优惠活动 2，车辆操作记录 3 */
    static int getApiType(int type) {
        switch (type) {
            case 104:
                return 1;
            case 105:
                return 2;
            case 102:
                return 3;
            default:
                return type;
        }
    }
}
