/*
 * Iterable over the WindowBackendProvider services found by ServiceLoader, with a fresh lookup on
 * each iteration.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.Iterator;
import java.util.ServiceLoader;

record DiscoveredProviders() implements Iterable<WindowBackendProvider> {

  @Override
  public Iterator<WindowBackendProvider> iterator() {
    return ServiceLoader.load(WindowBackendProvider.class).iterator();
  }

}
