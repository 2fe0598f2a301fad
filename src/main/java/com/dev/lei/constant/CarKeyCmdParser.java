/*
 * Decodes key-programming frames into fields a UI can show. parseCmdKeyPair checks the frame
 * header and copies header fields and the length-prefixed payload, as hex text, into a new
 * CmdKeyPair. applyResultText and parseMenuPage then read that pair.data and fill in more fields
 * of the same pair, so parseCmdKeyPair is expected to run first. applyResultText turns a status
 * byte into one of twenty result texts; parseMenuPage decodes a menu or selection page into a
 * title and an item list, naming items through the table that buildCodeNameMap builds afresh on
 * each call. Every method is static, and the only state kept between calls is the static
 * resultTexts array.
 */
package com.dev.lei.constant;

import com.blankj.utilcode.util.ConvertUtils;
import com.dev.lei.mode.bean.CmdKeyPage;
import com.dev.lei.mode.bean.CmdKeyPair;
import com.dev.lei.mode.bean.KeyPairItem;
import com.dev.lei.utils.CarBleState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 钥匙协议解析工具类
 * 用于解析钥匙相关的协议指令
 */
public class CarKeyCmdParser {

    /**
     * 钥匙相关命令错误码所对应的中文描述
     */
    static String [] resultTexts =
        {"成功/确认", "一般失败", "消息有误", "功能不支持",
         "报警处理确认", "运行繁忙", "超时", "通讯错误", "ECU否定回答",
         "下标越界，存在溢出等", "系统不存在", "参数错误/非法",
         "数据内容错误", "数据长度不够", "数据长度过长", "内存分配失败",
         "当前环境/条件不支持(如：车辆处于熄火中或钥匙未在ON档等)",
         "程序正在运行中", "与车辆ECU之间的通信失败", "蓝牙握手失败"};

    /**
     * 获取错误码描述表
     * @return 错误码描述表
     */
    static String[] getResultTexts() { return resultTexts; }

