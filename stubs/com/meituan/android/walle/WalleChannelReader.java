/*
 * Stand-in for Walle (not served by the registry): reads the channel that Walle's packer writes
 * into an APK's signing block (id 0x71777777, a JSON object with a "channel" entry).
 * Only what this app calls.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    /** The channel written into this app's APK, or null if it has none. */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(info.sourceDir, "r")) {
            String json = readChannelBlock(apk);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    private static String readChannelBlock(RandomAccessFile apk) throws IOException {
        long centralDirOffset = findCentralDirectoryOffset(apk);
        if (centralDirOffset < 32) {
            return null;
        }
        // The signing block ends right before the central directory: size (8), magic (16).
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI
                || blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockSize + 8 > centralDirOffset) {
            return null;
        }
        // Pairs of (length 8, id 4, value) between the leading size field and the footer.
        ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            byte[] value = new byte[(int) length - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Offset of the ZIP central directory, from the end of central directory record. */
    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxCommentSize = (int) Math.min(0xFFFF, fileSize - EOCD_MIN_SIZE);
        ByteBuffer tail = read(apk, fileSize - EOCD_MIN_SIZE - maxCommentSize, EOCD_MIN_SIZE + maxCommentSize);
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            int start = tail.capacity() - EOCD_MIN_SIZE - commentSize;
            if (tail.getInt(start) == EOCD_SIGNATURE && (tail.getShort(start + 20) & 0xFFFF) == commentSize) {
                return tail.getInt(start + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
