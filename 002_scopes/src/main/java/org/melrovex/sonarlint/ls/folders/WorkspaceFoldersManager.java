package org.melrovex.sonarlint.ls.folders;

import java.net.URI;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.lsp4j.WorkspaceFolder;
import org.eclipse.lsp4j.WorkspaceFoldersChangeEvent;
import org.melrovex.sonarlint.ls.settings.SettingsManager;
import org.melrovex.sonarlint.ls.util.URIUtils;

/**
 * Keeps the workspace folders that the client opened, and tells its listeners of them.
 */
public class WorkspaceFoldersManager {

  private final SettingsManager settingsManager;
  private final Map<URI, WorkspaceFolderWrapper> folders = new ConcurrentHashMap<>();
  private final List<WorkspaceFolderLifecycleListener> listeners = new CopyOnWriteArrayList<>();

  public WorkspaceFoldersManager(SettingsManager settingsManager) {
    this.settingsManager = settingsManager;
  }

  public void addListener(WorkspaceFolderLifecycleListener listener) {
    listeners.add(listener);
  }

  /** The folders of the client's {@code initialize} request. */
  public void initialize(List<WorkspaceFolder> initial) {
    var wrappers = initial.stream().map(this::open).toList();
    listeners.forEach(listener -> listener.initialized(wrappers));
  }

  /** The folders of {@code workspace/didChangeWorkspaceFolders}: removed ones first, then added ones. */
  public void didChangeWorkspaceFolders(WorkspaceFoldersChangeEvent event) {
    event.getRemoved().forEach(folder -> {
      var removed = folders.remove(URI.create(folder.getUri()));
      if (removed != null) {
        listeners.forEach(listener -> listener.removed(removed));
      }
    });
    event.getAdded().forEach(folder -> {
      var added = open(folder);
      listeners.forEach(listener -> listener.added(added));
    });
  }

  /** The open folder that contains the file, the deepest one where folders nest. */
  public Optional<WorkspaceFolderWrapper> findFolderForFile(URI fileUri) {
    return folders.values().stream()
      .filter(folder -> URIUtils.isAncestor(folder.getUri(), fileUri))
      .max(Comparator.comparingInt(folder -> folder.getUri().getPath().length()));
  }

  private WorkspaceFolderWrapper open(WorkspaceFolder folder) {
    var uri = URI.create(folder.getUri());
    return folders.computeIfAbsent(uri, key -> new WorkspaceFolderWrapper(key, folder, settingsManager));
  }
}
