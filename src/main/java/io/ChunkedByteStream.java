package io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of {@link OutputStream} that allocates memory as needed but does not require
 * any re-allocation. The chunks are linked and iterated on read time.
 */
public class ChunkedByteStream extends OutputStream {

  private final List<byte[]> buffers;

  // The total number of bytes written
  private int count;

  // The number of bytes allocated in the previous buffers
  private int previousBytes;

  private byte[] buffer;
  private int currentIndex;

  private static final byte[] EMPTY = new byte[0];

  public ChunkedByteStream() {
    buffers = new ArrayList<>();
    synchronized (this) {
      allocateBuffer(1024);
    }
  }

  private void allocateBuffer(int newCount) {
    if (currentIndex < buffers.size() - 1) {
      previousBytes += buffer.length;
      buffer = buffers.get(++currentIndex);
    } else {
      // the new buffer is at least twice the size of the latest one
      int newSize;
      if (buffer == null) {
        newSize = newCount;
        previousBytes = 0;
      } else {
        newSize = Math.max(buffer.length << 1, newCount - previousBytes);
        previousBytes += buffer.length;
      }

      currentIndex++;
      buffer = new byte[newSize];
      buffers.add(buffer);
    }
  }

  /**
   * Creates a newly allocated byte array.
   *
   * @return the current contents of this output stream, as a byte array
   */
  public synchronized byte[] toByteArray() {
    int remaining = count;
    if (remaining == 0) {
      return EMPTY;
    }
    byte[] newBuf = new byte[remaining];
    int pos = 0;
    for (byte[] buf : buffers) {
      int nWiredBytes = Math.min(buf.length, remaining);
      System.arraycopy(buf, 0, newBuf, pos, nWiredBytes);
      pos += nWiredBytes;
      remaining -= nWiredBytes;
      if (remaining == 0) {
        break;
      }
    }
    return newBuf;
  }

  /** @deprecated decodes the contents with the platform default charset. */
  @Deprecated
  @Override
  public String toString() {
    return new String(toByteArray(), Charset.defaultCharset());
  }

  @Override
  public void close() throws IOException {}

  /**
   * Writes the specified bytes to this byte array output stream.
   *
   * @param arr the data.
   * @param off the start offset in the data.
   * @param len the number of bytes to write.
   */
  @Override
  public void write(byte[] arr, int off, int len) {
    if ((off < 0) || (off > arr.length) || (len < 0) || ((off + len) > arr.length)
        || ((off + len) < 0)) {
      throw new IndexOutOfBoundsException();
    } else if (len == 0) {
      return;
    }
    synchronized (this) {
      int newcount = count + len;
      int remaining = len;
      int start = off;
      int inBufferPos = count - previousBytes;
      while (remaining > 0) {
        int howMuch = Math.min(remaining, buffer.length - inBufferPos);
        System.arraycopy(arr, start, buffer, inBufferPos, howMuch);
        remaining -= howMuch;
        start += howMuch;
        if (remaining > 0) {
          allocateBuffer(newcount);
          inBufferPos = 0;
        }
      }
      count = newcount;
    }
  }

  /**
   * Writes the specified byte to this byte array output stream.
   *
   * @param oneByte the byte to be written.
   */
  @Override
  public synchronized void write(int oneByte) {
    int inBufferPos = count - previousBytes;
    if (inBufferPos == buffer.length) {
      allocateBuffer(count + 1);
      inBufferPos = 0;
    }
    buffer[inBufferPos] = (byte) oneByte;
    count++;
  }
}
