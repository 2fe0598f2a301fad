/*
 * Decodes a binary vehicle status message into typed fields and converts it into a CarNowInfoBean.
 * The constructor stores the byte array and immediately runs init, which reads a four-byte object
 * ID from bytes 6 to 9 and then walks tag-prefixed records from byte 10, filling fields according
 * to each tag. The static byte2Int and byte2Double helpers turn big-endian unsigned bytes into
 * numbers, both for this parser and for the inner GPS class, which decodes a 22-byte location
 * block. Fields that no record sets keep their defaults, with -1 or 1000 marking values that were
 * never reported.
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.LogUtils;

/**
 * tcp上传的数据model
 */
public class TcpCarState extends BaseModel {
    /**
     * Raw message kept for the lifetime of the object; init reads it once, from the constructor.
     */
    private byte[] mData;
    private double objectID;

    /**
     * -1 remains when no tag 1 record is present, which separates an unreported value from a real
     * zero.
     */
    private float oilMass = -1;//剩余油量
    private float remainMileage = -1;//剩余里程

    private boolean leftDoor1;//左前门
    private boolean leftDoor2;//左后门
    private boolean rightDoor1;//右前门
    private boolean rightDoor2;//右后门
    /**
     * -1 when unreported; convertInfoBean passes it through unchanged, producing "-1.0".
     */
    private double totalMileage = -1;//总里程
    private float remainUpkeepMileage = -1;//剩余保养里程
    private boolean leftWindws1;//左前窗
    private boolean leftWindow2;//左后窗
    private boolean rightWindow1;//右前窗
    private boolean getRightWindow2;//右后窗
    private boolean light;//近光灯
    /**
     * Raw signed byte from tag 8, so stored values range from -128 to 127.
     */
    private int airCondition;//空调
    private boolean engine;//发动机
    private boolean lock;//门锁
    private int signal;//信号
    /**
     * convertInfoBean copies temperature only when it is below this sentinel.
     */
    private float temperature = 1000;//环境温度，1000表示未上报
    private float voltage;//电压，精度0.1
    private float pm25;//pm2.5
    private float ch20;//ch20

    private boolean tailBox;//尾箱

    private float leftTirePressure1;//左1胎压
    private float leftTirePressure2;//左2胎压
    private float rightTirePressure1;//右1胎压
    private float rightTirePressure2;//右2胎压

    /**
     * Stays null unless a tag 18 record is parsed; convertInfoBean checks for null before reading
     * it.
     */
    private GPS gps;
    /**
     * Tag 19 flag; convertInfoBean and toString OR it with lock, so either one being set reports
     * the car as locked.
     */
    private boolean security;//是否防盗

    /**
     * Parsing runs inside the constructor, so a built object already holds every decoded field. A
     * short or null array fails inside init, where the exception is caught and the defaults are
     * left in place.
     */
    public TcpCarState(byte[] data) {
        this.mData = data;
        init();
    }


    /**
     * Combines four bytes as a big-endian unsigned 32-bit value. Each argument is masked to 0..255
     * first, so negative Java bytes count as 128..255. Example: 0x00,0x01,0x00,0x10 gives 65536 +
     * 16 = 65552. A double is returned so values above Integer.MAX_VALUE still fit.
     */
    public static double byte2Double(int byte0, int byte1, int byte2, int byte3) {
        return  ((byte0 & 0xff) * Math.pow(2, 24)) + ((byte1 & 0xff) * Math.pow(2, 16)) + ((byte2 & 0xff) * Math.pow(2, 8)) + (byte3 & 0xff);
    }

    /**
     * Combines two bytes as a big-endian unsigned 16-bit value in 0..65535. Example: 0x01,0x2C
     * gives 256 + 44 = 300.
     */
    public static int byte2Int(int byte0, int byte1) {
        return ((byte0 & 0xff) * 256) + (byte1 & 0xff);
    }

