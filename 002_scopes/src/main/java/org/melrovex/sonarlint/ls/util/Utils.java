package org.melrovex.sonarlint.ls.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Helpers for the executors of the language server.
 */
public final class Utils {

  private Utils() {
  }

  /** A factory of threads with the given name. */
  public static ThreadFactory threadFactory(String name, boolean daemon) {
    return runnable -> {
      var thread = new Thread(runnable, name);
      thread.setDaemon(daemon);
      return thread;
    };
  }

  /** Shuts the executor down, interrupting its tasks if {@code stopNow}, and waits a little for them to end. */
  public static void shutdownAndAwait(ExecutorService executor, boolean stopNow) {
    if (stopNow) {
      executor.shutdownNow();
    } else {
      executor.shutdown();
    }
    try {
      executor.awaitTermination(5, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
