/*
 * A minimal activity that asks to enter picture-in-picture mode as soon as it is created, with no
 * layout of its own.
 */
package com.ixlezo.accessimind;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.graphics.Rect;
import android.os.Bundle;

/** Açılır açılmaz PiP moduna geçen minimal Activity. */
public class PictureInPictureActivity extends Activity {
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The source rect hint covers a single pixel at the top-left corner.
    PictureInPictureParams params =
        new PictureInPictureParams.Builder()
            .setSourceRectHint(new Rect(0, 0, 1, 1))
            .build();
    enterPictureInPictureMode(params);
  }
}
