package com.dev.lei.operate.ymodem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The firmware upload AWBootLoaderActivity drives, against a receiver played here byte by byte. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YmodemSenderTest {
    private static final byte C = 'C', ACK = 6, NAK = 0x15, EOT = 4;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void crcIsXmodemCrc16() {
        assertEquals(0x31C3, new CrcCalculator().calculate("123456789".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void sendsHeaderDataBlocksEotAndTheClosingBlock() throws Exception {
        byte[] firmware = new byte[200];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) i;
        }
        File file = dir.newFile("fw.bin");
        Files.write(file.toPath(), firmware);
        List<byte[]> sent = new ArrayList<>();
        List<String> events = new ArrayList<>();
        YmodemSender sender = new YmodemSender.Builder().filePath(file.getPath()).fileName("fw.bin")
                .listener(new YmodemListener() {
                    public void onDataReady(byte[] data) { sent.add(data); }
                    public void onComplete() { events.add("complete"); }
                    public void onFailed(String reason) { events.add("failed " + reason); }
                    public void onProgress(int done, int total) { events.add(done + "/" + total); }
                    public void onSuccess() { events.add("success"); }
                }).build();
        sender.start();

        sender.onReceive(new byte[]{C});
        byte[] header = block(sent.get(0), 0);
        assertEquals("fw.bin\u0000200\u0000", new String(header, 0, 11, StandardCharsets.US_ASCII));
        assertEquals(0, header[11]);

        sender.onReceive(new byte[]{ACK, C});
        assertArrayEquals(Arrays.copyOf(firmware, 128), block(sent.get(1), 1));
        sender.onReceive(new byte[]{NAK});
        assertArrayEquals(sent.get(1), sent.get(2));
        sender.onReceive(new byte[]{ACK});
        byte[] last = block(sent.get(3), 2);
        assertArrayEquals(Arrays.copyOfRange(firmware, 128, 200), Arrays.copyOf(last, 72));
        assertEquals(0x1A, last[127]);

        sender.onReceive(new byte[]{ACK});
        assertArrayEquals(new byte[]{EOT}, sent.get(4));
        sender.onReceive(new byte[]{NAK});
        assertArrayEquals(new byte[]{EOT}, sent.get(5));
        sender.onReceive(new byte[]{ACK, C});
        assertArrayEquals(new byte[128], block(sent.get(6), 0));
        sender.onReceive(new byte[]{ACK});
        assertEquals(7, sent.size());
        assertEquals(Arrays.asList("128/200", "200/200", "success", "complete"), events);
    }

    /** Checks SOH, the block number and its complement and the CRC-16 of a 133-byte packet; returns its 128 data bytes. */
    private static byte[] block(byte[] packet, int number) {
        assertEquals(133, packet.length);
        assertEquals(1, packet[0]);
        assertEquals((byte) number, packet[1]);
        assertEquals((byte) ~number, packet[2]);
        byte[] data = Arrays.copyOfRange(packet, 3, 131);
        int crc = (int) new CrcCalculator().calculate(data);
        assertEquals(crc, ((packet[131] & 0xFF) << 8) | (packet[132] & 0xFF));
        return data;
    }
}
