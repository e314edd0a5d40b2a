package org.melrovex.sonarlint.ls.connected;

/**
 * A binding of a configuration scope to a project of a configured connection.
 */
public record ProjectBinding(String connectionId, String projectKey) {
}
