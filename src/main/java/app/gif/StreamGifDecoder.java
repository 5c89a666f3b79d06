package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import l1.m_2;
import l1.o;

import n1.e0_2;

/**
 * Reads the whole stream into memory, then decodes it with the byte-buffer decoder.
 */
public final class StreamGifDecoder implements o {
  public final o1.h_2 arrayPool;
  public final o byteBufferDecoder;
  public final List parsers;

  public StreamGifDecoder(ArrayList list, ByteBufferGifDecoder resourceDecoder, o1.h_2 arrayPool2) {
    parsers = list;
    byteBufferDecoder = resourceDecoder;
    arrayPool = arrayPool2;
  }

  @Override
  public final boolean a(Object source, m_2 options) throws IOException {
    InputStream inputStream = (InputStream) source;
    // Declines every stream when DISABLE_ANIMATION is set. Otherwise it accepts only streams whose
    // header is detected as GIF.
    if (!(Boolean) options.c(GifOptions.DISABLE_ANIMATION)) {
      if (com.bumptech.glide.c_2.X(arrayPool, inputStream, parsers) == ImageHeaderParser$ImageType.GIF) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final e0_2 b(Object source, int width, int height, m_2 options) throws IOException {
    InputStream inputStream = (InputStream) source;
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(16384);
    e0_2 result = null;
    byte[] data;
    try {
      // Reads in 16 KB chunks until read returns -1.
      byte[] buffer = new byte[16384];
      while (true) {
        int read = inputStream.read(buffer);
        if (read == -1) {
          break;
        }
        outputStream.write(buffer, 0, read);
      }
      outputStream.flush();
      data = outputStream.toByteArray();
    } catch (IOException e) {
      if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }
      data = null;
    }
    if (data != null) {
      ByteBuffer byteBuffer = ByteBuffer.wrap(data);
      result = byteBufferDecoder.b(byteBuffer, width, height, options);
    }
    return result;
  }
}
