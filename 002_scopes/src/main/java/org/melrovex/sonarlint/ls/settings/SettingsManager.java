package org.melrovex.sonarlint.ls.settings;

import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Holds the client's settings: the configured server connections and the settings of each folder,
 * keyed by the folder's uri.
 */
public class SettingsManager {

  private record Settings(@Nullable List<ServerConnectionSettings> connections, @Nullable Map<String, WorkspaceFolderSettings> folders) {
  }

  private volatile Settings current = new Settings(null, null);

  /** Replaces all settings with the {@code settings} object of {@code workspace/didChangeConfiguration}. */
  public void update(JsonElement settings) {
    current = new Gson().fromJson(settings, Settings.class);
  }

  public List<ServerConnectionSettings> getConnections() {
    var connections = current.connections();
    return connections == null ? List.of() : connections;
  }

  public WorkspaceFolderSettings getFolderSettings(URI folderUri) {
    var folders = current.folders();
    return folders == null ? WorkspaceFolderSettings.EMPTY : folders.getOrDefault(folderUri.toString(), WorkspaceFolderSettings.EMPTY);
  }
}
