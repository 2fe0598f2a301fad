/*
 * Builds and holds the configurable device parameters that a picker screen lists, each keyed by a
 * four-digit hex address string from 4660 to 469F. Each of the four static buildSet methods
 * returns sixteen entries in address order, and each entry is made by getV from its labels. getV
 * numbers the labels by their position, so that a label's position gives its code. Each entry
 * keeps its option list and its currently chosen option, and callers read or replace both through
 * the getters and setters.
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One configurable parameter: its address, its display name, the options the user may pick from,
 * and the option now chosen.
 */
public class ParamXXWZ {
    /**
     * Pickable options; each PickerData pairs a display label with a two-character code string
     * such as "30" or "00".
     */
    private List<PickerData> list;
    /**
     * Every instance starts with this option, code "00", until setCurrent replaces it. For the
     * entries from buildSet4 the lists carry no "00" option, so this starting value matches none
     * of the listed ones.
     */
    private PickerData current = new PickerData("未设置", "00");
    /**
     * Hex address without a prefix, such as "4660"; the builders use it as the key of the
     * parameter.
     */
    private String addr;

    /**
     * Display label shown next to the picker; it is not unique, since several entries share the
     * same name.
     */
    private String name;

    /**
     * Stores the given list itself rather than a copy, so later changes to that list, including
     * the one getV makes after calling this constructor, show through getList.
     */
    public ParamXXWZ(String addr, String name, List<PickerData> list) {
        this.name = name;
        this.list = list;
        this.addr = addr;
    }

    /**
     * Every entry here is built with addDefault true, so each option list ends with the "00"
     * option after its numbered options.
     */
    public static List<ParamXXWZ> buildSet1() {//0x4660-0x466F
        List<ParamXXWZ> list = new ArrayList<>();
        // The empty sixth label is skipped but still uses up its position, so this entry gets
        // codes 30, 31, 32, 33, 34 and 36, then "00"; code 35 never appears.
        ParamXXWZ parami4660 = getV("4660", "锁门方式"
                , true
                , "一次锁门"
                , "二次锁门"
                , "预激活+一次锁门"
                , "预激活+二次锁门"
                , "一次长锁门"
                , ""
                , "预激活+一次长锁门");

        ParamXXWZ parami4661 = getV("4661", "解锁方式"
                , true
                , "一次解锁"
                , "二次解锁"
                , "预激活+一次解锁"
                , "预激活+二次解锁"
                , "一次长解锁"
                , ""
                , "预激活+一次长解锁");

        ParamXXWZ parami4662 = getV("4662", "开后背箱"
                , true
                , "一次后备箱"
                , "二次后备箱"
                , "预激活+一次后备箱-"
                , "预激活+二次后备箱"
                , "一次长后备箱"
                , ""
                , "预激活+一次长后备箱");
        // Only three labels, so the codes are 30, 31 and 32, followed by "00".
        ParamXXWZ parami4663 = getV("4663", "启动时间"
                , true
                , "启动时间正常（默认）"
                , "启动时间加长1"
                , "启动时间加长2"
        );

        ParamXXWZ parami4664 = getV("4664", "门边输出延时"
                , true
                , "待定1"
                , "待定2"
                , "待定3"
                , "待定4"
                , "门边延时加长"
                , "待定6");

        ParamXXWZ parami4665 = getV("4665", "数据控制车辆方式"
                , true
                , "无限制（默认）"
                , "OFF状态无数据控制");

        ParamXXWZ parami4666 = getV("4666", "PKERKE功能切换"
                , true
                , "无切换功能-"
                , "按开门切换RKEPKE-31"
                , "长按功能+开锁键切换PKERKE（默认）"
        );

        ParamXXWZ parami4667 = getV("4667", "4667-待定"
                , true
                , "待定1（默认）"
                , "待定2");

        ParamXXWZ parami4668 = getV("4668", "JEEP油路检测模式"
                , true
                , "正常检测（默认）"
                , "JEEP油路检测模式"
        );

        ParamXXWZ parami4669 = getV("4669", "ACC延时"
                , true
                , "无延时（默认）"
                , "ACC延时（老迈腾）"
        );

        ParamXXWZ parami466A = getV("466A", "ON供电加长"
                , true
                , "供电正常（默认）"
                , "供电加长");

        ParamXXWZ parami466B = getV("466B", "数据锁状态"
                , true
                , "状态跟随APP（默认）"
                , "数据锁状态"
        );

        ParamXXWZ parami466C = getV("466C", "P档检测"
                , true
                , "无检测（默认）"
                , "P档检测"
        );

        ParamXXWZ parami466D = getV("466D", "门边递减"
                , true
                , "门边有递减"
                , "门边无递减"
        );


        ParamXXWZ parami466E = getV("466E", "锁状态递减"
                , true
                , "锁状态有递减"
                , "锁状态无递减(默认)"
        );

        ParamXXWZ parami466F = getV("466F", "APP解锁后RKE"
                , true
                , "根据遥控器类型"
                , "APP解锁后RKE模式(默认)"
        );

        // The list order follows the addresses upward, so index k in the result holds address 4660
        // plus k in hex.
        list.add(parami4660);
        list.add(parami4661);
        list.add(parami4662);
        list.add(parami4663);
        list.add(parami4664);
        list.add(parami4665);
        list.add(parami4666);
        list.add(parami4667);
        list.add(parami4668);
        list.add(parami4669);
        list.add(parami466A);
        list.add(parami466B);
        list.add(parami466C);
        list.add(parami466D);
        list.add(parami466E);
        list.add(parami466F);
        return list;
    }

