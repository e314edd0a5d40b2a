package org.melrovex.sonarlint.ls.settings;

import javax.annotation.Nullable;

/**
 * The client's settings of one workspace folder: its binding and its path to compile commands.
 * A folder with no settings has {@link #EMPTY} ones.
 */
public class WorkspaceFolderSettings {

  public static final WorkspaceFolderSettings EMPTY = new WorkspaceFolderSettings(null, null, null);

  @Nullable
  private final String connectionId;
  @Nullable
  private final String projectKey;
  @Nullable
  private final String pathToCompileCommands;

  public WorkspaceFolderSettings(@Nullable String connectionId, @Nullable String projectKey, @Nullable String pathToCompileCommands) {
    this.connectionId = connectionId;
    this.projectKey = projectKey;
    this.pathToCompileCommands = pathToCompileCommands;
  }

  @Nullable
  public String getConnectionId() {
    return connectionId;
  }

  @Nullable
  public String getProjectKey() {
    return projectKey;
  }

  @Nullable
  public String getPathToCompileCommands() {
    return pathToCompileCommands;
  }
}
