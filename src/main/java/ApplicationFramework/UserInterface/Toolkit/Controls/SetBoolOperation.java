/*
 * Mutation that stores value into host.resizable and reports REPAINT only when that write flips
 * whether the host has scroll bars.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Assigns one boolean host property. */
final class SetBoolOperation extends DelegatingBase
{
   final WindowContent host;
   private final boolean value;

   SetBoolOperation (WindowContent host, boolean value)
   { this.host = Objects.requireNonNull(host);
     this.value = value;
   }

   @Override
   boolean isReversible ()
   { return false; }

   @Override
   public Outcome effectKind ()
   { if (host.resizable == value) return Outcome.UNCHANGED;
     // Scroll-bar presence is sampled before and after the write, so a resizable change that
     // leaves it the same reports UNCHANGED even though the field was written.
     final boolean before = host.hasScrollBars();
     host.resizable = value;
     if (before == host.hasScrollBars()) return Outcome.UNCHANGED;
     return Outcome.REPAINT;
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
