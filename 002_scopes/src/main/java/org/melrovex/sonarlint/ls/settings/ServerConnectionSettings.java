package org.melrovex.sonarlint.ls.settings;

import javax.annotation.Nullable;

import org.melrovex.sonarlint.core.rpc.protocol.common.SonarCloudRegion;

/**
 * A server connection configured by the client: a server url, or a cloud organization and region.
 */
public record ServerConnectionSettings(String connectionId, @Nullable String serverUrl, @Nullable String organization, @Nullable SonarCloudRegion region) {
}
