/*
 * Checks that URI ancestry compares whole path segments: a URI is its own ancestor and a trailing
 * slash on the ancestor is allowed, but mod is no ancestor of module, nor module of mod.
 */
package org.melrovex.sonarlint.ls.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;

import org.junit.jupiter.api.Test;

class URIUtilsTest {

  @Test
  void ancestorsGoByWholePathSegments() {
    assertTrue(URIUtils.isAncestor(URI.create("file:///ws/mod"), URI.create("file:///ws/mod")));
    assertTrue(URIUtils.isAncestor(URI.create("file:///ws/mod/"), URI.create("file:///ws/mod/a.c")));
    assertFalse(URIUtils.isAncestor(URI.create("file:///ws/mod"), URI.create("file:///ws/module/a.c")));
    assertFalse(URIUtils.isAncestor(URI.create("file:///ws/module"), URI.create("file:///ws/mod")));
  }
}