    /**
     * 创建命令代码和名称的映射表
     * @param loggedIn 为1时FFFF0035使用匹配提示文本，否则使用"匹配失败"
     * @return 命令代码名称映射表
     */
    static HashMap<String, String> buildCodeNameMap(int loggedIn)
    {
        // A new map of about 220 entries is built on every call, so each parsed page pays for all
        // of these insertions. Keys are eight uppercase hex characters and lookups match the exact
        // string, so a lowercase key finds nothing.
        HashMap<String, String> codeNameList = new HashMap<String, String>();
        //<!-- 防盗登录菜单页处理 -->
        codeNameList.put("50000000", "按类型"); //按类型
        // The first four characters of a key group the entries and the last four number them
        // within the group. parseMenuPage looks up an item by its key bytes as hex, so an item
        // whose key bytes are 50 00 FF 01 is shown as 添加1个钥匙.
        codeNameList.put("50000001", "防盗系统"); //防盗系统
        codeNameList.put("50000002", "智能钥匙系统"); //智能钥匙系统
        codeNameList.put("50000003", "遥控系统"); //遥控系统
        codeNameList.put("50000101", "类型 1(3代)"); //类型 1(3代)
        codeNameList.put("50000102", "类型 2(4代)"); //类型 2(4代)
        codeNameList.put("50000201", "旋钮式"); //旋钮式
        codeNameList.put("50000202", "按键式"); //按键式
        codeNameList.put("50000211", "类型 1-匹配"); //类型 1-匹配
        codeNameList.put("50000212", "类型 2"); //类型 2
        codeNameList.put("50000301", "9 代遥控"); //9 代遥控
        codeNameList.put("50000302", "注册遥控发动机起动机单元"); //注册遥控发动机起动机单元
        codeNameList.put("5000FF01", "添加1个钥匙"); //添加1个钥匙
        codeNameList.put("5000FF02", "钥匙全部丢失"); //钥匙全部丢失
        // Values containing \n hold real line breaks, so a single code can produce a multi-line
        // prompt.
        codeNameList.put("50010001", "注册已失败\n关闭点火开关"); //注册已失败 //关闭点火开关
        codeNameList.put("50010002", "登录条件：\n1. 没有DTC;\n2. 必须有一个已经登录的免钥匙遥控器；\n3. 一个免钥匙遥控器必须位于车内；\n4. 使用已经登录的免钥匙遥控器应该可以起动发动机；\n5. 使用免钥匙遥控器必须能够打开点火开关(使用点火钥匙一定不能打开点火开关)。\n\n登录时的注意事项：\n确保下列事项，以尽可能减小在登录免钥匙遥控器时的噪音源。\n1. 关闭开关,例如导航系统和音响；\n2. 关闭所有车窗、天窗和车门。"); //登录条件：\n1. 没有DTC;\n2. 必须有一个已经登录的免钥匙遥控器；\n3. 一个免钥匙遥控器必须位于车内；\n4. 使用已经登录的免钥匙遥控器应该可以起动发动机；\n5. 使用免钥匙遥控器必须能够打开点火开关(使用点火钥匙一定不能打开点火开关)。\n\n登录时的注意事项：\n确保下列事项，以尽可能减小在登录免钥匙遥控器时的噪音源。\n1. 关闭开关,例如导航系统和音响；\n2. 关闭所有车窗、天窗和车门。
        // Some codes share the same text, for example this one with 50010020 and 50010007 with
        // 50010022; editing one entry does not change the other.
        codeNameList.put("50010003", "智能钥匙系统不正常"); //智能钥匙系统不正常
        codeNameList.put("50010004", "在100秒内仅把一把新的智能钥匙放入车内"); //在100秒内仅把一把新的智能钥匙放入车内
        codeNameList.put("50010005", "至少在该功能中首次使用过的智能钥匙被注册\n\n关闭点火开关"); //至少在该功能中首次使用过的智能钥匙被注册 //关闭点火开关
        codeNameList.put("50010006", "在100秒内把所有原配智能钥匙从车内拿出"); //在100秒内把所有原配智能钥匙从车内拿出
        codeNameList.put("50010007", "车内没有检测到智能钥匙,仅一把智能钥匙放入车内"); //车内没有检测到智能钥匙,仅一把智能钥匙放入车内
        codeNameList.put("50010008", "检测到通讯故障.检测仪将再次尝试与该智能钥匙通讯"); //检测到通讯故障.检测仪将再次尝试与该智能钥匙通讯
        codeNameList.put("50010009", "检测到车内有不只一把智能钥匙.仅一把智能钥匙放入车内"); //检测到车内有不只一把智能钥匙.仅一把智能钥匙放入车内
        codeNameList.put("5001000A", "该智能钥匙已经注册.将另一把智能钥匙放入车内"); //该智能钥匙已经注册.将另一把智能钥匙放入车内
        codeNameList.put("5001000B", "用点火旋钮打开点火开关"); //用点火旋钮打开点火开关
        codeNameList.put("5001000C", "智能钥匙和防起动装置指示灯是否熄灭"); //智能钥匙和防起动装置指示灯是否熄灭
        codeNameList.put("5001000D", "智能钥匙的注册已完成"); //智能钥匙的注册已完成
        codeNameList.put("5001000E", "15秒内关闭点火开关"); //15秒内关闭点火开关
        codeNameList.put("5001000F", "15秒内打开点火开关"); //15秒内打开点火开关
        codeNameList.put("50010010", "关闭所有车门,[确定]继续"); //关闭所有车门,[确定]继续
        codeNameList.put("50010011", "依次按下所有要增加遥控钥匙任意按键1次,[确定]继续"); //依次按下所有要增加遥控钥匙任意按键1次,[确定]继续
        codeNameList.put("50010012", "把所有智能钥匙拿出车外"); //把所有智能钥匙拿出车外
        codeNameList.put("50010013", "按两下启动按钮,是否能打开点火开关?"); //按两下启动按钮,是否能打开点火开关?
        codeNameList.put("50010014", "正在配置系统..."); //正在配置系统...
        codeNameList.put("50010015", "把车内智能钥匙拿出车外"); //把车内智能钥匙拿出车外
        codeNameList.put("50010016", "把新的智能钥匙放在车里"); //把新的智能钥匙放在车里
        codeNameList.put("50010017", "防盗指示灯是否熄灭?"); //防盗指示灯是否熄灭?
        codeNameList.put("50010018", "将一把已匹配智能钥匙放在车里"); //将一把已匹配智能钥匙放在车里
        codeNameList.put("50010019", "将一把智能钥匙放在车里"); //将一把智能钥匙放在车里
        codeNameList.put("5001001A", "一直按住启动按钮,[确定]继续"); //一直按住启动按钮,[确定]继续
        codeNameList.put("5001001B", "点火开关是否已打开？已打开按[是]，未打开按[否]"); //点火开关是否已打开？已打开按[是]，未打开按[否]
        codeNameList.put("5001001C", "确认智能钥匙在车内"); //确认智能钥匙在车内
        codeNameList.put("5001001D", "用钥匙把手打开点火开关\\n\\n按下点火旋钮，并在发出声音信号之后转动点火旋钮。当方向盘锁止时，转动点火旋钮，同时左右晃动方向盘"); //用钥匙把手打开点火开关\\n\\n按下点火旋钮，并在发出声音信号之后转动点火旋钮。当方向盘锁止时，转动点火旋钮，同时左右晃动方向盘
        codeNameList.put("5001001E", "按要保留遥控钥匙任意按建6次，按 [确定] 继续"); //按要保留遥控钥匙任意按建6次，按 [确定] 继续
        codeNameList.put("5001001F", "请打开点火开关（按两下启动按钮）,是否能正常打开点火开关?"); //请打开点火开关（按两下启动按钮）,是否能正常打开点火开关?
        codeNameList.put("50010020", "智能钥匙系统不正常"); //智能钥匙系统不正常
        codeNameList.put("50010021", "正在识别钥匙..."); //正在识别钥匙...
        codeNameList.put("50010022", "车内没有检测到智能钥匙,仅一把智能钥匙放入车内"); //车内没有检测到智能钥匙,仅一把智能钥匙放入车内
        codeNameList.put("50010023", "检测到通讯故障.检测仪将再次尝试与该智能钥匙通讯"); //检测到通讯故障.检测仪将再次尝试与该智能钥匙通讯
        codeNameList.put("50010024", "检测到车内有不只一把智能钥匙.仅一把智能钥匙放入车内"); //检测到车内有不只一把智能钥匙.仅一把智能钥匙放入车内
        codeNameList.put("50010025", "该智能钥匙已经注册.将另一把智能钥匙放入车内"); //该智能钥匙已经注册.将另一把智能钥匙放入车内
        codeNameList.put("50010026", "注册失败\n请再次尝试添加钥匙"); //注册失败\n请再次尝试添加钥匙
        codeNameList.put("50010027", "该功能将会清除所有钥匙，按 [确定] 继续，按 [取消] 返回"); //该功能将会清除所有钥匙，按 [确定] 继续，按 [取消] 返回
        codeNameList.put("50010028", "点火开关已打开，请松开发动机起动/停止按钮"); //点火开关已打开，请松开发动机起动/停止按钮
        codeNameList.put("50010029", "点火开关打开失败，请松开发动机起动/停止按钮"); //点火开关打开失败，请松开发动机起动/停止按钮
        codeNameList.put("5001002A", "请输入智能钥匙数量"); //请输入智能钥匙数量
        codeNameList.put("5001002B", "输入超出范围"); //输入超出范围
        //<!-- 已登录处理 -->
        // 选择菜单
        codeNameList.put("52000000", "按类型"); //按类型
        // 52000000 to 52000003 reuse the texts of 50000000 to 50000003 under a different prefix.
        // An item is resolved by its full eight-character key, not by its last four characters.
        codeNameList.put("52000001", "防盗系统"); //防盗系统
        codeNameList.put("52000002", "智能钥匙系统"); //智能钥匙系统
        codeNameList.put("52000003", "遥控系统"); //遥控系统
        // 防盗
        codeNameList.put("52000101", "类型1(67/68)"); //类型1(67/68)
        codeNameList.put("52000102", "类型2(带G 72)"); //类型2(带G 72)
        codeNameList.put("52000103", "类型3(带H 8A/8E)"); //类型3(带H 8A/8E)
        codeNameList.put("52000104", "类型4(4C)"); //类型4(4C)
        codeNameList.put("52000105", "类型5(Avanza)"); //类型5(Avanza)
        codeNameList.put("52000106", "类型6(Frs)"); //类型6(Frs)
        codeNameList.put("52000107", "类型7(86)"); //类型7(86)
        codeNameList.put("52000108", "类型8(49)"); //类型8(49)
        // 智能钥匙
        codeNameList.put("52000201", "类型1"); //类型1
        codeNameList.put("52000202", "类型2(12代皇冠)"); //类型2(12代皇冠)
        codeNameList.put("52000203", "类型3"); //类型3
        codeNameList.put("52000204", "类型4(带H)"); //类型4(带H)
        codeNameList.put("52000205", "类型5(智能卡全丢)"); //类型5(智能卡全丢)
        codeNameList.put("52000206", "类型6"); //类型6
        // 远控遥控
        codeNameList.put("52000301", "类型1"); //类型1
        codeNameList.put("52000302", "类型2"); //类型2
        codeNameList.put("52000303", "类型3"); //类型3
        // 版本
        codeNameList.put("52000801", "美规"); //美规
        codeNameList.put("52000802", "欧规"); //欧规
        codeNameList.put("52000803", "中东"); //中东

        // <!-- 及通用处理 -->
        codeNameList.put("5200FF01", "钥匙增加"); //钥匙增加
        codeNameList.put("5200FF02", "钥匙清除"); //钥匙清除
        codeNameList.put("5200FF03", "钥匙全丢"); //钥匙全丢
        codeNameList.put("5200FF04", "主钥匙增加"); //主钥匙增加
        codeNameList.put("5200FF05", "副钥匙增加"); //副钥匙增加
        codeNameList.put("5200FF06", "遥控匹配"); //遥控匹配
        codeNameList.put("5200FF07", "遥控清除"); //遥控清除
        // 主副动作处理
        codeNameList.put("52010001", "您必须有一把主钥匙才可以清除或增加其他钥匙!\n\n如何识别钥匙主副?\n钥匙插入点火开关后,防盗灯(SECURITY)不亮为主钥匙,亮1秒后熄灭为副钥匙."); //您必须有一把主钥匙才可以清除或增加其他钥匙!
        codeNameList.put("52010002", "插入已匹配的主钥匙,打开点火开关,[ENTER]继续"); //插入已匹配的主钥匙,打开点火开关,[ENTER]继续
        codeNameList.put("52010003", "20秒内关闭点火开关，拔出钥匙"); //20秒内关闭点火开关，拔出钥匙
        codeNameList.put("52010004", "10秒内插入新钥匙不要打开点火关"); //10秒内插入新钥匙不要打开点火关
        codeNameList.put("52010005", "正在配置系统..."); //正在配置系统...
        codeNameList.put("52010006", "在10秒内拔出主钥匙,[ENTER]继续"); //在10秒内拔出主钥匙,[ENTER]继续
        codeNameList.put("52010007", "1.此功能将会清除所有钥匙\n2.您最少需要2把或以上的钥匙\n3.钥匙当中至少有1把主钥匙\n[ENTER]继续"); //1.此功能将会清除所有钥匙\n2.您最少需要2把或以上的钥匙\n3.钥匙当中至少有1把主钥匙\n[ENTER]继续
        codeNameList.put("52010008", "正在通讯中,请等待约10秒钟..."); //正在通讯中,请等待约10秒钟...
        codeNameList.put("52010009", "插入要匹配的钥匙并保持点火开关关闭,然后按[ENTER]."); //插入要匹配的钥匙并保持点火开关关闭,然后按[ENTER].
        codeNameList.put("5201000A", "等待约60秒直到防盗灯熄灭,匹配完成"); //等待约60秒直到防盗灯熄灭,匹配完成
        codeNameList.put("5201000B", "此方法能够清除所有钥匙,插在点火开关中的主钥匙除外.\n注意:每个步骤均必须在规定的时间内完成,否则清除将失败.[ENTER]继续"); //此方法能够清除所有钥匙,插在点火开关中的主钥匙除外.\n注意:每个步骤均必须在规定的时间内完成,否则清除将失败.[ENTER]继续
        codeNameList.put("5201000C", "在120秒内进行下列操作,[ENTER]继续\n1.将钥匙从点火开关中拔出\n2.插入一把已匹配的主钥匙并打开点火开关"); //在120秒内进行下列操作,[ENTER]继续\n1.将钥匙从点火开关中拔出\n2.插入一把已匹配的主钥匙并打开点火开关
        codeNameList.put("5201000D", "在10秒内将此主钥匙从点火开关中拔出,[ENTER]继续"); //在10秒内将此主钥匙从点火开关中拔出,[ENTER]继续
        codeNameList.put("5201000E", "请确保在匹配过程中,车门保持打开"); //请确保在匹配过程中,车门保持打开
        codeNameList.put("5201000F", "关闭点火开关，拔出钥匙"); //关闭点火开关，拔出钥匙
        codeNameList.put("52010010", "只能对新的防盗器ECU执行该操作"); //只能对新的防盗器ECU执行该操作
        codeNameList.put("52010011", "120秒以内按下列步骤匹配钥匙:\n一.匹配2把主钥匙和1把副钥匙:\n    1)插入第1把主钥匙打开点火开关等待5秒钟;\n    2)插入第2把主钥匙打开点火开关等待5秒钟;\n    3)插入第3把副钥匙打开点火开关等待5秒钟,防盗灯(SECURITY)熄灭,匹配完成。\n\n二.匹配1把主钥匙和1把副钥匙:\n    1)插入第1把主钥匙打开点火开关等待5秒钟;\n    2)插入第2把主钥匙打开点火开关等待5秒钟然后迅速打开关闭点火开关5次,防盗灯熄灭,匹配完成。\n\n三.匹配1把主钥匙:\n    1)插入主钥匙打开点火开关等待5秒钟,然后迅速打开关闭点火开关5次,防盗灯熄灭,匹配完成。"); //120秒以内按下列步骤匹配钥匙:\n一.匹配2把主钥匙和1把副钥匙:\n    1)插入第1把主钥匙打开点火开关等待5秒钟;\n    2)插入第2把主钥匙打开点火开关等待5秒钟;\n    3)插入第3把副钥匙打开点火开关等待5秒钟,防盗灯(SECURITY)熄灭,匹配完成。\n\n二.匹配1把主钥匙和1把副钥匙:\n    1)插入第1把主钥匙打开点火开关等待5秒钟;\n    2)插入第2把主钥匙打开点火开关等待5秒钟然后迅速打开关闭点火开关5次,防盗灯熄灭,匹配完成。\n\n三.匹配1把主钥匙:\n    1)插入主钥匙打开点火开关等待5秒钟,然后迅速打开关闭点火开关5次,防盗灯熄灭,匹配完成。
        codeNameList.put("52010012", "防盗器已处于初始化状态,请执行[防盗器ECU匹配]操作"); //防盗器已处于初始化状态,请执行[防盗器ECU匹配]操作
        codeNameList.put("52010013", "开关钥匙10次,再重新进入系统"); //开关钥匙10次,再重新进入系统
        codeNameList.put("52010014", "插入已匹配的主钥匙,并打开点火开关"); //插入已匹配的主钥匙,并打开点火开关
        codeNameList.put("52010015", "20秒内拔出钥匙"); //20秒内拔出钥匙
        codeNameList.put("52010016", "10秒内插入要匹配的钥匙并打开点火开关"); //10秒内插入要匹配的钥匙并打开点火开关
        codeNameList.put("52010017", "用主钥匙打开点火开关"); //用主钥匙打开点火开关
        codeNameList.put("52010018", "防盗灯熄灭，匹配完成"); //防盗灯熄灭，匹配完成
        codeNameList.put("52010019", "10秒内关闭点火开关，拔出钥匙"); //10秒内关闭点火开关，拔出钥匙
        codeNameList.put("5201001A", "说明:\n每个步骤均必须在规定的时间内完成"); //说明:\n每个步骤均必须在规定的时间内完成
        codeNameList.put("5201001B", "最多可匹配6把钥匙"); //最多可匹配6把钥匙
        codeNameList.put("5201001C", "在60秒内,取出现有钥匙,将全部要匹配的钥匙依次插入并打开点火"); //在60秒内,取出现有钥匙,将全部要匹配的钥匙依次插入并打开点火
        codeNameList.put("5201001D", "此方法能够清除所有钥匙,必须要有一把主钥匙.[ENTER]继续"); //此方法能够清除所有钥匙,必须要有一把主钥匙.[ENTER]继续
        codeNameList.put("5201001E", "按一秒以上锁定键和解锁键,再按上锁键直到听到一声蜂鸣声,然后按[ESC]"); //按一秒以上锁定键和解锁键,再按上锁键直到听到一声蜂鸣声,然后按[ESC]
        codeNameList.put("5201001F", "打开双闪，关闭点火"); //打开双闪，关闭点火
        codeNameList.put("52010020", "插入已匹配的钥匙，打开点火开关"); //插入已匹配的钥匙，打开点火开关
        codeNameList.put("52010021", "拔出钥匙，在60秒内，插入需要匹配的钥匙，打开点火开关，防盗灯熄灭，匹配完成。"); //拔出钥匙，在60秒内，插入需要匹配的钥匙，打开点火开关，防盗灯熄灭，匹配完成。
        codeNameList.put("52010022", "该功能会清除所有不存在的钥匙（插在点火开关的钥匙不会被删除)。"); //该功能会清除所有不存在的钥匙（插在点火开关的钥匙不会被删除)。
        codeNameList.put("52010023", "关闭点火，取出钥匙，插入钥匙，打开点火"); //关闭点火，取出钥匙，插入钥匙，打开点火
        codeNameList.put("52010024", "20秒内，关闭点火，取出钥匙"); //20秒内，关闭点火，取出钥匙
        codeNameList.put("52010025", "10秒钟内，插入新钥匙，关闭点火"); //10秒钟内，插入新钥匙，关闭点火
        codeNameList.put("52010026", "10秒内，关闭点火，取出钥匙"); //10秒内，关闭点火，取出钥匙
        codeNameList.put("52010027", "打开点火开关,并打开司机门"); //打开点火开关,并打开司机门
        codeNameList.put("52010028", "同时按住遥控器上的锁定和开锁键1秒钟,3秒钟内再按下锁定键1秒钟,[ENTER]继续"); //同时按住遥控器上的锁定和开锁键1秒钟,3秒钟内再按下锁定键1秒钟,[ENTER]继续
        codeNameList.put("52010029", "5秒内同时按住要匹配遥控器锁定和开锁键2次"); //5秒内同时按住要匹配遥控器锁定和开锁键2次
        codeNameList.put("5201002A", "30秒内同时按住锁定和开锁键1秒,再按锁定键1次\n[ENTER]继续"); //30秒内同时按住锁定和开锁键1秒,再按锁定键1次\n[ENTER]继续
        codeNameList.put("5201002B", "30秒内同时按住要匹配遥控器锁定和开锁键1秒,再按锁定键1次\n[ENTER]继续"); //30秒内同时按住要匹配遥控器锁定和开锁键1秒,再按锁定键1次\n[ENTER]继续
        codeNameList.put("5201002C", "用一把已匹配的智能钥匙贴到起动按钮"); //用一把已匹配的智能钥匙贴到起动按钮
        codeNameList.put("5201002D", "用一把要匹配的智能钥匙贴到起动按钮"); //用一把要匹配的智能钥匙贴到起动按钮
        codeNameList.put("5201002E", "钥匙数已满"); //钥匙数已满
        codeNameList.put("5201002F", "说明:\n此功能将会清除所有智能钥匙,所选定的已保留智能钥匙除外"); //说明:\n此功能将会清除所有智能钥匙,所选定的已保留智能钥匙除外
        codeNameList.put("52010030", "所有的智能钥匙(所选定已保留的智能钥匙除外)均将被清除,[ENTER]继续"); //所有的智能钥匙(所选定已保留的智能钥匙除外)均将被清除,[ENTER]继续
        codeNameList.put("52010031", "正在清除,请等待..."); //正在清除,请等待...
        codeNameList.put("52010032", "重置完成,请按下列步骤操作\n1.匹配两把主钥匙和一把副钥匙\n      插入第一把主钥匙到点火锁中等待5秒钟(只是插入钥匙在OFF档,不要打开到ON位置)\n      插入第二把主钥匙到点火锁中等待5秒钟(只是插入钥匙在OFF档,不要打开到ON位置)\n      插入第三把副钥匙到点火锁中等待5秒钟,防盗灯(SECURITY)熄灭,匹配完成\n2.匹配两把钥匙\n      插入第一把主钥匙到点火锁中等待5秒钟(只是插入钥匙在OFF档,不要打开到ON位置)\n      插入第二把主或副钥匙到点火锁中等待5秒钟(只是插入钥匙在OFF档,不要打开到ON位置)\n      从点火开关中取出钥匙,插入第一把匹配好的主钥匙,快速打开关闭点火开关5次,防盗灯熄灭,匹配完成"); //重置完成,请按下列步骤操作\n1.匹配两把主钥匙和一把副钥匙\n      插入第一把主钥匙到点火锁中等待5秒钟(只是插入钥匙在OFF档,不要打开到ON位置)\n      插入第二把主钥匙到点火锁中等待5秒钟(只是插入钥匙在OFF档,不要打开到ON位置)\n      插入第三把副钥匙到点火锁中等待5秒钟,防盗灯(SECURITY)熄灭,匹配完成\n2.匹配两把钥匙\n      插入第一把主钥匙到点火锁中等待5秒钟(只是插入钥匙在OFF档,不要打开到ON位置)\n      插入第二把主或副钥匙到点火锁中等待5秒钟(只是插入钥匙在OFF档,不要打开到ON位置)\n      从点火开关中取出钥匙,插入第一把匹配好的主钥匙,快速打开关闭点火开关5次,防盗灯熄灭,匹配完成
        codeNameList.put("52010033", "将智能卡远离启动按钮"); //将智能卡远离启动按钮
        codeNameList.put("52010034", "把要保留的智能卡贴近启动按钮"); //把要保留的智能卡贴近启动按钮
        codeNameList.put("52010035", "务必确保模拟卡电量充足，否则操作可能会失败！"); //务必确保模拟卡电量充足，否则操作可能会失败！
        codeNameList.put("52010036", "用已生成的模拟卡或可启动车辆的原车钥匙贴近启动按钮点亮仪表(不要启动发动机)."); //用已生成的模拟卡或可启动车辆的原车钥匙贴近启动按钮点亮仪表(不要启动发动机).
        codeNameList.put("52010037", "当前钥匙数量: "); //当前钥匙数量:
        codeNameList.put("52010038", "用于匹配的位置有: "); //用于匹配的位置有:
        codeNameList.put("52010039", "用已生成的模拟卡或可启动车辆的原车钥匙背面贴近启动按钮,蜂鸣器响一声，将其离开启动按钮。"); //用已生成的模拟卡或可启动车辆的原车钥匙背面贴近启动按钮,蜂鸣器响一声，将其离开启动按钮。
        codeNameList.put("5201003A", "30秒内\n将需要增加的智能钥匙背面贴近启动按钮,蜂鸣器响两声，将智能钥匙离开启动按钮。"); //30秒内\n将需要增加的智能钥匙背面贴近启动按钮,蜂鸣器响两声，将智能钥匙离开启动按钮。
        codeNameList.put("5201003B", "用一把已匹配的智能钥匙贴到起动按钮\n匹配完成时,蜂鸣器将发声"); //用一把已匹配的智能钥匙贴到起动按钮\n匹配完成时,蜂鸣器将发声

        // <!-- 通信状态消息 -->
        codeNameList.put("FFFF0001", "信息"); //信息
        codeNameList.put("FFFF0002", "正在初始化..."); //正在初始化
        codeNameList.put("FFFF0003", "正在下载..."); //正在下载...
        codeNameList.put("FFFF0004", "正在升级..."); //正在升级...
        codeNameList.put("FFFF0005", "正在扫描..."); //正在扫描
        codeNameList.put("FFFF0006", "正在测试..."); //正在测试
        codeNameList.put("FFFF0007", "正在通信..."); //正在通信
        codeNameList.put("FFFF0008", "正在退出..."); //正在退出
        codeNameList.put("FFFF0009", "正在加载数据..."); //正在加载数据
        codeNameList.put("FFFF000A", "正在读取数据..."); //正在读取数据
        codeNameList.put("FFFF000B", "正在写入数据..."); //正在写入数据
        codeNameList.put("FFFF000C", "正在读取故障码..."); //正在读取故障码
        codeNameList.put("FFFF000D", "正在清除故障码..."); //正在清除故障码
        codeNameList.put("FFFF000E", "正在读取ECU版本信息"); //正在读取ECU版本信息
        codeNameList.put("FFFF000F", "正在读取数据流..."); //正在读取数据流
        codeNameList.put("FFFF0010", "正在连接服务器..."); //正在连接服务器
        codeNameList.put("FFFF0011", "正在授权..."); //正在授权
        codeNameList.put("FFFF0012", "请等待..."); //请等待
        codeNameList.put("FFFF0013", "正在初始化诊断系统。"); //正在初始化诊断系统。
        codeNameList.put("FFFF0014", "初始化成功"); //初始化成功
        codeNameList.put("FFFF0015", "初始化失败"); //初始化失败
        codeNameList.put("FFFF0016", "关闭点火开关"); //关闭点火开关
        codeNameList.put("FFFF0017", "打开点火开关"); //打开点火开关
        codeNameList.put("FFFF0018", "1.点火开关是否打开\n2.主线是否连接好"); //1.点火开关是否打开\n2.主线是否连接好
        codeNameList.put("FFFF0019", "请确认\n点火开关打开，发动机不发动？");  //请确认\n点火开关打开，发动机不发动？
        codeNameList.put("FFFF001A", "通信故障：\n\n1.确认点火开关是否打开\n2.检查测试主线是否连接好\n3.检查车辆电瓶是否有电\n4.确认车辆是否配备此系统");  //通信故障：\n\n1.确认点火开关是否打开\n2.检查测试主线是否连接好\n3.检查车辆电瓶是否有电\n4.确认车辆是否配备此系统
        codeNameList.put("FFFF001B", "该功能不支持。");  //该功能不支持。
        codeNameList.put("FFFF001C", "请参考该车维修手册");  //请参考该车维修手册
        codeNameList.put("FFFF001D", "故障码将被清除。\n是否继续?");  //故障码将被清除。\n是否继续?
        codeNameList.put("FFFF001E", "清码命令已发送");  //清码命令已发送
        codeNameList.put("FFFF001F", "清码失败!");  //清码失败!
        codeNameList.put("FFFF0020", "系统正常");  //系统正常
        codeNameList.put("FFFF0021", "加载数据出错");  //加载数据出错
        codeNameList.put("FFFF0022", "等待超时");  //等待超时
        codeNameList.put("FFFF0023", "输入值为：");  //输入值为：
        codeNameList.put("FFFF0024", "下载取消");  //下载取消
        codeNameList.put("FFFF0025", "下载完成");  //下载完成
        codeNameList.put("FFFF0026", "下载成功");  //下载成功
        codeNameList.put("FFFF0027", "下载失败");  //下载失败
        codeNameList.put("FFFF0028", "升级取消");  //升级取消
        codeNameList.put("FFFF0029", "升级完成");  //升级完成
        codeNameList.put("FFFF002A", "升级成功");  //升级成功
        codeNameList.put("FFFF002B", "升级失败");  //升级失败
        codeNameList.put("FFFF002C", "操作取消");  //操作取消
        codeNameList.put("FFFF002D", "操作完成");  //操作完成
        codeNameList.put("FFFF002E", "操作成功");  //操作成功
        codeNameList.put("FFFF002F", "操作失败");  //操作失败
        codeNameList.put("FFFF0030", "测试完成!");  //测试完成
        codeNameList.put("FFFF0031", "测试失败!");  //测试失败
        codeNameList.put("FFFF0032", "授权失败!");
        codeNameList.put("FFFF0033", "匹配完成");  //匹配完成
        codeNameList.put("FFFF0034", "匹配成功");  //匹配成功
        // FFFF0035 is the only entry whose text depends on the argument. Exactly 1 gives the
        // placement instruction; any other value, including 0, 2 or a negative number, gives 匹配失败.
        if(loggedIn == 1)
        {
            codeNameList.put("FFFF0035", "将新遥控器贴在启动按键上，直到原车蜂鸣器响两声即表示匹配成功");
        }else {
            codeNameList.put("FFFF0035", "匹配失败");
        }

        // <!-- 控制元素文本 -->
        codeNameList.put("FFFD0000", "车型选择"); //车型选择
        // These FFFD and FFFE keys are eight-character label codes. They form a separate key space
        // from the four-character button codes in buildKeyCodeMap, where FFFD is the code for
        // cancel.
        codeNameList.put("FFFD0001", "系统选择"); //系统选择
        codeNameList.put("FFFD0002", "功能选择"); //功能选择
        codeNameList.put("FFFD0003", "ECU版本信息"); //ECU版本信息
        codeNameList.put("FFFD0004", "读取故障码"); //读取故障码
        codeNameList.put("FFFD0005", "清除故障码"); //清除故障码
        codeNameList.put("FFFD0006", "数据流"); //数据流
        codeNameList.put("FFFD0007", "动作测试"); //动作测试
        codeNameList.put("FFFD0008", "特殊功能"); //特殊功能
        codeNameList.put("FFFD0009", "读冻结帧"); //读冻结帧
        codeNameList.put("FFFD000A", "编程功能"); //编程功能
        codeNameList.put("FFFD000B", "防盗系统"); //防盗系统
        codeNameList.put("FFFD000C", "遥控系统"); //遥控系统
        codeNameList.put("FFFD000D", "智能钥匙系统"); //智能钥匙系统
        codeNameList.put("FFFE0001", "返回"); //返回
        codeNameList.put("FFFE0002", "确定"); //确定
        codeNameList.put("FFFE0003", "取消"); //取消
        codeNameList.put("FFFE0004", "是"); //是
        codeNameList.put("FFFE0005", "否"); //否
        codeNameList.put("FFFE0006", "开始"); //开始
        codeNameList.put("FFFE0007", "帮助"); //帮助

        // Each caller gets its own map, so changes made to it do not affect later calls.
        return codeNameList;
    }

