package org.melrovex.sonarlint.ls.util;

import java.util.function.Consumer;

/**
 * Runs a task and hands whatever it throws to a handler, so the executor thread goes on.
 */
public class CatchingRunnable implements Runnable {

  private final Runnable task;
  private final Consumer<Throwable> onError;

  public CatchingRunnable(Runnable task, Consumer<Throwable> onError) {
    this.task = task;
    this.onError = onError;
  }

  @Override
  public void run() {
    try {
      task.run();
    } catch (Throwable t) {
      onError.accept(t);
    }
  }
}
