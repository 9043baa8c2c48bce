package cc.bridenex.pregnancycalc.launcher;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's native memory chunks held in Java arrays, for the launcher's host: a phone's app has Fresco's
 * libimagepipeline, the host JVM has none. An address is the chunk's number in the high half, the offset in
 * the low half.
 */
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
    private static final Map<Long, byte[]> CHUNKS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static void __staticInitializer__() { // no native library to load
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        long address = NEXT.getAndIncrement() << 32;
        CHUNKS.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static void nativeFree(long address) {
        CHUNKS.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] to, int offset, int count) {
        System.arraycopy(chunk(address), offset(address), to, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] from, int offset, int count) {
        System.arraycopy(from, offset, chunk(address), offset(address), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(chunk(from), offset(from), chunk(to), offset(to), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        return chunk(address)[offset(address)];
    }

    private static byte[] chunk(long address) {
        return CHUNKS.get(address & 0xffffffff00000000L);
    }

    private static int offset(long address) {
        return (int) address;
    }
}
