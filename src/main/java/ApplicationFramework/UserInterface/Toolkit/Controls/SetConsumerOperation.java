/*
 * Mutation that installs the given consumer as the host's focus observer, with no null check.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;
import java.util.function.BiConsumer;

/** Replaces the host's focus observer. */
final class SetConsumerOperation extends Mutation
{
   final WindowContent host;
   private final BiConsumer<? super BaseControl, ? super BaseControl> consumer;

   SetConsumerOperation (WindowContent host, BiConsumer<? super BaseControl, ? super BaseControl> consumer)
   { this.host = Objects.requireNonNull(host);
     this.consumer = consumer;
   }

   @Override
   public Outcome effectKind ()
   { host.focusObserver = consumer;
     return Outcome.UNCHANGED;
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