    /**
     * Maps each button name to its two-byte code as four hex characters. back through help descend
     * from FFFF to FFF9, and empty is FF01. A new map is returned on every call.
     */
    public static HashMap<String, String> buildKeyCodeMap(){
        HashMap<String, String> codeKeyList = new HashMap<>();
        codeKeyList.put("empty","FF01");
        codeKeyList.put("back","FFFF"); //返回
        codeKeyList.put("enter","FFFE"); //确定
        codeKeyList.put("cancel","FFFD"); //取消
        codeKeyList.put("start","FFFC"); //开始
        codeKeyList.put("yes","FFFB"); //是
        codeKeyList.put("no","FFFA"); //否
        codeKeyList.put("help","FFF9"); //帮助
        return codeKeyList;
    }

    /**
     * Accepts a frame only when it has at least nine bytes and starts with 55 AA or AA 55. Nine
     * bytes is the fixed header that parseCmdKeyPair reads up to index 8. The payload length is
     * not checked here, and a null array throws NullPointerException at data.length.
     */
    public static boolean isValidFrame(byte[] data) {
        if (data.length < 9) return false;

        // Masking with 0xFF turns the signed byte into 0 to 255, so a byte holding 0xAA (-86)
        // compares equal to the int 0xAA.
        int b0 = data[0] & 0xFF;
        int b1 = data[1] & 0xFF;

        if (b0 == 0x55 && b1 == 0xAA) {
            return true;
        }
        if (b0 == 0xAA && b1 == 0x55) {
            return true;
        }
        return false;
    }