    //0x4670-0x467F
    public static List<ParamXXWZ> buildSet2() {
        // Same layout as buildSet1: sixteen entries, addresses 4670 to 467F, each with a trailing
        // "00" option.
        List<ParamXXWZ> list = new ArrayList<>();
        ParamXXWZ parami4670 = getV("4670", "机械钥匙/原车一键"
                , true
                , "机械钥匙"
                , "原车一键");

        ParamXXWZ parami4671 = getV("4671", "门边报警"
                , true
                , "门边报警开"
                , "门边报警关");

        ParamXXWZ parami4672 = getV("4672", "遥控器遥控启动方式"
                , true
                , "OFF状态直接长按锁门启动"
                , "锁门3S内长按锁门启动（默认）");

        ParamXXWZ parami4673 = getV("4673", "遥控熄火锁门次数"
                , true
                , "遥控熄火锁门一次（默认）"
                , "遥控熄火锁门二次"
                , "遥控熄火锁门三次");
        ParamXXWZ parami4674 = getV("4674", "锁门OFF状态下供电"
                , true
                , "锁门OFF状态供电（默认）"
                , "锁门OFF状态不供电（欧蓝德）");

        ParamXXWZ parami4675 = getV("4675", "车门类型"
                , true
                , "正常（默认）"
                , "MPV");
        ParamXXWZ parami4676 = getV("4676", "油泵信号为解防信号"
                , true
                , "原车一键默认"
                , "油泵为解防信号");

        ParamXXWZ parami4677 = getV("4677", "遥控器供电方式"
                , true
                , "解防供电（默认）"
                , "解防后踩刹车供电");

        // Three labels give codes 30, 31 and 32, so this entry has four options in all.
        ParamXXWZ parami4678 = getV("4678", "467c启用-备用转速数据"
                , true
                , "备用转速数据（默认）"
                , "激活467C设置"
                , "默认");

        ParamXXWZ parami4679 = getV("4679", "待定"
                , true
                , "（默认）"
                , "待定2");

        ParamXXWZ parami467A = getV("467A", "线控遥控器控制设置"
                , true
                , "ON线控OFF遥控器控制"
                , "线控遥控器同时（默认）");

        ParamXXWZ parami467B = getV("467B", "遥控启动开锁熄火"
                , true
                , "开锁不熄火（默认）"
                , "开锁熄火");


        ParamXXWZ parami467C = getV("467C", "门把手功能"
                , true
                , "门把手上锁熄火（默认）"
                , "门把手上锁开锁行车");

        ParamXXWZ parami467D = getV("467D", "待定"
                , true
                , "有卡模式"
                , "无卡模式（默认）");
        ParamXXWZ parami467E = getV("467E", "断网休眠"
                , true
                , "断网休眠"
                , "断网不休眠（默认）");

        ParamXXWZ parami467F = getV("467F", "待定"
                , true
                , "ID在SIM卡（默认）"
                , "ID在主机");
        // Added in address order, so the position in the returned list matches the low hex digit
        // of the address.
        list.add(parami4670);
        list.add(parami4671);
        list.add(parami4672);
        list.add(parami4673);
        list.add(parami4674);
        list.add(parami4675);
        list.add(parami4676);
        list.add(parami4677);
        list.add(parami4678);
        list.add(parami4679);
        list.add(parami467A);
        list.add(parami467B);
        list.add(parami467C);
        list.add(parami467D);
        list.add(parami467E);
        list.add(parami467F);

        return list;
    }

