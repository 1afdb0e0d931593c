/*
 * Produces a fresh name on each call by placing a random UUID between a fixed prefix and a .tmp
 * suffix.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.UUID;

final class RandomFileNameSource implements FileNameSource {
    @Override
    public String nextName() {
        return "Toolkit-directory-selection-" + UUID.randomUUID() + ".tmp";
    }
}
