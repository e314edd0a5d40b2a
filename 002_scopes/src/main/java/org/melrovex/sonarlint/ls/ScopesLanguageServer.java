/*
 * Starts the language server and wires its parts so that workspace folders, client settings and
 * changed sonar-project.properties files reach the configuration scope manager, which receives a
 * facade over the backend. connect must run before initialize: it builds the scope manager and
 * registers it as a folder listener, so the folders opened by initialize reach it. A configuration
 * change replaces all settings and refreshes every scope, while a changed properties file
 * refreshes only the folder that holds it.
 */
package org.melrovex.sonarlint.ls;

import java.net.URI;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonElement;
import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.eclipse.lsp4j.DidChangeWatchedFilesParams;
import org.eclipse.lsp4j.DidChangeWorkspaceFoldersParams;
import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.ServerCapabilities;
import org.eclipse.lsp4j.WorkspaceFoldersOptions;
import org.eclipse.lsp4j.WorkspaceServerCapabilities;
import org.eclipse.lsp4j.launch.LSPLauncher;
import org.eclipse.lsp4j.services.LanguageClient;
import org.eclipse.lsp4j.services.LanguageClientAware;
import org.eclipse.lsp4j.services.LanguageServer;
import org.eclipse.lsp4j.services.TextDocumentService;
import org.eclipse.lsp4j.services.WorkspaceService;
import org.melrovex.sonarlint.core.rpc.protocol.common.InMemoryBackend;
import org.melrovex.sonarlint.ls.backend.BackendServiceFacade;
import org.melrovex.sonarlint.ls.connected.BindingSources;
import org.melrovex.sonarlint.ls.folders.WorkspaceFoldersManager;
import org.melrovex.sonarlint.ls.log.LanguageClientLogger;
import org.melrovex.sonarlint.ls.scopes.ConfigurationScopeManager;
import org.melrovex.sonarlint.ls.settings.SettingsManager;

/**
 * The language server's start: joins the configuration scopes to the client's workspace folders,
 * settings and watched files, and declares them to the analysis backend.
 */
public class ScopesLanguageServer implements LanguageServer, WorkspaceService, LanguageClientAware {

  /**
   * Shared by the folder manager, the binding sources and each folder wrapper, so all of them read
   * the same current settings.
   */
  private final SettingsManager settingsManager = new SettingsManager();
  private final WorkspaceFoldersManager foldersManager = new WorkspaceFoldersManager(settingsManager);
  private final InMemoryBackend backend;
  /**
   * Set in connect, because its logger needs the client; it is null before that.
   */
  private ConfigurationScopeManager scopeManager;

  public ScopesLanguageServer(InMemoryBackend backend) {
    this.backend = backend;
  }

  /** Serves the client on standard input and output. */
  public static void main(String[] args) {
    var server = new ScopesLanguageServer(new InMemoryBackend());
    var launcher = LSPLauncher.createServerLauncher(server, System.in, System.out);
    // Connects before listening, so the scope manager exists when the first request arrives.
    server.connect(launcher.getRemoteProxy());
    launcher.startListening();
  }

  @Override
  public void connect(LanguageClient client) {
    scopeManager = new ConfigurationScopeManager(foldersManager, new BindingSources(settingsManager), new BackendServiceFacade(backend),
      new LanguageClientLogger(client));
    // Registered here, so the folders opened by initialize and all later folder changes reach the
    // scope manager.
    foldersManager.addListener(scopeManager);
  }

  @Override
  public CompletableFuture<InitializeResult> initialize(InitializeParams params) {
    // A client may send null for the workspace folders; that is read as an empty list, so
    // listeners are still told of an empty start.
    foldersManager.initialize(Objects.requireNonNullElse(params.getWorkspaceFolders(), List.of()));
    var folders = new WorkspaceFoldersOptions();
    // Declares workspace folder support and asks for change notifications; without these the
    // client does not send didChangeWorkspaceFolders.
    folders.setSupported(true);
    folders.setChangeNotifications(true);
    var capabilities = new ServerCapabilities();
    capabilities.setWorkspace(new WorkspaceServerCapabilities(folders));
    return CompletableFuture.completedFuture(new InitializeResult(capabilities));
  }

  @Override
  public void didChangeWorkspaceFolders(DidChangeWorkspaceFoldersParams params) {
    foldersManager.didChangeWorkspaceFolders(params.getEvent());
  }

  @Override
  public void didChangeConfiguration(DidChangeConfigurationParams params) {
    // The cast holds because LSP4J reads untyped settings as a Gson JsonElement.
    settingsManager.update((JsonElement) params.getSettings());
    // Every scope is refreshed, because the settings of any folder or connection may have changed.
    scopeManager.updateAll();
  }

  @Override
  public void didChangeWatchedFiles(DidChangeWatchedFilesParams params) {
    // Only files named exactly sonar-project.properties count; the leading slash keeps a name such
    // as my-sonar-project.properties out. A file outside every open folder is ignored, and
    // otherwise the deepest folder holding it is updated.
    params.getChanges().stream()
      .filter(change -> change.getUri().endsWith("/" + BindingSources.SONAR_CONFIG_FILE))
      .forEach(change -> foldersManager.findFolderForFile(URI.create(change.getUri())).ifPresent(scopeManager::update));
  }

  @Override
  public CompletableFuture<Object> shutdown() {
    scopeManager.shutdown();
    return CompletableFuture.completedFuture(null);
  }

  @Override
  public void exit() {
    System.exit(0);
  }

  @Override
  public TextDocumentService getTextDocumentService() {
    return null;
  }

  @Override
  public WorkspaceService getWorkspaceService() {
    return this;
  }
}
