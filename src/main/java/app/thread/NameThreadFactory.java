/*
 * Thread factory that names each thread with the prefix and a running count, so the first is
 * "prefix(1)" and the second "prefix(2)"; newThread is synchronized, so concurrent calls never
 * share a number.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;

import unnamed.Logger;

public class NameThreadFactory implements ThreadFactory {
   private int threadCount;
   private String namePrefix;

   public NameThreadFactory(String pNamePrefix) {
      namePrefix = pNamePrefix;
   }

   @Override
   public synchronized Thread newThread(Runnable pRunnable) {
      Thread thread = new Thread(pRunnable);
      threadCount++;
      String threadName = namePrefix + "(" + threadCount + ")";
      thread.setName(threadName);
      Logger.log("NameThreadFactory", "threadName=" + threadName);
      return thread;
   }

}
