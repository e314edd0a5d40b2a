package org.melrovex.sonarlint.core.rpc.protocol.common;

/**
 * Stand-in for the region enum of the analysis backend's protocol library, which cannot be had
 * here: the regions a cloud connection may name.
 */
public enum SonarCloudRegion {
  EU,
  US
}
