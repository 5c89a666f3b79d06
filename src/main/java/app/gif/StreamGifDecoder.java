/*
 * Lets Glide decode GIFs from an InputStream. It reads the stream fully into memory, wraps the
 * bytes in a ByteBuffer and passes them to the ByteBufferGifDecoder given at construction. handles
 * accepts a source only when animation is not disabled and the header parsers identify it as a
 * GIF.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;


public final class StreamGifDecoder implements ResourceDecoder<InputStream, Object> {
  public final ArrayPool arrayPool;
  public final ResourceDecoder byteBufferDecoder;
  public final List parsers;

  public StreamGifDecoder(ArrayList list, ByteBufferGifDecoder resourceDecoder, ArrayPool arrayPool) {
    parsers = list;
    byteBufferDecoder = resourceDecoder;
    this.arrayPool = arrayPool;
  }

  @Override
  public final boolean handles(InputStream source, Options options) throws IOException {
    InputStream inputStream = (InputStream) source;
    // DISABLE_ANIMATION defaults to false, so the header is checked unless a caller turns
    // animation off.
    if (!options.get(GifOptions.DISABLE_ANIMATION)) {
      if (ImageHeaderParserUtils.getType(parsers, inputStream, arrayPool) == ImageHeaderParser.ImageType.GIF) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final Resource<Object> decode(InputStream source, int width, int height, Options options) throws IOException {
    InputStream inputStream = (InputStream) source;
    // The whole stream is copied in 16 KB chunks, so memory use grows with the size of the GIF.
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(16384);
    Resource<Object> result = null;
    byte[] data;
    try {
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
      result = byteBufferDecoder.decode(byteBuffer, width, height, options);
    }
    return result;
  }
}
