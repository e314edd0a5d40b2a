package org.melrovex.sonarlint.ls.scopes;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.melrovex.sonarlint.ls.backend.BackendServiceFacade;
import org.melrovex.sonarlint.ls.connected.BindingSources;
import org.melrovex.sonarlint.ls.connected.Origin;
import org.melrovex.sonarlint.ls.connected.ProjectBinding;
import org.melrovex.sonarlint.ls.folders.WorkspaceFolderLifecycleListener;
import org.melrovex.sonarlint.ls.folders.WorkspaceFolderWrapper;
import org.melrovex.sonarlint.ls.folders.WorkspaceFoldersManager;
import org.melrovex.sonarlint.ls.log.LanguageClientLogger;
import org.melrovex.sonarlint.ls.util.CatchingRunnable;
import org.melrovex.sonarlint.ls.util.URIUtils;
import org.melrovex.sonarlint.ls.util.Utils;

/**
 * The owner of the configuration scopes declared to the server.
 * <p>
 * For every opened workspace folder, this declares a configuration scope for the folder itself
 * (keyed by the folder uri), unless the binding sources already provide one, followed by the
 * scopes found by the binding sources. The last declared scopes of each folder are kept, so only
 * the scopes that really changed are added, removed or rebound.
 * <p>
 * Updates run on a single thread, which also serializes the backend calls between them.
 */
public class ConfigurationScopeManager implements WorkspaceFolderLifecycleListener {

  private final WorkspaceFoldersManager foldersManager;
  private final BindingSources sources;
  private final BackendServiceFacade backendServiceFacade;
  private final LanguageClientLogger logOutput;
  private final ExecutorService executor;
  private final Map<URI, FolderScopes> folders = new ConcurrentHashMap<>();
  private final List<ConfigurationScopeListener> listeners = new CopyOnWriteArrayList<>();

  public ConfigurationScopeManager(WorkspaceFoldersManager foldersManager, BindingSources sources, BackendServiceFacade backendServiceFacade, LanguageClientLogger logOutput) {
    this(Executors.newSingleThreadExecutor(Utils.threadFactory("SonarLint configuration scopes", false)), foldersManager, sources, backendServiceFacade, logOutput);
  }

  public ConfigurationScopeManager(ExecutorService executor, WorkspaceFoldersManager foldersManager, BindingSources sources, BackendServiceFacade backendServiceFacade,
    LanguageClientLogger logOutput) {
    this.executor = executor;
    this.foldersManager = foldersManager;
    this.sources = sources;
    this.backendServiceFacade = backendServiceFacade;
    this.logOutput = logOutput;
  }

  public void addListener(ConfigurationScopeListener listener) {
    listeners.add(listener);
  }

  @Override
  public void initialized(Collection<WorkspaceFolderWrapper> initial) {
    initial.forEach(this::added);
  }

  @Override
  public void added(WorkspaceFolderWrapper added) {
    // A folder added again keeps its existing state, so its first declaration is not reset.
    folders.computeIfAbsent(added.getUri(), uri -> new FolderScopes(added));
    update(added);
  }

  @Override
  public void removed(WorkspaceFolderWrapper removed) {
    var state = folders.remove(removed.getUri());
    if (state != null) {
      // Releases callers blocked in bindingOf on a folder that is now gone.
      state.firstDeclaration.complete(null);
      // Queued behind any pending update of this folder, which then finds its state superseded and
      // does nothing.
      executor.execute(new CatchingRunnable(() -> close(state),
        t -> logOutput.errorWithStackTrace("Failed to close the configuration scopes of folder " + removed.getUri(), t)));
    }
  }

  /** Recompute and declare the scopes of a single folder; completes with whether any scope changed. */
  public CompletableFuture<Boolean> update(WorkspaceFolderWrapper folder) {
    return updateScopes(folder).thenApply(changes -> !changes.isEmpty());
  }

  /** Recompute and declare the scopes of all folders. */
  public CompletableFuture<List<ScopeChange>> updateAll() {
    // Only the folders tracked at call time are updated.
    var updates = folders.values().stream().map(state -> updateScopes(state.folder)).toList();
    // Each update recovers from its own failure, so allOf completes normally and join does not
    // throw.
    return CompletableFuture.allOf(updates.toArray(new CompletableFuture[0]))
      .thenApply(done -> updates.stream().flatMap(update -> update.join().stream()).toList());
  }

  private CompletableFuture<List<ScopeChange>> updateScopes(WorkspaceFolderWrapper folder) {
    var state = folders.get(folder.getUri());
    if (state == null) {
      return CompletableFuture.completedFuture(List.of());
    }
    return CompletableFuture.supplyAsync(() -> apply(state), executor)
      .exceptionally(t -> {
        logOutput.errorWithStackTrace("Failed to update the configuration scopes of folder " + folder.getUri(), t);
        // Don't leave whoever is waiting for the declaration hanging because of a failure
        state.firstDeclaration.complete(null);
        return List.of();
      });
  }

