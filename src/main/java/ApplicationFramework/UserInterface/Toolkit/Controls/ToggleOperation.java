/*
 * Mutation that stores value into host.dirtyFlag and reports REPAINT only when that write changes
 * whether the host has a backdrop.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Assigns one boolean host property. */
final class ToggleOperation extends DelegatingBase
{
   final WindowContent host;
   private final boolean value;

   ToggleOperation (WindowContent host, boolean value)
   { this.host = Objects.requireNonNull(host);
     this.value = value;
   }

   @Override
   boolean isReversible ()
   { return false; }

   @Override
   public Outcome effectKind ()
   { if (host.dirtyFlag == value) return Outcome.UNCHANGED;
     // Backdrop presence is sampled around the write, so a dirtyFlag change that leaves
     // hasBackdrop the same reports UNCHANGED even though the field was written.
     final boolean before = host.hasBackdrop();
     host.dirtyFlag = value;
     if (before == host.hasBackdrop()) return Outcome.UNCHANGED;
     return Outcome.REPAINT;
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