    /**
     * Walks the record stream after the 10-byte header; each record has its tag at index and its
     * value from index+2. Each case advances index by its own step, and the shared index++ at the
     * loop bottom adds one more, so an unknown tag moves the cursor forward by a single byte.
     */
    private void init() {
        try {
            // Bytes 6 to 9 hold the object ID; bytes 0 to 5 are not read here.
            objectID = byte2Double(mData[6], mData[7], mData[8], mData[9]);
            int index = 10;
            // Reading past the end inside a case throws ArrayIndexOutOfBoundsException, which the
            // catch below swallows, leaving earlier fields set.
            while (index < mData.length) {
                LogUtils.e("TCP index" + (mData[index] & 0xFF) + " i:" + index);
                // Masked to 0..255 so tags are matched as unsigned values.
                switch (mData[index] & 0xFF) {
                    case 1: //油量
                        // Two-byte value divided by 100; for example, 0x01,0x2C gives 300 / 100 =
                        // 3.0. With the loop's index++, the cursor moves 5 bytes past the tag.
                        oilMass = byte2Int(mData[index + 2], mData[index + 3]) / 100f;//油量
                        index += 4;
                        break;
                    case 2: //剩余里程
                        remainMileage = byte2Int(mData[index + 2], mData[index + 3]);//剩余里程
                        index += 4;
                        break;
                    case 3: { //门
                        // One status byte: bit 0 is left front, bit 1 right front, bit 2 left rear
                        // and bit 3 right rear. A byte of 0x05 sets leftDoor1 and leftDoor2. The
                        // cursor then moves 4 bytes.
                        byte door = mData[index + 2];
                        rightDoor2 = ((door >> 3) & 0x01) == 1;
                        leftDoor2 = ((door >> 2) & 0x01) == 1;
                        rightDoor1 = ((door >> 1) & 0x01) == 1;
                        leftDoor1 = (door & 0x01) == 1;
                        index += 3;
                    }
                    break;
                    case 4: //总里程
                        // Four-byte unsigned value, so totals up to 4294967295 decode without
                        // overflow; the cursor moves 7 bytes.
                        totalMileage = byte2Double(mData[index + 2], mData[index + 3], mData[index + 4], mData[index + 5]);//总里程
                        index += 6;
                        break;
                    case 5: //剩余保养里程
                        remainUpkeepMileage = byte2Int(mData[index + 2], mData[index + 3]);//剩余保养里程
                        index += 4;
                        break;
                    case 6: { //窗口
                        // Same bit layout as the door byte, from bit 0 left front through bit 3
                        // right rear.
                        byte window = mData[index + 2];
                        getRightWindow2 = ((window >> 3) & 0x01) == 1;
                        leftWindow2 = ((window >> 2) & 0x01) == 1;
                        rightWindow1 = ((window >> 1) & 0x01) == 1;
                        leftWindws1 = (window & 0x01) == 1;
                        index += 3;
                    }
                    break;
                    case 7: //近光灯
                        // Only the exact value 1 counts as on; any other byte, including 2, reads
                        // as off. The engine, lock and tail box records follow the same rule.
                        light = mData[index + 2] == 1;//近光灯
                        index += 3;
                        break;
                    case 8: //空调
                        airCondition = mData[index + 2];//空调
                        index += 3;
                        break;
                    case 9: //发动机
                        engine = mData[index + 2] == 1;//发动机
                        index += 3;
                        break;
                    case 10: { //门锁
                        lock = mData[index + 2] == 1;//门锁
                        LogUtils.e("lock：门锁"+mData[index + 2]);
                        index += 3;
                        break;
                    }
                    case 11: { //信号
                        // Stored as a signed byte, like airCondition.
                        signal = mData[index + 2];//信号
                        index += 3;
                    }
                    break;
                    case 12: { //温度，最高位为符号位
                        // Sign-magnitude encoding: the top bit of the first byte is the sign, and
                        // the remaining 15 bits are tenths of a degree. Example: 0x80,0x64 gives a
                        // magnitude of 100, so temperature becomes -10.0; 0x00,0x64 gives 10.0.
                        boolean isTemperatureNegative = (mData[index + 2] & 0x80) == 0x80;
                        int temp = byte2Int(mData[index + 2] & 0x7F, mData[index + 3]);
                        temperature = temp / 10f;//温度
                        if (isTemperatureNegative) {
                            temperature = -temp / 10f;
                        }
                        index += 4;
                    }
                    break;
                    case 13: //电压
                        // Tenths of a volt; 0x00,0x7B gives 123 / 10 = 12.3.
                        voltage = byte2Int(mData[index + 2], mData[index + 3]) / 10f;//电压
                        index += 4;
                        break;
                    case 14: //PM25
                        pm25 = byte2Int(mData[index + 2], mData[index + 3]) / 10f;//pm2.5
                        index += 4;
                        break;
                    case 15: //CH20
                        ch20 = byte2Int(mData[index + 2], mData[index + 3]) / 10f;// CH20
                        index += 4;
                        break;
                    case 16: //尾箱
                        tailBox = mData[index + 2] == 1;//尾箱
                        index += 3;
                        break;
                    case 17: //胎压
                        // Four single unsigned bytes in tenths, in the order left 1, right 1, left
                        // 2, right 2; a byte of 0x19 gives 2.5. The cursor moves 7 bytes.
                        leftTirePressure1 = (mData[index + 2] & 0xFF) / 10f;
                        rightTirePressure1 = (mData[index + 3] & 0xFF) / 10f;
                        leftTirePressure2 = (mData[index + 4] & 0xFF) / 10f;
                        rightTirePressure2 = (mData[index + 5] & 0xFF) / 10f;
                        index += 6;
                        break;
                    case 18: //gps
                        // The GPS block is the 22 bytes starting at index+2. The copy throws if
                        // fewer bytes remain, and the catch then ends parsing.
                        byte[] gpsData = new byte[22];
                        System.arraycopy(mData, index + 2, gpsData, 0, gpsData.length);
                        gps = new GPS(gpsData);
                        // With the loop's index++, the cursor lands at index+24, the byte right
                        // after the copied block.
                        index += 1 + 22;
                        break;
                    case 19: //防盗
                        // Returning here ends parsing, so nothing after a tag 19 record is read.
                        security = mData[index + 2] == 1;
                        LogUtils.e("lock：防盗"+mData[index + 2] );
                        return;
                }
                index++;
            }
        } catch (Exception e) {
            // Failures are only printed; the object keeps whatever fields were decoded before the
            // failure.
            e.printStackTrace();
        }
    }

