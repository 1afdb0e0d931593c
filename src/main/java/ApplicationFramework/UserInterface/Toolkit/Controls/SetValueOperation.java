/*
 * Mutation that stores caption in host.failureVocabularyDefault and returns REPAINT combined with
 * RESTYLE when the value changes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Replaces the host's caption value. */
final class SetValueOperation extends Mutation
{
   final WindowContent host;
   private final Caption caption;

   SetValueOperation (WindowContent host, Caption caption)
   { this.host = Objects.requireNonNull(host);
     this.caption = caption;
   }

   @Override
   public Outcome effectKind ()
   { if (host.failureVocabularyDefault.equals(caption)) return Outcome.UNCHANGED;
     host.failureVocabularyDefault = caption;
     return Outcome.REPAINT.combine(Outcome.RESTYLE);
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
