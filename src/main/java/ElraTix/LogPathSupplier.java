/*
 * Yields the next candidate log path, once per opening attempt.
 */
package ElraTix;

import java.nio.file.Path;

@FunctionalInterface
interface LogPathSupplier {
    Path next();
}
