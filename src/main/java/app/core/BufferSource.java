/*
 * Declares reads over a byte source that is also a ReadableByteChannel: fixed-width integers, byte
 * strings, text by charset or UTF-8 length, lines, skips, and option matching through select.
 */
package app.core;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferSource extends Source, ReadableByteChannel {
  void require(long byteCount);

  byte readByte();

  short readShort();

  int readInt();

  long readLong() throws EOFException;

  void skip(long byteCount);

  ByteString readByteString(long byteCount);

  String readString(Charset charset);

  String readUtf8(long byteCount) throws EOFException;

  String readLine() throws EOFException;

  int select(Options options);

  byte[] readByteArray() throws EOFException;
}
