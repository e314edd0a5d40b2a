/*
 * Checks how scopes are read from sonar-project.properties files under one workspace folder and
 * how each is matched to a configured connection: by server URL for the local connection, or by
 * organization and region for the cloud one.
 */
package org.melrovex.sonarlint.ls.connected;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonParser;
import org.eclipse.lsp4j.WorkspaceFolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrovex.sonarlint.core.rpc.protocol.common.SonarCloudRegion;
import org.melrovex.sonarlint.ls.folders.WorkspaceFolderWrapper;
import org.melrovex.sonarlint.ls.scopes.ConfigurationScope;
import org.melrovex.sonarlint.ls.scopes.ConfigurationScope.UnresolvedBinding;
import org.melrovex.sonarlint.ls.settings.SettingsManager;

class BindingSourcesTest {

  @TempDir
  Path ws;

  @Test
  void sonarConfigFilesMatchConnectionsByUrlOrOrganizationAndRegion() throws Exception {
    var settings = new SettingsManager();
    settings.update(JsonParser.parseString("{\"connections\": [{\"connectionId\": \"local\", \"serverUrl\": \"http://localhost:9000\"},"
      + " {\"connectionId\": \"cloud\", \"organization\": \"acme\", \"region\": \"US\"}]}"));
    Files.writeString(ws.resolve("sonar-project.properties"), "sonar.projectKey=root\nsonar.host.url=http://localhost:9000\n");
    // The cloud connection is in region US, so this file matches no connection and is expected as
    // an unresolved binding that keeps its project key, organization and region, with the
    // lowercase eu in the file expected as the EU constant.
    Files.writeString(Files.createDirectories(ws.resolve("eu")).resolve("sonar-project.properties"), "sonar.projectKey=eu\nsonar.organization=acme\nsonar.region=eu\n");
    Files.writeString(Files.createDirectories(ws.resolve("us/a b")).resolve("sonar-project.properties"), "sonar.projectKey=us\nsonar.organization=acme\nsonar.region=us\n");
    var folderUri = URI.create("file://" + ws);

    var scopes = new BindingSources(settings).scopesOf(new WorkspaceFolderWrapper(folderUri, new WorkspaceFolder(folderUri.toString(), "ws"), settings));

    // Expected in path order: the folder itself, with relative path "." and the folder's name,
    // then eu, then us/a b, whose space is percent-encoded in the URI but kept as it is in the
    // name and the relative path.
    assertEquals(List.of(
      new ConfigurationScope(folderUri, "ws", ".", Origin.SONAR_CONFIG, new ProjectBinding("local", "root")),
      new ConfigurationScope(URI.create(folderUri + "/eu"), "eu", "eu", Origin.SONAR_CONFIG, null,
        new UnresolvedBinding("eu", null, null, "acme", SonarCloudRegion.EU)),
      new ConfigurationScope(URI.create(folderUri + "/us/a%20b"), "a b", "us/a b", Origin.SONAR_CONFIG, new ProjectBinding("cloud", "us"))), scopes);
  }
}
