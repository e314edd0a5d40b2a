/**
 * Parameters in this package are non-null unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package org.melrovex.sonarlint.ls.scopes;

import javax.annotation.ParametersAreNonnullByDefault;
