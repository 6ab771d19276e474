/*
 * Watches a content URI and its descendants and hands each change to a listener, together with a
 * cursor over the changed URI. Construction registers the observer with the application's content
 * resolver, delivering on the main looper. It also registers the observer with the LuaContext for
 * gc, and gc unregisters it.
 */
package com.ixlezo.accessimindsdk.runtime;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

public class LuaContentObserver extends ContentObserver implements LuaGcable {


  private OnChangeListener mOnChangeListener;

  public LuaContentObserver(LuaContext paramLuaContext, String uri) {
    this(paramLuaContext, Uri.parse(uri));
  }

  public LuaContentObserver(LuaContext paramLuaContext, Uri uri) {
    this(new Handler(AccessiMindSdkApplication.getInstance().getMainLooper()));
    paramLuaContext.regGc(this);
    ContentResolver resolver = AccessiMindSdkApplication.getInstance().getContentResolver();
    resolver.registerContentObserver(uri, true, this);
  }

  private LuaContentObserver(Handler handler) {
    super(handler);
  }

  @Override
  public void gc() {
    AccessiMindSdkApplication.getInstance().getContentResolver().unregisterContentObserver(this);
  }

  @Override
  public void onChange(boolean selfChange, Uri uri) {
    super.onChange(selfChange, uri);
    if (mOnChangeListener != null) {
      ContentResolver resolver = AccessiMindSdkApplication.getInstance().getContentResolver();
      // The cursor is moved to its first row before the listener sees it and is closed as soon as
      // the listener returns, so a listener must read it right away; a null cursor is passed on as
      // null.
      Cursor cursor = resolver.query(uri, null, null, null, null);
      if (cursor != null) cursor.moveToFirst();
      mOnChangeListener.onChange(selfChange, uri, cursor);
      if (cursor != null) cursor.close();
    }
  }

  public void setOnChangeListener(OnChangeListener paramOnChangeListener) {
    this.mOnChangeListener = paramOnChangeListener;
  }

  public interface OnChangeListener {
    void onChange(boolean paramBoolean, Uri paramUri, Cursor paramCursor);
  }
}
