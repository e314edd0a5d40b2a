package org.melrovex.sonarlint.ls;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.services.LanguageClient;

/** Test helper: a language client that records what is logged to it and ignores the rest. */
public final class RecordingClient {

  private RecordingClient() {
  }

  public static LanguageClient recording(List<MessageParams> logged) {
    return (LanguageClient) Proxy.newProxyInstance(RecordingClient.class.getClassLoader(), new Class<?>[] {LanguageClient.class}, (proxy, method, args) -> {
      if (method.getName().equals("logMessage")) {
        logged.add((MessageParams) args[0]);
      }
      return null;
    });
  }
}
