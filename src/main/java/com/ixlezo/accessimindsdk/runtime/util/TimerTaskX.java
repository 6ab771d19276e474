package com.ixlezo.accessimindsdk.runtime.util;

/**
 * A task for LuaTimer. Besides run() it carries its own state: a disabled task is skipped on its
 * turns without stopping the timer, the period may change between runs, and a cancelled task never
 * runs again.
 */
public abstract class TimerTaskX implements Runnable {

  private volatile boolean enabled = true;
  private volatile boolean cancelled;
  private volatile long period;

  @Override
  public abstract void run();

  public boolean cancel() {
    boolean wasActive = !cancelled;
    cancelled = true;
    return wasActive;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public long getPeriod() {
    return period;
  }

  public void setPeriod(long period) {
    this.period = period;
  }
}
