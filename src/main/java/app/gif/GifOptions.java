package app.gif;

import l1.b_2;
import l1.l_2;

/**
 * Option keys. By default, animation is on and ARGB_8888 is preferred.
 */
public abstract class GifOptions {
  public static final l_2 DISABLE_ANIMATION = l_2.a(Boolean.FALSE, "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
  public static final l_2 DECODE_FORMAT = l_2.a(b_2.PREFER_ARGB_8888, "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");
}
