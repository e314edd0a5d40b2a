/*
 * Tests the configuration scope manager wired between the folders manager, the binding sources,
 * the backend facade and a logging client. It covers opening, binding, changing and removing
 * folders, finding the scope of a file, and recovering when the backend throws. Each test opens
 * folders through the folders manager, which the manager listens to, and then waits for the update
 * thread with sync(). After that it checks the backend, the returned changes, the recorded
 * notifications and the log.
 */
package org.melrovex.sonarlint.ls.scopes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonParser;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.WorkspaceFolder;
import org.eclipse.lsp4j.WorkspaceFoldersChangeEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrovex.sonarlint.core.rpc.protocol.common.InMemoryBackend;
import org.melrovex.sonarlint.core.rpc.protocol.common.InMemoryBackend.Scope;
import org.melrovex.sonarlint.ls.RecordingClient;
import org.melrovex.sonarlint.ls.backend.BackendServiceFacade;
import org.melrovex.sonarlint.ls.connected.BindingSources;
import org.melrovex.sonarlint.ls.connected.ProjectBinding;
import org.melrovex.sonarlint.ls.folders.WorkspaceFolderWrapper;
import org.melrovex.sonarlint.ls.folders.WorkspaceFoldersManager;
import org.melrovex.sonarlint.ls.log.LanguageClientLogger;
import org.melrovex.sonarlint.ls.settings.SettingsManager;

class ConfigurationScopeManagerTest {

  /**
   * Lacks its closing brace: start() appends "}", and updatesRebindOnlyWhatChanged appends a
   * folders entry before closing it.
   */
  private static final String LOCAL = "{\"connections\": [{\"connectionId\": \"local\", \"serverUrl\": \"http://localhost:9000\"}]";

  @TempDir
  Path ws;

  private final List<MessageParams> logged = new CopyOnWriteArrayList<>();
  private final List<List<ScopeChange>> notified = new CopyOnWriteArrayList<>();
  private final SettingsManager settings = new SettingsManager();
  private final WorkspaceFoldersManager foldersManager = new WorkspaceFoldersManager(settings);
  /**
   * When set, the backend below throws on every scope it is asked to add, which drives the failure
   * path.
   */
  private boolean failing;
  private final InMemoryBackend backend = new InMemoryBackend() {
    @Override
    public void addConfigurationScope(String id, String parentId, String name, String connectionId, String projectKey, boolean bindable, boolean readOnly) {
      if (failing) {
        throw new IllegalStateException("backend down");
      }
      super.addConfigurationScope(id, parentId, name, connectionId, projectKey, bindable, readOnly);
    }
  };
  private ConfigurationScopeManager manager;

  @BeforeEach
  void start() {
    // The wiring is done before any folder is opened so that the manager sees each folder change
    // and its notifications are recorded; the local connection is then defined for every test.
    manager = new ConfigurationScopeManager(foldersManager, new BindingSources(settings), new BackendServiceFacade(backend),
      new LanguageClientLogger(RecordingClient.recording(logged)));
    foldersManager.addListener(manager);
    manager.addListener(notified::add);
    settings.update(JsonParser.parseString(LOCAL + "}"));
  }

  private WorkspaceFolder folder(String name) throws IOException {
    return new WorkspaceFolder("file://" + Files.createDirectories(ws.resolve(name)), name);
  }

  private String uri(String path) {
    return "file://" + ws.resolve(path);
  }

  private void sonarConfig(String dir, String properties) throws IOException {
    Files.writeString(Files.createDirectories(ws.resolve(dir)).resolve("sonar-project.properties"), properties);
  }

  private WorkspaceFolderWrapper wrapper(String name) {
    // Finds the open folder that contains the path and throws if none does, so a wrapper has to be
    // taken while its folder is still open.
    return foldersManager.findFolderForFile(URI.create(uri(name))).orElseThrow();
  }

  /** Waits for the queued updates, which run in order on the update thread. */
  private List<ScopeChange> sync() throws Exception {
    return manager.updateAll().get(10, TimeUnit.SECONDS);
  }

  @Test
  void openingFoldersDeclaresTheirScopes() throws Exception {
    sonarConfig("app/mod", "sonar.projectKey=app-mod\nsonar.host.url=http://localhost:9000\n");
    foldersManager.initialize(List.of(folder("app")));
    foldersManager.didChangeWorkspaceFolders(new WorkspaceFoldersChangeEvent(List.of(folder("lib")), List.of()));
    sync();

    // app is opened by initialize and lib by a later change event; app/mod's host URL equals the
    // local connection's URL, so it is bound, while app, which holds it, becomes read-only and not
    // bindable.
    assertEquals(List.of(
      new Scope(uri("app"), "<root>", "app", null, null, false, true),
      new Scope(uri("app/mod"), uri("app"), "mod", "local", "app-mod", false, true),
      new Scope(uri("lib"), "<root>", "lib", null, null, true, false)), backend.getConfigurationScopes());
  }

