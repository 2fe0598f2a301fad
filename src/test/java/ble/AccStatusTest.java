package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccStatusTest {

    @Test
    public void parsesTheKeyStatusFrame() {
        // 242C | gy=1 acc=1 lock=0(locked) 3V=4 gyCount=5 gyModel=6 breakLock=0 | bits 0b0100_1001 | 10 1 rssi=60 20 | volt=120 bits 0b0010_0001 sort=3
        AccStatus s = AccStatus.parse("242C01010004050600491001" + "3C14" + "782103");
        assertTrue(s.gyState);
        assertTrue(s.acc);
        assertTrue(s.isLock);
        assertEquals(4, s.power3VTime);
        assertEquals(6, s.gyModel);
        assertTrue(s.washCarModel);
        assertTrue(s.oilSwitch);
        assertTrue(s.isOnlineCarModel);
        assertFalse(s.onlineCarCtrlAble);
        assertTrue(s.serialPortOutput);
        assertEquals(16, s.gyLockValue);
        assertEquals(60, s.rssi);
        assertEquals(120, s.voltage);
        assertTrue(s.powerWithBleOn);
        assertTrue(s.isBound);
        assertEquals(3, s.connectSort);
    }

    @Test
    public void otherFramesGiveTheDefaultState() {
        AccStatus s = AccStatus.parse("2410080000");
        assertTrue(s.isLock);
        assertFalse(s.acc);
        assertEquals(0, s.voltage);
    }
}
