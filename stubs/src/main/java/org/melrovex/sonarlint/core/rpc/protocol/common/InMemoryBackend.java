package org.melrovex.sonarlint.core.rpc.protocol.common;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

/**
 * Stand-in for the analysis backend, which cannot be had here. It keeps the declared
 * configuration scopes in memory, applies each change to them and writes one line per change to
 * standard error.
 */
public class InMemoryBackend {

  /** A declared configuration scope; the connection id and project key are null when unbound. */
  public record Scope(String id, @Nullable String parentId, String name, @Nullable String connectionId, @Nullable String projectKey,
    boolean bindable, boolean readOnly) {
  }

  private final Map<String, Scope> scopes = new ConcurrentHashMap<>();

  public void addConfigurationScope(String id, @Nullable String parentId, String name, @Nullable String connectionId, @Nullable String projectKey,
    boolean bindable, boolean readOnly) {
    var scope = new Scope(id, parentId, name, connectionId, projectKey, bindable, readOnly);
    scopes.put(id, scope);
    log("added", scope);
  }

  public void removeConfigurationScope(String id) {
    log("removed", scopes.remove(id));
  }

  public void bind(String id, String connectionId, String projectKey) {
    log("bound", scopes.computeIfPresent(id, (key, s) -> new Scope(key, s.parentId(), s.name(), connectionId, projectKey, s.bindable(), s.readOnly())));
  }

  public void unbind(String id, boolean readOnly) {
    log("unbound", scopes.computeIfPresent(id, (key, s) -> new Scope(key, s.parentId(), s.name(), null, null, s.bindable(), readOnly)));
  }

  /** The declared scopes, ordered by id. */
  public List<Scope> getConfigurationScopes() {
    return scopes.values().stream().sorted(Comparator.comparing(Scope::id)).toList();
  }

  private static void log(String change, @Nullable Scope scope) {
    System.err.println("[backend] " + change + " " + scope);
  }
}
