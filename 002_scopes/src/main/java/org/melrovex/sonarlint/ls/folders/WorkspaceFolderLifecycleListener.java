package org.melrovex.sonarlint.ls.folders;

import java.util.Collection;

/**
 * Told when workspace folders are opened and closed.
 */
public interface WorkspaceFolderLifecycleListener {

  /** The folders opened when the client initialized the server. */
  void initialized(Collection<WorkspaceFolderWrapper> initial);

  void added(WorkspaceFolderWrapper added);

  void removed(WorkspaceFolderWrapper removed);
}