    /**
     * 处理Key结果显示
     * @param pair 需要处理的CmdKeyPair对象
     * @return 处理后的CmdKeyPair对象
     */
    public static CmdKeyPair applyResultText(CmdKeyPair pair)
    {
        // Expects the payload hex that parseCmdKeyPair stored in pair.data, and updates the given
        // pair in place.
        String hex = pair.data;
        byte[] data = ConvertUtils.hexString2Bytes(hex);
        String [] texts = getResultTexts();
        // A payload shorter than five bytes is returned untouched, leaving result, ansNumber and
        // ansId as they were. The hex.length() test keeps the substring calls below in range.
        if(data == null || data.length < 5 || hex.length() < 8) return pair;
        // data[4] is a signed byte, so codes 0x80 and above become negative and fail the range
        // test. With twenty texts, only 0x00 to 0x13 set result; for example, 0x03 gives 功能不支持. A
        // code out of range keeps the old result but still sets ansNumber and ansId.
        int index = data[4];
        if(index >= 0 && index < texts.length)
            pair.result = texts[index];
        // ansNumber is payload bytes 0-1 and ansId is bytes 2-3, both as hex. For example, payload
        // 00 01 00 2A 03 gives 0001, 002A and result 功能不支持.
        pair.ansNumber = hex.substring(0, 4);
        pair.ansId = hex.substring(4, 8);
        return pair;
    }

