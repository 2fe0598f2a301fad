package packet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandBuilderTest {

    @Test
    public void invertedChecksumFillsTheLastByte() {
        // 0x24 + 0x01 + 0x02 = 0x27, inverted 0xD8
        assertEquals("240102D8", CommandBuilder.computeInvertedChecksum("24 01 02 00"));
    }

    @Test
    public void checksumSumsFromTheThirdByte() {
        // 0x10 + 0x20 + 0xF0 = 0x120 -> 0x20; the two header bytes are left out
        assertEquals("AA551020F020", CommandBuilder.computeChecksum("AA551020F000"));
    }
}
