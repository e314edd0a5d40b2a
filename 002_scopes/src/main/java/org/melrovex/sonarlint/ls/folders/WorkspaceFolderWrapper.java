/*
 * Pairs an open folder's uri with the client's folder object, and reads the folder's settings from
 * the shared settings manager on each call.
 */
package org.melrovex.sonarlint.ls.folders;

import java.net.URI;

import org.eclipse.lsp4j.WorkspaceFolder;
import org.melrovex.sonarlint.ls.settings.SettingsManager;
import org.melrovex.sonarlint.ls.settings.WorkspaceFolderSettings;

/**
 * An opened workspace folder, with its current settings.
 */
public class WorkspaceFolderWrapper {

  private final URI uri;
  private final WorkspaceFolder lspFolder;
  private final SettingsManager settingsManager;

  public WorkspaceFolderWrapper(URI uri, WorkspaceFolder lspFolder, SettingsManager settingsManager) {
    this.uri = uri;
    this.lspFolder = lspFolder;
    this.settingsManager = settingsManager;
  }

  public URI getUri() {
    return uri;
  }

  public WorkspaceFolder getLspFolder() {
    return lspFolder;
  }

  public WorkspaceFolderSettings getSettings() {
    // Looked up on each call, so it returns new settings after a configuration change; a folder
    // with no settings gets EMPTY.
    return settingsManager.getFolderSettings(uri);
  }
}
