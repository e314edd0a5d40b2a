package org.melrovex.sonarlint.ls.scopes;

import javax.annotation.Nullable;

/**
 * A configuration scope that changed. {@code before} is null when
 * the scope was added, {@code after} is null when it was removed.
 */
public record ScopeChange(@Nullable ConfigurationScope before, @Nullable ConfigurationScope after) {
}