  @Test
  void updatesRebindOnlyWhatChanged() throws Exception {
    foldersManager.initialize(List.of(folder("lib")));
    sync();
    settings.update(JsonParser.parseString(LOCAL + ", \"folders\": {\"" + uri("lib") + "\": {\"connectionId\": \"local\", \"projectKey\": \"lib\"}}}"));
    var changes = sync();

    // Only lib's binding changed, so exactly one change is reported, and the same list is the last
    // one passed to the listeners.
    assertEquals(1, changes.size());
    assertEquals(new ProjectBinding("local", "lib"), changes.get(0).after().binding());
    assertEquals(List.of(new Scope(uri("lib"), "<root>", "lib", "local", "lib", true, false)), backend.getConfigurationScopes());
    assertTrue(logged.stream().anyMatch(log -> log.getMessage().startsWith("Binding scope " + uri("lib") + " to projectKey=lib")));
    assertEquals(changes, notified.get(notified.size() - 1));

    // elsewhere matches no connection, so sub stays unbound; its appearance makes lib read-only
    // and drops lib's binding, which update reports as true, while a second update with nothing
    // new reports false.
    sonarConfig("lib/sub", "sonar.projectKey=sub\nsonar.host.url=http://elsewhere\n");
    assertTrue(manager.update(wrapper("lib")).get(10, TimeUnit.SECONDS));
    assertEquals(List.of(
      new Scope(uri("lib"), "<root>", "lib", null, null, true, true),
      new Scope(uri("lib/sub"), uri("lib"), "sub", null, null, false, true)), backend.getConfigurationScopes());
    assertFalse(manager.update(wrapper("lib")).get(10, TimeUnit.SECONDS));
  }

  @Test
  void removingAFolderRemovesItsScopes() throws Exception {
    sonarConfig("app/mod", "sonar.projectKey=app-mod\n");
    foldersManager.initialize(List.of(folder("app"), folder("lib")));
    sync();
    // Taken before the removal, since wrapper() only finds open folders.
    var app = wrapper("app");
    foldersManager.didChangeWorkspaceFolders(new WorkspaceFoldersChangeEvent(List.of(), List.of(folder("app"))));
    sync();

    assertEquals(List.of(uri("lib")), backend.getConfigurationScopes().stream().map(Scope::id).toList());
    // Two changes: the removal of app and the removal of app/mod.
    assertEquals(2, notified.get(notified.size() - 1).size());
    assertEquals(Optional.empty(), manager.bindingOf(app, URI.create(uri("app/mod/a.c"))));
  }

  @Test
  void resolvesTheMostSpecificScopeOfAFile() throws Exception {
    sonarConfig("app/mod", "sonar.projectKey=app-mod\n");
    foldersManager.initialize(List.of(folder("app")));
    sync();

    assertEquals(uri("app/mod"), manager.resolveConfigScopeId(URI.create(uri("app/mod/src/a.c"))));
    // module only shares a prefix with mod, so the file falls back to the folder's own scope.
    assertEquals(uri("app"), manager.resolveConfigScopeId(URI.create(uri("app/module/b.c"))));
    assertEquals(Optional.of(uri("app")), manager.findConfigScopeId(URI.create(uri("app/c.c"))));
    // A file outside every open folder resolves to "<root>".
    assertEquals("<root>", manager.resolveConfigScopeId(URI.create(uri("other/d.c"))));
  }

  @Test
  void answersWhatIsBoundAndWhatIsUnresolved() throws Exception {
    sonarConfig("app/mod", "sonar.projectKey=app-mod\nsonar.host.url=http://localhost:9000\n");
    sonarConfig("app/old", "sonar.projectKey=old\nsonar.host.url=http://elsewhere\n");
    foldersManager.initialize(List.of(folder("app")));
    // No sync() comes before these assertions, so they expect the answers straight after
    // initialize; old's host URL matches no connection, which makes it the only unresolved scope,
    // and app/mod the only bound one.
    var binding = new ProjectBinding("local", "app-mod");

    assertEquals(Optional.of(binding), manager.bindingOf(wrapper("app"), URI.create(uri("app/mod/a.c"))));
    assertEquals(Optional.of(binding), manager.bindingOfScope(uri("app/mod")));
    assertEquals("old", manager.scopeById(uri("app/old")).orElseThrow().name());
    assertEquals(List.of(uri("app/mod")), manager.boundScopes().stream().map(scope -> scope.uri().toString()).toList());
    assertEquals(List.of(uri("app/old")), manager.unresolvedScopes().stream().map(scope -> scope.uri().toString()).toList());
    assertEquals(List.of(binding), manager.bindings().toList());
  }

  @Test
  void aFailedDeclarationRestoresThePreviousScopes() throws Exception {
    foldersManager.initialize(List.of(folder("lib")));
    sync();
    sonarConfig("lib/sub", "sonar.projectKey=sub\n");
    // lib's scope is already declared; adding sub now fails on the backend.
    failing = true;

    // The failed update reports no change, notifies an empty list, forgets sub and logs the
    // failure with the folder's URI.
    assertFalse(manager.update(wrapper("lib")).get(10, TimeUnit.SECONDS));
    assertEquals(List.of(), notified.get(notified.size() - 1));
    assertEquals(Optional.empty(), manager.scopeById(uri("lib/sub")));
    assertTrue(logged.stream().anyMatch(log -> log.getMessage().startsWith("Failed to update the configuration scopes of folder " + uri("lib"))));
  }
}
