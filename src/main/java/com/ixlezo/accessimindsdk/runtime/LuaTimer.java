package com.ixlezo.accessimindsdk.runtime;

import com.ixlezo.accessimindsdk.runtime.util.TimerTaskX;

/**
 * Repeating timer for a TimerTaskX. start(delay, period) runs the task on its own thread after the
 * delay and then once every period, reading the period again after each run, so setPeriod takes
 * effect from the next turn. While disabled the turns are skipped. stop() (or gc()) cancels the
 * task and ends the thread.
 */
public class LuaTimer implements LuaGcable {

  private final TimerTaskX task;
  private Thread thread;

  public LuaTimer(TimerTaskX task) {
    this.task = task;
  }

  public void start(final long delay, long period) {
    task.setPeriod(period);
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        loop(delay);
      }
    }, "LuaTimer");
    t.setDaemon(true);
    thread = t;
    t.start();
  }

  private void loop(long delay) {
    try {
      Thread.sleep(Math.max(0, delay));
      while (!task.isCancelled()) {
        if (task.isEnabled()) {
          task.run();
        }
        Thread.sleep(Math.max(1, task.getPeriod()));
      }
    } catch (InterruptedException e) {
      // stop() interrupts the sleep.
    }
  }

  public void stop() {
    task.cancel();
    if (thread != null) {
      thread.interrupt();
    }
  }

  public void setEnabled(boolean enabled) {
    task.setEnabled(enabled);
  }

  public void setPeriod(long period) {
    task.setPeriod(period);
  }

  @Override
  public void gc() {
    stop();
  }
}
