/*
 * Release handle whose close removes its stored listener from the host's accessibility listener
 * collection. The host must be non-null, but the listener is stored as given.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.ReleaseHandle;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.TreeChangeListener;
import java.util.Objects;

/** Release handle that removes one accessibility listener. */
final class ListenerRemover implements ReleaseHandle
{
   final WindowContent host;
   private final TreeChangeListener listener;

   ListenerRemover (WindowContent host, TreeChangeListener listener)
   { this.host = Objects.requireNonNull(host);
     this.listener = listener;
   }

   /**
    * Each call to close repeats the removal on the host's collection.
    */
   @Override
   public void close ()
   { host.accessibilityListeners.remove(listener); }

}