    /**
     * 转换成现在车的状态bean
     */
    public CarNowInfoBean convertInfoBean() {
        // A new bean is built on each call; numeric values are passed as strings through
        // concatenation.
        CarNowInfoBean carNowInfoBean = new CarNowInfoBean();
        if (gps != null) {
            carNowInfoBean.setGpsTime(gps.time);
            carNowInfoBean.setLng(gps.longitude + "");
            carNowInfoBean.setLat(gps.latitude + "");
            carNowInfoBean.setDirect(gps.direction + "");
            carNowInfoBean.setIsOnline(gps.online);
            // Positioning is flagged when the three-bit positioning type is even, such as 0, 2, 4
            // or 6.
            carNowInfoBean.setIsLocate((gps.longitudeType % 2 == 0));
            carNowInfoBean.setSpeed(gps.speed + "");
        }
        carNowInfoBean.setMileage(totalMileage + "");//总里程
        carNowInfoBean.setVoltage(voltage + "");
        // Skips the 1000 sentinel, so ambient temperature stays unset when no tag 12 record
        // arrived.
        if (temperature < 1000) {
            carNowInfoBean.setAmbientT(temperature + "");
        }
        carNowInfoBean.setSignal(signal + "");

        carNowInfoBean.setIsTailbox(tailBox);
        // Locked when either the lock record or the anti-theft record reported 1.
        carNowInfoBean.setIsLock((lock | security));
        carNowInfoBean.setIsFrontLamp(light);
        carNowInfoBean.setIsEngine(engine);

        carNowInfoBean.setIsLeftFrontDoor(leftDoor1);
        carNowInfoBean.setIsLeftRearDoor(leftDoor2);
        carNowInfoBean.setIsRightFrontDoor(rightDoor1);
        carNowInfoBean.setIsRightRearDoor(rightDoor2);
        return carNowInfoBean;
    }


    public int getAirCondition() {
        return airCondition;
    }

    public float getCh20() {
        return ch20;
    }

    public GPS getGps() {
        return gps;
    }

    public float getLeftTirePressure1() {
        return leftTirePressure1;
    }

    public float getLeftTirePressure2() {
        return leftTirePressure2;
    }

    public double getObjectID() {
        return objectID;
    }

    public float getOilMass() {
        return oilMass;
    }

    public float getPm25() {
        return pm25;
    }

    public float getRemainMileage() {
        return remainMileage;
    }

    public float getRemainUpkeepMileage() {
        return remainUpkeepMileage;
    }

    public float getRightTirePressure1() {
        return rightTirePressure1;
    }

    public float getRightTirePressure2() {
        return rightTirePressure2;
    }

    public int getSignal() {
        return signal;
    }

