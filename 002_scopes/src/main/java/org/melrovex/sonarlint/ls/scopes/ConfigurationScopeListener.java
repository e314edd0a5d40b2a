package org.melrovex.sonarlint.ls.scopes;

import java.util.List;

/**
 * Notified after the configuration scopes of a folder were updated.
 */
public interface ConfigurationScopeListener {
  /**
   * Called on the update thread. The list is empty when declaring failed and the previous scopes
   * were restored.
   */
  void scopesChanged(List<ScopeChange> changes);
}
