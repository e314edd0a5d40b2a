/*
 * Passes configuration scope changes from the language server to the in-memory backend, splitting
 * each ProjectBinding into its connection id and project key.
 */
package org.melrovex.sonarlint.ls.backend;

import javax.annotation.Nullable;

import org.melrovex.sonarlint.core.rpc.protocol.common.InMemoryBackend;
import org.melrovex.sonarlint.ls.connected.ProjectBinding;

/**
 * The language server's client of the analysis backend: hands each call on to the backend.
 */
public class BackendService {

  private final InMemoryBackend backend;

  public BackendService(InMemoryBackend backend) {
    this.backend = backend;
  }

  public void addConfigurationScope(String id, String parentId, String name, @Nullable ProjectBinding binding, boolean bindable, boolean readOnly) {
    // A null binding becomes a null connection id and a null project key, which declares the scope
    // unbound.
    backend.addConfigurationScope(id, parentId, name, binding == null ? null : binding.connectionId(), binding == null ? null : binding.projectKey(),
      bindable, readOnly);
  }

  public void removeConfigurationScope(String id) {
    backend.removeConfigurationScope(id);
  }

  public void bind(String id, ProjectBinding binding) {
    backend.bind(id, binding.connectionId(), binding.projectKey());
  }

  public void unbind(String id, boolean readOnly) {
    backend.unbind(id, readOnly);
  }
}
