/*
 * Irreversible, transient mutation that leaves the host untouched and always reports UNCHANGED.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Mutation that changes nothing. */
final class NoOpOperation extends Mutation
{
   @Override
   boolean isReversible ()
   { return false; }

   @Override
   public Outcome effectKind ()
   { return Outcome.UNCHANGED; }

   @Override
   public boolean isTransient ()
   { return true; }

}