    //0x4680-0x468F
    public static List<ParamXXWZ> buildSet3() {
        // Sixteen entries for addresses 4680 to 468F, all built with the trailing "00" option.
        List<ParamXXWZ> list = new ArrayList<>();
        // Four labels give codes 30 to 33; the first label's code is 30, not 00, so it is a
        // separate choice from the trailing "00" option.
        ParamXXWZ parami4680 = getV("4680", "重启"
                , true
                ,"默认"
                ,"重启蓝牙"
                ,"重启GSM模块"
                ,"重启主机");

        ParamXXWZ parami4681 = getV("4681", "无油路检测模式"
                , true
                ,"有油路检测"
                ,"无油路检测");

        ParamXXWZ parami4682 = getV("4682", "开门转向灯提示"
                , true
                ,"无开门转向灯提示"
                ,"有开门转向灯提示");

        ParamXXWZ parami4683 = getV("4683", "车门开不锁车门"
                , true
                ,"车门开锁车门"
                ,"车门开不锁车门无提示"
                ,"车门开不锁车门喇叭提示");

        ParamXXWZ parami4684 = getV("4684", "遥控启动PKE使能"
                , true
                ,"遥控启动PKE关闭"
                ,"遥控启动PKE使能");

        ParamXXWZ parami4685 = getV("4685", "遥控器选择"
                , true
                ,"PKE遥控器"
                ,"通用防盗遥控器");

        ParamXXWZ parami4686 = getV("4686", "老款Q5模式"
                , true
                ,"通用模式"
                ,"老款Q5模式");

        ParamXXWZ parami4687 = getV("4687", "长按开锁降窗"
                , true
                ,"降窗关闭"
                ,"降窗打开");

        ParamXXWZ parami4688 = getV("4688", "启动断电设置"
                , true
                ,"ACCON2断电"
                ,"ACC不断"
                ,"ON2不断"
                ,"ACCON2不断");

        ParamXXWZ parami4689 = getV("4689", "待定"
                , true
                ,"待定1"
                ,"待定2");
        ParamXXWZ parami468A = getV("468A", "待定"
                , true
                ,"待定1"
                ,"待定2");
        ParamXXWZ parami468B = getV("468B", "待定"
                , true
                ,"待定1"
                ,"待定2");
        ParamXXWZ parami468C = getV("468C", "待定"
                , true
                ,"待定1"
                ,"待定2");
        ParamXXWZ parami468D = getV("468D", "长按开锁功能"
                , true
                ,"关闭"
                ,"使能");

        ParamXXWZ parami468E = getV("468E", "长按锁门功能"
                , true
                ,"关闭"
                ,"使能");

        ParamXXWZ parami468F = getV("468F", "遥控启动使能"
                , true
                ,"关闭"
                ,"使能");

        // Same address-ordered layout as the other builders.
        list.add(parami4680);
        list.add(parami4681);
        list.add(parami4682);
        list.add(parami4683);
        list.add(parami4684);
        list.add(parami4685);
        list.add(parami4686);
        list.add(parami4687);
        list.add(parami4688);
        list.add(parami4689);
        list.add(parami468A);
        list.add(parami468B);
        list.add(parami468C);
        list.add(parami468D);
        list.add(parami468E);
        list.add(parami468F);

        return list;
    }

