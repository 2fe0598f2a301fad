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
    public void hostFrameChecksumSumsFromTheThirdByte() {
        // an OTA frame as HostXXWZOtaActivity builds it: AA55 16 FE 57 | index 4200 | 16 data bytes | checksum
        String data = "0102030405060708090A0B0C0D0E0F10";
        String frame = CommandBuilder.build("AA5516FE57" + "4200" + data + "00");
        // 0x16+0xFE+0x57+0x42 = 0x1AD, + 0x88 (1..16) = 0x235 -> 0x35; the AA55 header is left out
        assertEquals("AA5516FE574200" + data + "35", frame);
        assertEquals(frame, CommandBuilder.buildQuery("AA5516FE574200" + data + "00"));
    }
}
