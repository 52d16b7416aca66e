/*
 * Byte channel sink whose write methods return a WritableSink, so writes can be chained and then
 * flushed.
 */
package app.core;

import java.nio.channels.WritableByteChannel;

public interface WritableSink extends OutputSink, WritableByteChannel {
  
  WritableSink write(byte[] source);

  
  WritableSink writeString(String string);

  
  WritableSink writeByte(int b);

  
  WritableSink writeShort(int s);

  
  WritableSink writeInt(int i);

  
  WritableSink writeLong(long v);

  
  WritableSink writeBuffer(BufferHandle buffer);

  
  @Override void flush();
}
