/*
 * Mutation that stores a new viewport width and height, bumping host.lastTime and reporting
 * RELAYOUT when either dimension changes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Sets the host's width and height. */
final class SetSizeOperation extends DelegatingBase
{
   final WindowContent host;
   private final int width, height;

   SetSizeOperation (WindowContent host, int width, int height)
   { this.host = Objects.requireNonNull(host);
     this.width = width;
     this.height = height;
   }

   @Override
   boolean isReversible ()
   { return false; }

   @Override
   public Outcome effectKind ()
   { if (host.viewportWidth == width && host.viewportHeight == height) return Outcome.UNCHANGED;
     host.viewportWidth = width; host.viewportHeight = height;
     host.lastTime += 1;
     return Outcome.RELAYOUT;
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
