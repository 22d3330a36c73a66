/*
 * Circular byte window: writes land at pos, back-references copy earlier window bytes forward, and
 * flushBuffer sends bytes from flushPos to pos to the stream, wrapping pos to 0 when full.
 * initWindow must run before any write.
 */
package com.cyvodor.stock.trade;

import java.io.IOException;
import java.io.OutputStream;

public class OutWindow
{
  byte[] buffer;
  int pos;
  int windowSize = 0;
  int flushPos;
  OutputStream out;

  public void close() throws IOException
  {
    flushBuffer();
    out = null;
  }

  public void writeByte(byte b) throws IOException
  {
    buffer[(pos++)] = b;
    if (pos >= windowSize) {
      flushBuffer();
    }
  }

  public void initWindow(int l) {
    if ((buffer == null) || (windowSize != l)) {
      buffer = new byte[l];
    }
    windowSize = (l);
    pos = 0;
    flushPos = 0;
  }

  public void copyMatch(int distance, int l) throws IOException
  {
    // Source starts distance+1 bytes back, wrapping; pos 10 with distance 2 reads from 7.
    // Byte-by-byte copying lets overlaps repeat, so distance 0 repeats the last byte.
    int pos1 = pos - distance - 1;
    if (pos1 < 0) {
      pos1 += windowSize;
    }
    while (l != 0) {
      if (pos1 >= windowSize) {
        pos1 = 0;
      }
      buffer[(pos++)] = buffer[(pos1++)];
      if (pos >= windowSize) {
        flushBuffer();
      }
      l--;
    }
  }

  public void attachOutput(OutputStream o) throws IOException {
    close();
    out = o;
  }

  public void resetPositions(boolean solid) {
    if (!solid) {
      pos = 0;
      flushPos = 0;
    }
  }

  public byte peekBack(int templateSize) {
    int pos1 = pos - templateSize - 1;
    if (pos1 < 0) {
      pos1 += windowSize;
    }
    return buffer[pos1];
  }

  public void flushBuffer() throws IOException {
    int l = pos - flushPos;
    if (l != 0) {
      out.write(buffer, flushPos, l);
      if (pos >= windowSize) {
        pos = 0;
      }
      flushPos = (pos);
    }
  }
}