    /**
     * 解析菜单页面，根据传入的 CmdKeyPair 数据生成页面菜单信息
     * @param pair 命令键值对对象，包含指令数据和页面相关信息
     * @param loggedInDtc 传给 buildCodeNameMap 的文本模式
     * @return 解析后更新的 CmdKeyPair 对象，包含页面和菜单列表信息
     */
    public static CmdKeyPair parseMenuPage(CmdKeyPair pair, int loggedInDtc)
    {
        // Payload layout: byte 0 is the page type and byte 3 holds the button flags; the rest
        // depends on the type.
        String hex = pair.data;
        byte[] data= ConvertUtils.hexString2Bytes(hex);
        // A payload under four bytes returns the pair unchanged. For a type other than 1 or 2, or
        // a payload shorter than that type's minimum, only d3 is set and the new page is dropped.
        if (data == null || data.length < 4) return pair;
        CmdKeyPage page = new CmdKeyPage();
        page.type = data[0];
        // d3 keeps the raw flag byte even when no page is produced.
        pair.d3 = data[3];
        if (page.type == 0x01 && data.length >= 10){
            // The bit order is decided by CarBleState.getByteBooleanArray; only entries 0 to 6 are
            // read, one for each of the seven button flags.
            boolean[] binArray = CarBleState.getByteBooleanArray(data[3]);
            pair.showBack = binArray[0];
            pair.showConfirm = binArray[1];
            pair.showCancel = binArray[2];
            pair.showStart = binArray[3];
            pair.showYes = binArray[4];
            pair.showNo = binArray[5];
            pair.showHelp = binArray[6];

            // The byte is compared as signed, so needEmptyAns is true only for flag bytes 0x01 to
            // 0x7F. A byte with the top bit set counts as false, even though it has flags set.
            pair.needEmptyAns = data[3] > 0x00;

            // Both values are big-endian. The timeout is bytes 4-5, so 00 1E gives 30; bytes 6-7
            // are skipped for this page type, and the item count is bytes 8-9.
            int timeout = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
            int menuNumber = ((data[8] & 0xFF) << 8) | (data[9] & 0xFF);
            List<KeyPairItem> items = new ArrayList<>();
            // The table is built once per page, not once per item, and only key FFFF0035 changes
            // with loggedInDtc.
            HashMap<String, String> codeNameList = buildCodeNameMap(loggedInDtc);
            // place is a byte offset into data. The matching offset in hex is place*2, because
            // each byte is two hex characters.
            int place = 10;
            for(int i = 0; i < menuNumber; i++)
            {
                // The loop stops when the item's length byte at place+2 lies past the end. A
                // truncated page therefore yields fewer items than menuNumber, while menuCount
                // below still reports the declared count.
                if(place + 2 >= data.length) break;
                KeyPairItem item = new KeyPairItem();
                // Each item is two code bytes, one length byte L and then L key bytes, so it spans
                // L+3 bytes. For example, 00 00 04 50 00 FF 01 has L=4, spans 7 bytes, and gives
                // code 0000 and key 5000FF01.
                int length = (data[place + 2] & 0xFF) + 3;
                int start = place * 2, end = start + length * 2;
                // An item whose key bytes run past the payload ends the loop instead of being read
                // in part.
                if(length < 3 || end > hex.length()) break;
                String itemHex = hex.substring(start, end);
                item.code = itemHex.substring(0, 4);
                item.key = itemHex.substring(6);
                // A key with code 0000 that is missing from the table falls back to showing its
                // raw hex, so an unknown code appears as something like 5201FFFF rather than as
                // null.
                if(item.code.equals("0000")) {
                    item.value = codeNameList.get(item.key);
                    if(item.value == null) item.value = item.key;
                }else{
                    item.value = item.key;
                }

                // The first decoded item becomes the title and is not added to menuList, so
                // menuList holds at most menuNumber-1 entries. With menuNumber 0 the title stays
                // unset.
                if(i == 0) page.title = item;
                else items.add(item);
                place += length;
            }
            // delay carries the timeout only on type 1 pages, and cursor stays unset on them.
            page.delay = timeout;
            page.menuCount = menuNumber;
            page.menuList = items;
            pair.page = page;
            return pair;
        }
        // Type 2 pages use the same item format but an eight-byte header: bytes 4-5 are a cursor
        // position, bytes 6-7 the item count, and items start at byte 8. needEmptyAns is left as
        // it was.
        if (page.type == 0x02 && data.length >= 8){
            boolean[] binArray = CarBleState.getByteBooleanArray(data[3]);
            pair.showBack = binArray[0];
            pair.showConfirm = binArray[1];
            pair.showCancel = binArray[2];
            pair.showStart = binArray[3];
            pair.showYes = binArray[4];
            pair.showNo = binArray[5];
            pair.showHelp = binArray[6];

            // For example, bytes 00 02 give cursor 2, and the count bytes 00 04 give one title
            // plus up to three menu items.
            int cursor = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
            int menuNumber = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
            List<KeyPairItem> items = new ArrayList<>();
            HashMap<String, String> codeNameList = buildCodeNameMap(loggedInDtc);
            int place = 8;
            for(int i = 0; i < menuNumber; i++)
            {
                // The same truncation rules as for type 1 apply, so menuCount can be larger than
                // the number of items decoded.
                if(place + 2 >= data.length) break;
                KeyPairItem item = new KeyPairItem();
                int length = (data[place + 2] & 0xFF) + 3;
                int start = place * 2, end = start + length * 2;
                if(length < 3 || end > hex.length()) break;
                String itemHex = hex.substring(start, end);
                item.code = itemHex.substring(0, 4);
                item.key = itemHex.substring(6);
                //code 为 0000 时用 key 查表取显示文本，否则直接显示 key
                if(item.code.equals("0000")) {
                    item.value = codeNameList.get(item.key);
                    if(item.value == null) item.value = item.key;
                }else{
                    item.value = item.key;
                }

                if(i == 0) page.title = item;
                else items.add(item);
                place += length;
            }
            // Type 2 sets cursor instead of delay; the pair is then returned by the final
            // statement.
            page.cursor = cursor;
            page.menuCount = menuNumber;
            page.menuList = items;
            pair.page = page;
        }
        return pair;
    }
    /**
     * 解析接收到的指令，生成CmdKeyPair对象
     * @param data 接收到的指令字节数组
     * @return 解析后生成的CmdKeyPair对象，如果指令无效则返回空对象
     */
    public static CmdKeyPair parseCmdKeyPair(byte[] data)
    {
        // A new pair is returned even for rejected input, so callers get a pair with default
        // fields rather than null when the frame is invalid or too short.
        CmdKeyPair pair = new CmdKeyPair();
        if(isValidFrame(data)){
            String hex;
            hex = ConvertUtils.bytes2HexString(data);
            // The payload length is 12 bits: the low nibble of byte 5 followed by byte 6, giving 0
            // to 4095; the upper nibble of byte 5 is ignored. For example, bytes 5 and 6 of 10 05
            // give 5.
            int length = ((data[5] & 0x0F) << 8) | (data[6] & 0xFF);
            // The header is 9 bytes, or 18 hex characters, so the frame must hold at least
            // 9+length bytes; length 5 needs 28 hex characters. Extra trailing bytes are accepted
            // and appear only in source.
            if(length < 0 || length * 2 + 18 > hex.length()) return pair;
            // tag is header bytes 0-1, which the frame check limits to 55AA or AA55. id is bytes
            // 3-4 and number is bytes 7-8 read big-endian; byte 2 is not stored.
            pair.tag = hex.substring(0, 4);
            pair.id = hex.substring(6, 10);
            pair.length = length;
            pair.number = ((data[7] & 0xFF) << 8) | (data[8] & 0xFF);
            // The payload starts right after the nine-byte header. This hex string is what
            // applyResultText and parseMenuPage decode, and source keeps the whole frame including
            // the header.
            pair.data = hex.substring(18, pair.length * 2 + 18);
            pair.source = hex;
        }
        return pair;
    }
}
