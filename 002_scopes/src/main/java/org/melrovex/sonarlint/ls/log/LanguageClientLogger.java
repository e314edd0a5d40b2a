/*
 * Turns log calls into window/logMessage notifications: info as Info, errors as Error and debug as
 * Log, the last two with the throwable's stack trace appended.
 */
package org.melrovex.sonarlint.ls.log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.MessageType;
import org.eclipse.lsp4j.services.LanguageClient;

/**
 * Sends the language server's log lines to the client as {@code window/logMessage}.
 */
public class LanguageClientLogger {

  private final LanguageClient client;

  public LanguageClientLogger(LanguageClient client) {
    this.client = client;
  }

  public void info(String message) {
    client.logMessage(new MessageParams(MessageType.Info, message));
  }

  public void errorWithStackTrace(String message, Throwable t) {
    client.logMessage(new MessageParams(MessageType.Error, withStackTrace(message, t)));
  }

  public void debugWithStackTrace(String message, Throwable t) {
    client.logMessage(new MessageParams(MessageType.Log, withStackTrace(message, t)));
  }

  private static String withStackTrace(String message, Throwable t) {
    var stackTrace = new StringWriter();
    t.printStackTrace(new PrintWriter(stackTrace));
    // The message, then a line break, then the full printed trace, including its causes.
    return message + "\n" + stackTrace;
  }
}