  /** The configuration scope id of the file, or {@code <root>} if no opened folder contains it. */
  public String resolveConfigScopeId(URI fileUri) {
    return findConfigScopeId(fileUri).orElse("<root>");
  }

  /** The configuration scope which applies to the file, if its folder is open. */
  public Optional<String> findConfigScopeId(URI fileUri) {
    return foldersManager.findFolderForFile(fileUri).map(folder -> scopeIdOf(folder, fileUri));
  }

  /**
   * The configuration scope id which applies to the file: the id of the most specific scope
   * containing it, or the id of the folder scope.
   */
  public String scopeIdOf(WorkspaceFolderWrapper folder, URI fileUri) {
    // Falls back to the folder scope id before the first declaration and for untracked folders.
    return stateOf(folder).flatMap(state -> scopeOf(state, fileUri))
      .map(scope -> scope.uri().toString())
      .orElse(folderScopeId(folder));
  }

  /**
   * The binding of the configuration scope which applies to the file. Waits for the first
   * declaration of the folder's scopes.
   */
  public Optional<ProjectBinding> bindingOf(WorkspaceFolderWrapper folder, URI fileUri) {
    return stateOf(folder)
      .flatMap(state -> {
        // Waits up to a minute. If called on the update thread while this folder's first update is
        // still queued, it waits the whole minute, because that update cannot run meanwhile.
        awaitFirstDeclaration(state);
        return scopeOf(state, fileUri);
      })
      .map(ConfigurationScope::binding);
  }

  /** The scope with the given id, which is the uri of the scope. */
  public Optional<ConfigurationScope> scopeById(String configScopeId) {
    // Returns the first match across all folders.
    return folders.values().stream()
      .flatMap(state -> state.scopes.get().stream())
      .filter(scope -> scope.uri().toString().equals(configScopeId))
      .findFirst();
  }

  public Optional<ProjectBinding> bindingOfScope(String configScopeId) {
    return scopeById(configScopeId).map(ConfigurationScope::binding);
  }

  /** The scopes currently bound to a connection. */
  public List<ConfigurationScope> boundScopes() {
    return folders.values().stream()
      .flatMap(state -> state.scopes.get().stream())
      .filter(scope -> scope.binding() != null)
      .toList();
  }

  /** The unbound scopes with a binding source that no configured connection matches. */
  public List<ConfigurationScope> unresolvedScopes() {
    return folders.values().stream()
      .flatMap(state -> state.scopes.get().stream())
      .filter(scope -> scope.binding() == null && scope.unresolved() != null)
      .toList();
  }

  /** The current bindings. */
  public Stream<ProjectBinding> bindings() {
    return boundScopes().stream().map(ConfigurationScope::binding);
  }

  public void shutdown() {
    Utils.shutdownAndAwait(executor, true);
  }

  private boolean isSuperseded(FolderScopes state) {
    return folders.get(state.folder.getUri()) != state;
  }

  private List<ScopeChange> apply(FolderScopes state) {
    var folder = state.folder;
    // The folder was removed, or removed and added again, after this update was queued. Nothing is
    // declared for the stale state.
    if (isSuperseded(state)) {
      state.firstDeclaration.complete(null);
      return List.of();
    }
    var declared = state.scopes.get();
    var desired = desiredScopes(folder);
    // Set before the backend calls, so readers see the desired scopes while they run, and the
    // first declaration completes even if declaring fails.
    state.scopes.set(desired);
    state.firstDeclaration.complete(null);
    List<ScopeChange> changes;
    try {
      changes = declare(folder, declared, desired);
    } catch (RuntimeException e) {
      // Restore the previously declared scopes, so a next update starts from them
      state.scopes.set(declared);
      // Readers may have seen the desired scopes in between. An empty change list tells listeners
      // to re-read the restored ones.
      if (!declared.equals(desired)) {
        notifyScopesChanged(List.of());
      }
      throw e;
    }
    if (!changes.isEmpty()) {
      notifyScopesChanged(changes);
    }
    return changes;
  }

  private void notifyScopesChanged(List<ScopeChange> changes) {
    listeners.forEach(listener -> listener.scopesChanged(changes));
  }

  private List<ConfigurationScope> desiredScopes(WorkspaceFolderWrapper folder) {
    var declared = sources.scopesOf(folder);
    // A source already declares a scope for the folder itself, so no extra folder scope is added.
    if (declared.stream().anyMatch(scope -> scope.uri().equals(folder.getUri()))) {
      return declared;
    }
    // The folder gets its own unbound scope, with the origin of the scopes declared below it
    var origin = declared.isEmpty() ? Origin.SETTINGS : declared.get(0).origin();
    var folderScope = new ConfigurationScope(folder.getUri(), folder.getLspFolder().getName(), ".",
      origin, null, null, folder.getSettings().getPathToCompileCommands());
    return Stream.concat(Stream.of(folderScope), declared.stream()).toList();
  }

