/*
 * Looks up window backend providers through ServiceLoader, starting a fresh lookup on every
 * iterator call.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Iterator;
import java.util.ServiceLoader;

record ProviderIterable() implements Iterable<WindowBackendProvider> {
    @Override
    public Iterator<WindowBackendProvider> iterator() {
        return ServiceLoader.load(WindowBackendProvider.class).iterator();
    }
}
