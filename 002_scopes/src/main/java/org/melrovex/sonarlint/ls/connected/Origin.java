package org.melrovex.sonarlint.ls.connected;

/**
 * Where a configuration scope comes from.
 */
public enum Origin {
  /** The client's settings of the folder. */
  SETTINGS,
  /** A sonar-project.properties file in the folder's tree; such scopes are not editable. */
  SONAR_CONFIG
}