  private List<ScopeChange> declare(WorkspaceFolderWrapper folder, List<ConfigurationScope> declared, List<ConfigurationScope> desired) {
    var backendService = backendServiceFacade.getBackendService();
    var declaredByUri = byUri(declared);
    var desiredByUri = byUri(desired);
    var changes = new ArrayList<ScopeChange>();
    // Removals, then additions, then rebinds. If a backend call throws, the calls already made
    // stay done, and apply restores the previous list.
    declared.stream()
      .filter(scope -> !desiredByUri.containsKey(scope.uri()))
      .forEach(scope -> {
        backendService.removeConfigurationScope(scope.uri().toString());
        changes.add(new ScopeChange(scope, null));
      });
    desired.stream()
      .filter(scope -> !declaredByUri.containsKey(scope.uri()))
      .forEach(scope -> {
        // The folder scope has "<root>" as parent. Every other scope has the folder scope as
        // parent. The last flag is the inverse of editable.
        backendService.addConfigurationScope(scope.uri().toString(), parentIdOf(folder, scope), scope.name(), scope.binding(), scope.editable(), !scope.editable());
        changes.add(new ScopeChange(null, scope));
      });
    desired.stream()
      .filter(scope -> declaredByUri.containsKey(scope.uri()) && scope.bindingStateDiffersFrom(declaredByUri.get(scope.uri())))
      .forEach(scope -> {
        var before = declaredByUri.get(scope.uri());
        if (scope.bindingConfigurationDiffersFrom(before)) {
          rebind(scope);
        }
        changes.add(new ScopeChange(before, scope));
      });
    return changes;
  }

  private void rebind(ConfigurationScope scope) {
    var backendService = backendServiceFacade.getBackendService();
    var binding = scope.binding();
    if (binding == null) {
      // The read-only flag is passed as the inverse of editable.
      backendService.unbind(scope.uri().toString(), !scope.editable());
    } else {
      logOutput.info(String.format("Binding scope %s to projectKey=%s of connection '%s'", scope.uri(), binding.projectKey(), binding.connectionId()));
      backendService.bind(scope.uri().toString(), binding);
    }
  }

  private void close(FolderScopes state) {
    // Cleared first, so lookups no longer find scopes of the removed folder.
    var previous = state.scopes.getAndSet(List.of());
    List<ScopeChange> changes = List.of();
    try {
      // With nothing desired, every previously declared scope is removed.
      changes = declare(state.folder, previous, List.of());
    } finally {
      // Notify whenever there were scopes, even if removing them failed
      if (!previous.isEmpty()) {
        notifyScopesChanged(changes);
      }
    }
  }

  private void awaitFirstDeclaration(FolderScopes state) {
    try {
      // Bounded, so a declaration that never happens cannot block the caller forever.
      state.firstDeclaration.get(1L, TimeUnit.MINUTES);
    } catch (InterruptedException e) {
      logOutput.debugWithStackTrace("Interrupted!", e);
      Thread.currentThread().interrupt();
    } catch (ExecutionException | TimeoutException e) {
      logOutput.errorWithStackTrace("The configuration scopes of folder " + state.folder.getUri() + " were not declared in time", e);
    }
  }

  private static String parentIdOf(WorkspaceFolderWrapper folder, ConfigurationScope scope) {
    // "<root>" also serves as the fallback id for files outside any open folder.
    return scope.uri().equals(folder.getUri()) ? "<root>" : folderScopeId(folder);
  }

  private static String folderScopeId(WorkspaceFolderWrapper folder) {
    return folder.getUri().toString();
  }

  private Optional<FolderScopes> stateOf(WorkspaceFolderWrapper folder) {
    return Optional.ofNullable(folders.get(folder.getUri()));
  }

  private static Optional<ConfigurationScope> scopeOf(FolderScopes state, URI fileUri) {
    // The most specific scope wins, decided by longest path. A file /ws/mod/a.c under scopes /ws
    // and /ws/mod resolves to /ws/mod.
    return state.scopes.get().stream()
      .filter(scope -> URIUtils.isAncestor(scope.uri(), fileUri))
      .max(Comparator.comparingInt(scope -> scope.uri().getPath().length()));
  }

  private static Map<URI, ConfigurationScope> byUri(List<ConfigurationScope> scopes) {
    // Collectors.toMap throws IllegalStateException on duplicate uris, which fails the
    // declaration.
    return scopes.stream().collect(Collectors.toMap(ConfigurationScope::uri, Function.identity()));
  }

  private static final class FolderScopes {
    private final WorkspaceFolderWrapper folder;
    /**
     * Always completed with null: on the first declaration, on failure, on supersession, or on
     * removal.
     */
    private final CompletableFuture<Void> firstDeclaration = new CompletableFuture<>();
    /**
     * Starts empty, so no scope is found before the first declaration.
     */
    private final AtomicReference<List<ConfigurationScope>> scopes = new AtomicReference<>(List.of());

    private FolderScopes(WorkspaceFolderWrapper folder) {
      this.folder = folder;
    }
  }
}
