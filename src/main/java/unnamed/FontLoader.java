/*
 * Loads typefaces for a list of font requests synchronously, keeping each success in a shared LRU
 * cache under an id built from the request ids and style. getFontSync checks that cache, fetches
 * font data through FontProvider, reduces the fetch status and per-font result codes to one code,
 * and only on code 0 builds a Typeface through TypefaceCompat.impl and caches it. Failures come
 * back as a FontLoadResult holding a nonzero code instead of a typeface.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
   // In-memory cache of loaded typefaces, keyed by cache id.
   public static final SimpleLruCache memoryCache = new SimpleLruCache(16);
   /**
    * Core size 0, at most one thread and an unbounded queue, so queued tasks run one at a time; an
    * idle worker ends after 10000 ms.
    */
   public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new WorkerThreadFactory());
   public static final Object lock = new Object();
   public static final SimpleArrayMap fontRequestWorker = new SimpleArrayMap(0);

   static {
      // Lets core threads time out after the same keep-alive as any other worker.
      executor.allowCoreThreadTimeOut(true);
   }

   /**
    * Example: ids "a" and "b" with style 1 give "a-1;b-1"; an empty list gives an empty string,
    * and the same requests in another order give a different id.
    */
   public static String createCacheId(List requests, int style) {
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < requests.size(); index++) {
         builder.append(((FontRequest) requests.get(index)).id);
         builder.append("-");
         builder.append(style);
         if (index < requests.size() - 1) {
            builder.append(";");
         }
      }
      return builder.toString();
   }

   public static FontLoadResult getFontSync(String cacheId, Context context, List requests, int style) {
      SimpleLruCache cache = memoryCache;
      TraceCompat.beginSection("getFontSync");

      try {
         Typeface cached = (Typeface) cache.get(cacheId);
         if (cached != null) {
            return new FontLoadResult(cached);
         }

         ResultHolder result;
         try {
            result = FontProvider.fetchFonts(context, requests);
         } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package is reported as code -1 without touching the cache.
            return new FontLoadResult(-1);
         }

         List fonts = (List) result.payload;
         int status = result.status;
         int resultCode;
         resolved: {
            failed: {
               // Status 0 with a null or empty first font array gives 1; otherwise the first
               // nonzero per-font code is kept if positive and becomes -3 if negative, and all
               // zeros give 0. Status 1 gives -2, and any other status -3.
               if (status == 0) {
                  FontFetchResult[] infos = (FontFetchResult[]) fonts.get(0);
                  // Only the first entry of the fetched list is checked, even when several lists
                  // come back.
                  if (infos != null && infos.length != 0) {
                     for (FontFetchResult info : infos) {
                        resultCode = info.resultCode;
                        if (resultCode != 0) {
                           if (resultCode < 0) {
                              break failed;
                           }

                           break resolved;
                        }
                     }

                     resultCode = 0;
                     break resolved;
                  }

                  resultCode = 1;
                  break resolved;
               }

               if (status == 1) {
                  resultCode = -2;
                  break resolved;
               }
            }

            resultCode = -3;
         }

         if (resultCode != 0) {
            return new FontLoadResult(resultCode);
         }

         Typeface typeface;
         // With more than one font list on API 29 or higher the whole list is passed for fallback;
         // otherwise only the first list's fonts are used.
         if (fonts.size() > 1 && Build.VERSION.SDK_INT >= 29) {
            TypefaceFactory factory = TypefaceCompat.impl;
            TraceCompat.beginSection("TypefaceCompat.createFromFontInfoWithFallback");

            try {
               typeface = TypefaceCompat.impl.createFromFontInfoWithFallback(context, style, fonts);
            } finally {
               // Each inner trace section is ended in its own finally, so it stays nested inside
               // the getFontSync section that the outer finally closes.
               Trace.endSection();
            }
         } else {
            FontFetchResult[] infos = (FontFetchResult[]) fonts.get(0);
            TypefaceFactory factory = TypefaceCompat.impl;
            TraceCompat.beginSection("TypefaceCompat.createFromFontInfo");

            try {
               typeface = TypefaceCompat.impl.createFromFontInfo(context, infos, style);
            } finally {
               Trace.endSection();
            }
         }

         if (typeface != null) {
            cache.put(cacheId, typeface);
            return new FontLoadResult(typeface);
         }

         // A null typeface is reported as -3 and nothing is cached.
         return new FontLoadResult(-3);
      } finally {
         Trace.endSection();
      }
   }
}
