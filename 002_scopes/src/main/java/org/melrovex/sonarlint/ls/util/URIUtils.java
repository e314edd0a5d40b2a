package org.melrovex.sonarlint.ls.util;

import java.net.URI;
import java.util.Objects;

/**
 * Helpers for the uris of folders and files.
 */
public final class URIUtils {

  private URIUtils() {
  }

  /**
   * Whether {@code uri} is {@code ancestor} or lies under it by whole path segments: /ws/mod is not
   * under /ws/module.
   */
  public static boolean isAncestor(URI ancestor, URI uri) {
    if (!Objects.equals(ancestor.getScheme(), uri.getScheme()) || !Objects.equals(ancestor.getAuthority(), uri.getAuthority())) {
      return false;
    }
    var ancestorPath = withoutTrailingSlash(ancestor.getPath());
    var path = withoutTrailingSlash(uri.getPath());
    return path.equals(ancestorPath) || path.startsWith(ancestorPath + "/");
  }

  /** The path or uri without its trailing slash, if it has one. */
  public static String withoutTrailingSlash(String path) {
    return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
  }
}
