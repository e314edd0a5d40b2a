/*
 * Builds the configuration scopes of one workspace folder by walking its whole tree for
 * sonar-project.properties files. Each file found gives one scope, matched to a configured
 * connection by server url, or by organization and region. Only when the tree has no such file do
 * the folder's client settings give a single scope, or none if they have no project key. A scope
 * whose connection is found carries a ProjectBinding; otherwise it carries an UnresolvedBinding
 * holding what its source named.
 */
package org.melrovex.sonarlint.ls.connected;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Stream;

import org.melrovex.sonarlint.core.rpc.protocol.common.SonarCloudRegion;
import org.melrovex.sonarlint.ls.folders.WorkspaceFolderWrapper;
import org.melrovex.sonarlint.ls.scopes.ConfigurationScope;
import org.melrovex.sonarlint.ls.scopes.ConfigurationScope.UnresolvedBinding;
import org.melrovex.sonarlint.ls.settings.SettingsManager;
import org.melrovex.sonarlint.ls.util.URIUtils;

/**
 * Finds the configuration scopes that the binding sources of a folder declare: the
 * {@code sonar-project.properties} files of its tree or, where it has none, the folder's settings.
 */
public class BindingSources {

  public static final String SONAR_CONFIG_FILE = "sonar-project.properties";

  private final SettingsManager settingsManager;

  public BindingSources(SettingsManager settingsManager) {
    this.settingsManager = settingsManager;
  }

  public List<ConfigurationScope> scopesOf(WorkspaceFolderWrapper folder) {
    var root = Path.of(folder.getUri());
    List<Path> configFiles;
    // try-with-resources closes the walk and releases its directory handles. An I/O failure
    // anywhere in the tree is rethrown unchecked, and no scopes are returned.
    try (Stream<Path> files = Files.walk(root)) {
      // Sorted by parent directory, so a file at the root comes before those in subdirectories;
      // for example /ws sorts before /ws/mod.
      configFiles = files.filter(file -> file.getFileName().toString().equals(SONAR_CONFIG_FILE) && Files.isRegularFile(file))
        .sorted(Comparator.comparing(Path::getParent)).toList();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    if (!configFiles.isEmpty()) {
      return configFiles.stream().map(file -> sonarConfigScope(folder, root, file)).toList();
    }
    var settings = folder.getSettings();
    var projectKey = settings.getProjectKey();
    if (projectKey == null) {
      // With no properties files and no project key in the settings, the folder declares no scope.
      return List.of();
    }
    var connectionId = settings.getConnectionId();
    // The binding resolves only when the named connection is among the configured ones.
    var bound = settingsManager.getConnections().stream().anyMatch(connection -> connection.connectionId().equals(connectionId));
    return List.of(new ConfigurationScope(folder.getUri(), folder.getLspFolder().getName(), ".", Origin.SETTINGS,
      bound ? new ProjectBinding(connectionId, projectKey) : null,
      bound ? null : new UnresolvedBinding(projectKey, connectionId, null, null, null),
      settings.getPathToCompileCommands()));
  }

  private ConfigurationScope sonarConfigScope(WorkspaceFolderWrapper folder, Path root, Path file) {
    var properties = new Properties();
    try (Reader reader = Files.newBufferedReader(file)) {
      properties.load(reader);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    var projectKey = properties.getProperty("sonar.projectKey");
    var serverUrl = properties.getProperty("sonar.host.url");
    var organization = properties.getProperty("sonar.organization");
    var regionName = properties.getProperty("sonar.region");
    // The region name may be in any case in the file, so eu becomes EU; a name with no matching
    // constant makes valueOf throw IllegalArgumentException.
    var region = regionName == null ? null : SonarCloudRegion.valueOf(regionName.toUpperCase(Locale.ROOT));
    // The first matching configured connection wins: either the server url matches exactly, or the
    // organization matches and the regions are equal, with two nulls counting as equal.
    var connection = settingsManager.getConnections().stream()
      .filter(c -> (serverUrl != null && serverUrl.equals(c.serverUrl()))
        || (organization != null && organization.equals(c.organization()) && region == c.region()))
      .findFirst();

    var dir = file.getParent();
    // Empty when the file sits at the folder's root; for example, root /ws and directory
    // /ws/mod/sub give mod/sub.
    var relativePath = root.relativize(dir).toString();
    var atRoot = relativePath.isEmpty();
    // Written as the folder's uri is, so that a file at the folder's root gives exactly its uri
    var uri = atRoot ? folder.getUri() : URI.create(URIUtils.withoutTrailingSlash(folder.getUri().toString()) + "/"
      + URIUtils.withoutTrailingSlash(root.toUri().relativize(dir.toUri()).getRawPath()));
    // A root scope takes the folder's own name and the path ".", and a nested one takes its
    // directory's name and relative path.
    return new ConfigurationScope(uri, atRoot ? folder.getLspFolder().getName() : dir.getFileName().toString(), atRoot ? "." : relativePath,
      Origin.SONAR_CONFIG, connection.map(c -> new ProjectBinding(c.connectionId(), projectKey)).orElse(null),
      connection.isPresent() ? null : new UnresolvedBinding(projectKey, null, serverUrl, organization, region));
  }
}
