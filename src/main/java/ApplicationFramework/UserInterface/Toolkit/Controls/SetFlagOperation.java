/*
 * Mutation that stores value into host.modal, reporting UNCHANGED when it already matches and
 * RELAYOUT otherwise.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Assigns one boolean host property. */
final class SetFlagOperation extends DelegatingBase
{
   final WindowContent host;
   private final boolean value;

   SetFlagOperation (WindowContent host, boolean value)
   { this.host = Objects.requireNonNull(host);
     this.value = value;
   }

   /**
    * Unlike its sibling flag operations, this class does not override isReversible, so it keeps
    * the inherited answer.
    */
   @Override
   public Outcome effectKind ()
   { if (host.modal == value) return Outcome.UNCHANGED;
     host.modal = value;
     return Outcome.RELAYOUT;
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
