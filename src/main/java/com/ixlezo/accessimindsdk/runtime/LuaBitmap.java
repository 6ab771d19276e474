package com.ixlezo.accessimindsdk.runtime;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers for scripts and the AI requests.
 */
public class LuaBitmap {

  /**
   * Shrinks an encoded image so that its longer side is at most size pixels and returns it as a
   * JPEG. A smaller image keeps its size; data that is no image comes back unchanged.
   */
  public static byte[] decodeScale(int size, byte[] data) {
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    if (bitmap == null) {
      return data;
    }
    int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
    if (longer > size) {
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / longer,
              bitmap.getHeight() * size / longer, true);
      bitmap.recycle();
      bitmap = scaled;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    bitmap.recycle();
    return out.toByteArray();
  }
}
