/*
 * Drives the scopes language server end to end through the protocol. It connects a recording
 * client and initializes with two workspace folders. It then sends a settings change, a folder
 * removal and a watched-file creation, and after each step checks the configuration scopes held by
 * the in-memory backend. The scope updates finish on another thread, so every check polls the
 * backend instead of asserting at once.
 */
package org.melrovex.sonarlint.ls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonParser;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.DidChangeWorkspaceFoldersParams;
import org.eclipse.lsp4j.FileChangeType;
import org.eclipse.lsp4j.FileEvent;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.WorkspaceFolder;
import org.eclipse.lsp4j.WorkspaceFoldersChangeEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrovex.sonarlint.core.rpc.protocol.common.InMemoryBackend;
import org.melrovex.sonarlint.core.rpc.protocol.common.InMemoryBackend.Scope;

class ScopesLanguageServerTest {

  @TempDir
  Path ws;

  private final InMemoryBackend backend = new InMemoryBackend();

  /** Waits until the backend holds the expected scopes, as the updates run on their own thread. */
  private void awaitScopes(List<Scope> expected) throws InterruptedException {
    // Polls up to 100 times at 100 ms, about ten seconds in all, and the final assertion shows
    // both lists if they never matched; the comparison depends on order, and the backend sorts by
    // id, so app, app/mod and lib always come in that order.
    for (int i = 0; i < 100 && !backend.getConfigurationScopes().equals(expected); i++) {
      Thread.sleep(100);
    }
    assertEquals(expected, backend.getConfigurationScopes());
  }

  @Test
  void declaresTheScopesOfTheClientsFoldersAndSettings() throws Exception {
    // The app directory is not created here; it only comes into being when app/mod is created
    // below.
    var app = "file://" + ws.resolve("app");
    var lib = "file://" + Files.createDirectories(ws.resolve("lib"));
    Files.writeString(Files.createDirectories(ws.resolve("app/mod")).resolve("sonar-project.properties"), "sonar.projectKey=app-mod\nsonar.host.url=http://localhost:9000\n");
    var logged = new CopyOnWriteArrayList<MessageParams>();
    var server = new ScopesLanguageServer(backend);
    server.connect(RecordingClient.recording(logged));

    var params = new InitializeParams();
    params.setWorkspaceFolders(List.of(new WorkspaceFolder(app, "app"), new WorkspaceFolder(lib, "lib")));
    assertTrue(server.initialize(params).get().getCapabilities().getWorkspace().getWorkspaceFolders().getSupported());
    // app holds a nested sonar-project.properties, so it is expected not bindable and read-only,
    // with app/mod under it; no connection exists yet, so app/mod stays unbound despite its host
    // URL, while lib, with no such file, stays bindable and writable.
    awaitScopes(List.of(new Scope(app, "<root>", "app", null, null, false, true), new Scope(app + "/mod", app, "mod", null, null, false, true),
      new Scope(lib, "<root>", "lib", null, null, true, false)));

    server.didChangeConfiguration(new DidChangeConfigurationParams(JsonParser.parseString("{\"connections\": [{\"connectionId\": \"local\","
      + " \"serverUrl\": \"http://localhost:9000\"}], \"folders\": {\"" + lib + "\": {\"connectionId\": \"local\", \"projectKey\": \"lib\"}}}")));
    // The new local connection matches the host URL in app/mod's properties, and the folders entry
    // of the settings binds lib directly.
    awaitScopes(List.of(new Scope(app, "<root>", "app", null, null, false, true), new Scope(app + "/mod", app, "mod", "local", "app-mod", false, true),
      new Scope(lib, "<root>", "lib", "local", "lib", true, false)));
    assertTrue(logged.stream().anyMatch(log -> log.getMessage().startsWith("Binding scope " + lib)));

    server.didChangeWorkspaceFolders(new DidChangeWorkspaceFoldersParams(new WorkspaceFoldersChangeEvent(List.of(), List.of(new WorkspaceFolder(app, "app")))));
    Files.writeString(Files.createDirectories(ws.resolve("lib/sub")).resolve("sonar-project.properties"), "sonar.projectKey=sub\n");
    server.didChangeWatchedFiles(new DidChangeWatchedFilesParams(List.of(new FileEvent(lib + "/sub/sonar-project.properties", FileChangeType.Created))));
    // With app removed only lib's scopes remain; the new lib/sub file makes lib read-only and the
    // parent of sub, which has no host URL and stays unbound, and lib is expected unbound here as
    // well.
    awaitScopes(List.of(new Scope(lib, "<root>", "lib", null, null, true, true), new Scope(lib + "/sub", lib, "sub", null, null, false, true)));

    server.shutdown().get(10, TimeUnit.SECONDS);
  }
}
