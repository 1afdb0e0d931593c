/*
 * Mutation that merges the host's popup-chain outcome for the error sink's current popup with the
 * outcome of refreshing decorations. When built with applyCanvas, it also merges in the outcome of
 * clearing the host's pending owners.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

final class ResolveFrameOperation extends DelegatingBase
{
   final WindowContent host;
   private final boolean applyCanvas;

   ResolveFrameOperation (WindowContent host, boolean applyCanvas)
   { this.host = Objects.requireNonNull(host);
     this.applyCanvas = applyCanvas;
   }

   @Override
   boolean isReversible ()
   { return false; }

   @Override
   public Outcome effectKind ()
   { final PopupHandle popup = host.errorSink.current();
     // Both calls run on every invocation, and only their outcomes are merged.
     Outcome result = host.popupChainOutcome(popup).combine(host.refreshDecorations());
     // Without applyCanvas, the host's pending owners are left untouched.
     if (!applyCanvas) return result;
     return result.combine(host.owners.clearPending());
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
