package org.melrovex.sonarlint.ls.backend;

import org.melrovex.sonarlint.core.rpc.protocol.common.InMemoryBackend;

/**
 * Gives the language server's parts the one client of the analysis backend.
 */
public class BackendServiceFacade {

  private final BackendService backendService;

  public BackendServiceFacade(InMemoryBackend backend) {
    this.backendService = new BackendService(backend);
  }

  public BackendService getBackendService() {
    return backendService;
  }
}
