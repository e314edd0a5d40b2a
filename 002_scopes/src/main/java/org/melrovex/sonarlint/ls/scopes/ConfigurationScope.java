package org.melrovex.sonarlint.ls.scopes;

import java.net.URI;
import java.util.Objects;

import javax.annotation.Nullable;

import org.melrovex.sonarlint.core.rpc.protocol.common.SonarCloudRegion;
import org.melrovex.sonarlint.ls.connected.Origin;
import org.melrovex.sonarlint.ls.connected.ProjectBinding;

/**
 * A configuration scope declared to the server.
 * <p>
 * The {@code uri} is also the configuration scope id. {@code binding} is the bound
 * connection, or null for a local-only scope. {@code unresolved} carries the binding source that
 * has no matching connection configured. {@code origin} records where the scope comes from:
 * {@link Origin#SONAR_CONFIG} scopes are not editable.
 */
public record ConfigurationScope(URI uri, String name, String relativePath, Origin origin,
  @Nullable ProjectBinding binding, @Nullable UnresolvedBinding unresolved, @Nullable String pathToCompileCommands) {

  /**
   * A scope with no path to compile commands.
   */
  public ConfigurationScope(URI uri, String name, String relativePath, Origin origin, @Nullable ProjectBinding binding, @Nullable UnresolvedBinding unresolved) {
    this(uri, name, relativePath, origin, binding, unresolved, null);
  }

  /**
   * A scope with neither an unresolved binding nor a path to compile commands.
   */
  public ConfigurationScope(URI uri, String name, String relativePath, Origin origin, @Nullable ProjectBinding binding) {
    this(uri, name, relativePath, origin, binding, null, null);
  }

  /** A binding source without a configured connection. */
  public record UnresolvedBinding(String projectKey, @Nullable String connectionId, @Nullable String serverUrl, @Nullable String organization, @Nullable SonarCloudRegion region) {
  }

  /** Scopes coming from sonar config files are not editable. */
  public boolean editable() {
    return origin != Origin.SONAR_CONFIG;
  }

  /** Whether applying {@code other} needs an unbind/rebind. {@code unresolved} is ignored here. */
  public boolean bindingConfigurationDiffersFrom(ConfigurationScope other) {
    // Two null bindings are equal. A switch between an editable origin and SONAR_CONFIG also
    // counts as a difference, so the scope is rebound.
    return !Objects.equals(binding, other.binding) || editable() != other.editable();
  }

  /** Whether the binding configuration or the unresolved binding differ, so listeners should be notified. */
  public boolean bindingStateDiffersFrom(ConfigurationScope other) {
    // A change of the unresolved binding alone notifies listeners without triggering a rebind.
    return bindingConfigurationDiffersFrom(other) || !Objects.equals(unresolved, other.unresolved);
  }

}