    public float getTemperature() {
        return temperature;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public float getVoltage() {
        return voltage;
    }

    public boolean isEngine() {
        return engine;
    }

    public boolean isGetRightWindow2() {
        return getRightWindow2;
    }

    public boolean isLeftDoor1() {
        return leftDoor1;
    }

    public boolean isLeftDoor2() {
        return leftDoor2;
    }

    public boolean isLeftWindow2() {
        return leftWindow2;
    }

    public boolean isLeftWindws1() {
        return leftWindws1;
    }

    public boolean isLight() {
        return light;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isRightDoor1() {
        return rightDoor1;
    }

    public boolean isRightDoor2() {
        return rightDoor2;
    }

    public boolean isRightWindow1() {
        return rightWindow1;
    }

    public boolean isTailBox() {
        return tailBox;
    }

    @Override
    public String toString() {
        // Reports lock combined with security rather than the raw lock field, and logs that value
        // on every call.
        final StringBuffer sb = new StringBuffer("TcpCarState{");
        sb.append("oilMass=").append(oilMass);
        sb.append(", remainMileage=").append(remainMileage);
        sb.append(", leftDoor1=").append(leftDoor1);
        sb.append(", leftDoor2=").append(leftDoor2);
        sb.append(", rightDoor1=").append(rightDoor1);
        sb.append(", rightDoor2=").append(rightDoor2);
        sb.append(", totalMileage=").append(totalMileage);
        sb.append(", remainUpkeepMileage=").append(remainUpkeepMileage);
        sb.append(", leftWindws1=").append(leftWindws1);
        sb.append(", leftWindow2=").append(leftWindow2);
        sb.append(", rightWindow1=").append(rightWindow1);
        sb.append(", getRightWindow2=").append(getRightWindow2);
        sb.append(", light=").append(light);
        sb.append(", airCondition=").append(airCondition);
        sb.append(", engine=").append(engine);
        sb.append(", lock=").append((lock | security));
        LogUtils.e("lock：锁"+(lock | security));
        sb.append(", signal=").append(signal);
        sb.append(", temperature=").append(temperature);
        sb.append(", voltage=").append(voltage);
        sb.append(", pm25=").append(pm25);
        sb.append(", ch20=").append(ch20);
        sb.append(", tailBox=").append(tailBox);
        sb.append(", leftTirePressure1=").append(leftTirePressure1);
        sb.append(", leftTirePressure2=").append(leftTirePressure2);
        sb.append(", rightTirePressure1=").append(rightTirePressure1);
        sb.append(", rightTirePressure2=").append(rightTirePressure2);
        sb.append(", gps=").append(gps);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Inner (non-static) class, built only by the outer init from a copied 22-byte slice;
     * convertInfoBean reads its private fields directly.
     */
    public class GPS {
        private byte[] mData;


        private boolean online;
        private int longitudeType;//定位方式
        private int gpsFlag;//数据标识
        private String time;//时间 20xx-xx-xx 00:00:00
        private int direction;//方向角
        private double longitude;//经度
        private double latitude;//纬度
        private float speed;//速度，去掉小数位
        private int elevation;//海拔高度

        public GPS(byte[] data) {
            this.mData = data;
            init();
        }

        /**
         * Fixed layout: byte 0 is the online flag, byte 1 the positioning type and flag, bytes 2
         * to 7 the date and time, 8-9 direction, 10-13 longitude, 14-17 latitude, 18-19 speed and
         * 20-21 elevation.
         */
        private void init() {
            online = mData[0] == 1;
            // The low three bits give the positioning type; bits 5 to 7 give the data flag.
            longitudeType = mData[1] & 7;
            gpsFlag = (mData[1] >> 5) & 7;
            // Each time part is a binary number padded to two digits, so a value of 3 becomes "03"
            // and 12 stays "12".
            time = "20" + (mData[2] > 9 ? mData[2] + "" : "0" + mData[2]) + //年
                    "-" + (mData[3] > 9 ? mData[3] + "" : "0" + mData[3]) +//月
                    "-" + (mData[4] > 9 ? mData[4] + "" : "0" + mData[4]) +//日
                    " " + (mData[5] > 9 ? mData[5] + "" : "0" + mData[5]) +//时
                    ":" + (mData[6] > 9 ? mData[6] + "" : "0" + mData[6]) +//分
                    ":" + (mData[7] > 9 ? mData[7] + "" : "0" + mData[7]);//秒
            direction = byte2Int(mData[8], mData[9]);
            // Unsigned four-byte value in millionths of a degree; 1234567 gives 1.234567.
            longitude = byte2Double(mData[10], mData[11], mData[12], mData[13]) / 1000000;
            latitude = byte2Double(mData[14], mData[15], mData[16], mData[17]) / 1000000;
            // Integer division by 10 drops the fraction before the result is stored as a float, so
            // 125 gives 12.0.
            speed = byte2Int(mData[18], mData[19]) / 10;
            elevation = byte2Int(mData[20], mData[21]);
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public void setElevation(int elevation) {
            this.elevation = elevation;
        }

        public void setGpsFlag(int gpsFlag) {
            this.gpsFlag = gpsFlag;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setLongitudeType(int longitudeType) {
            this.longitudeType = longitudeType;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("GPS{");
            sb.append("online=").append(online);
            sb.append(", longitudeType=").append(longitudeType);
            sb.append(", gpsFlag=").append(gpsFlag);
            sb.append(", time='").append(time).append('\'');
            sb.append(", direction=").append(direction);
            sb.append(", longitude=").append(longitude);
            sb.append(", latitude=").append(latitude);
            sb.append(", speed=").append(speed);
            sb.append(", elevation=").append(elevation);
            sb.append('}');
            return sb.toString();
        }
    }


}
