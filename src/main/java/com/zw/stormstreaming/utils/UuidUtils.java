/*
 * Converts a UUID to 16 big-endian bytes and back, and the two methods are inverses of each other.
 */
package com.zw.stormstreaming.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * <p>Title: UuidUtils</p>
 * <p>Description:UUID与16字节互转(高位long在前, 大端) </p>
 */
public class UuidUtils {

    public static byte[] getBytesFromUUID(UUID uuid) {
        ByteBuffer bb = ByteBuffer.allocate(16);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        return bb.array();
    }

    public static UUID getUUIDFromBytes(byte[] bytes) {
        // Only the first 16 bytes are read; a shorter array throws BufferUnderflowException.
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        long high = bb.getLong();
        long low = bb.getLong();
        return new UUID(high, low);
    }
}