    //0x4690-0x469F
    public static List<ParamXXWZ> buildSet4() {
        // Every entry in this set passes addDefault false, so none of these option lists has a
        // "00" option and the user can only pick numbered codes.
        List<ParamXXWZ> list = new ArrayList<>();
        ParamXXWZ parami4690 = getV("4690", "静音模式"
                , false
                , "有声模式"
                , "静音模式");

        ParamXXWZ parami4691 = getV("4691", "锁门升窗"
                , false
                , "关"
                , "有ON后锁门升窗"
                , "自动开锁后升窗"
                , "每次锁后升窗");

        ParamXXWZ parami4692 = getV("4692", "遥控器遥控启动时长"
                , false
                , "遥控启动5分钟"
                , "遥控启动10分钟"
                , "遥控启动15分钟"
                , "遥控启动20分钟"
                , "遥控启动30分钟"
                , "遥控启动40分钟");

        // The first three labels are empty, so only codes 33, 34 and 35 are listed; skipped
        // positions keep later codes fixed.
        ParamXXWZ parami4693 = getV("4693", "本田锁门升窗间隔"
                , false
                , ""
                , ""
                , ""
                , "本田锁门升窗间隔1"
                , "本田锁门升窗间隔2"
                , "本田锁门升窗间隔3");

        // Four labels, so codes 30 to 33 with no trailing "00" option.
        ParamXXWZ parami4694 = getV("4694", "刹车落锁熄火开锁"
                , false
                , "无"
                , "有熄火开锁"
                , "有刹车落锁熄火开锁"
                , "有刹车落锁熄火开锁A");

        ParamXXWZ parami4695 = getV("4695", "启动设防"
                , false
                , "不设防"
                , "设防");

        ParamXXWZ parami4696 = getV("4696", "ON启动顺序"
                , false
                , "ON启动-启动"
                , "ON锁门启动-启动锁门"
                , "开锁ON锁门启动-开锁启动锁门"
                , "开锁锁门启动（原车一键）"
                , "开锁锁门启动2（原车一键）");

        ParamXXWZ parami4697 = getV("4697", "启动等待时间"
                , false
                , "等待3S"
                , "等待6S"
                ,  "等待9S");

        ParamXXWZ parami4698 = getV("4698", "一键ACCON"
                , false
                , "一键ON"
                , "一键ACC");

        ParamXXWZ parami4699 = getV("4699", "升窗模式"
                , false
                , "丰田数据升窗"
                , "大众数据升窗"
                , "本田锁线升窗"
                , "大众锁线升窗");

        ParamXXWZ parami469A = getV("469A", "升窗供电"
                , false
                , "不供电"
                , "供电");

        ParamXXWZ parami469B = getV("469B", "开锁供电"
                , false
                , "不供电"
                , "供电");

        ParamXXWZ parami469C = getV("469C", "待定"
                , false
                , "门边输出"
                , "转向灯输出");

        ParamXXWZ parami469D = getV("469D", "限制启动"
                , false
                , "解锁随时可以启动"
                , "解锁40S内可以启动");

        ParamXXWZ parami469E = getV("469E", "自动加锁"
                , false
                , "解锁后40S后不自锁"
                , "解锁后40S内不打开车门自锁");

        ParamXXWZ parami469F = getV("469F", "PKERKE模式"
                , false
                , "RKE模式"
                , "PKE模式");

        // Added in address order, 4690 first and 469F last.
        list.add(parami4690);
        list.add(parami4691);
        list.add(parami4692);
        list.add(parami4693);
        list.add(parami4694);
        list.add(parami4695);
        list.add(parami4696);
        list.add(parami4697);
        list.add(parami4698);
        list.add(parami4699);
        list.add(parami469A);
        list.add(parami469B);
        list.add(parami469C);
        list.add(parami469D);
        list.add(parami469E);
        list.add(parami469F);

        return list;
    }


    /**
     * Builds an entry with exactly two fixed options, codes 30 and 31, and ends with a "00" option
     * labelled "未设置". getV labels its "00" option "未配置-00" instead.
     */
    private static ParamXXWZ getDD( String addr, String name) {
        List<PickerData> list = new ArrayList<>();
        list.add(new PickerData("待定1-30", "30"));
        list.add(new PickerData("待定2-31", "31"));
        list.add(new PickerData("未设置", "00"));
        return new ParamXXWZ(addr, name, list);
    }


    // Option codes are 30 + position; empty labels keep their position but are not listed.
    private static ParamXXWZ getV(String addr, String name, boolean addDefault, String... s) {
        // Built first and handed to the constructor, which keeps this same list instance, so the
        // default added below still lands in the entry's options.
        List<PickerData> list = new ArrayList<>();
        for (int i = 0; i < s.length; i++) {
            // StringUtils.isEmpty treats null and "" as empty, so either kind of placeholder keeps
            // its slot without making an option.
            if (StringUtils.isEmpty(s[i])) continue;
            // The code comes from the position in the varargs, not from the count of options kept.
            // For example the fifth label is at i = 4 and gets 34 even if earlier labels were
            // skipped.
            int code = 30 + i;
            // The label shown is the text plus a dash and the code, for example "一次锁门-30". The
            // stored value is the bare decimal code string "30".
            list.add(new PickerData(s[i] + "-"
                    + code, code + ""));
        }
        ParamXXWZ pd = new ParamXXWZ(addr, name, list);
        // Added after all numbered options, so "00" is always last in the list when present.
        if (addDefault) {
            list.add(new PickerData("未配置-00", "00"));
        }
        return pd;
    }

    public String getAddr() {
        return addr;
    }

    /**
     * Returns the chosen option, which is the constructor default until setCurrent is called.
     */
    public PickerData getCurrent() {
        return current;
    }

    /**
     * Returns the live list, so a caller that changes it changes this entry's options too.
     */
    public List<PickerData> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Accepts any PickerData; no check is made that it is one of the entries in the list.
     */
    public void setCurrent(PickerData current) {
        this.current = current;
    }

    /**
     * Replaces the options without touching current, so the chosen option may no longer appear in
     * the new list.
     */
    public void setList(List<PickerData> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
