/*
 * Mutation that stores the vocabulary as host.style and reports RESTYLE when it changes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Replaces the host's editing vocabulary. */
final class SetShapeOperation extends Mutation
{
   final WindowContent host;
   private final TextEditingVocabulary vocabulary;

   SetShapeOperation (WindowContent host, TextEditingVocabulary vocabulary)
   { this.host = Objects.requireNonNull(host);
     this.vocabulary = vocabulary;
   }

   @Override
   public Outcome effectKind ()
   { if (host.style == vocabulary) return Outcome.UNCHANGED;
     host.style = vocabulary;
     return Outcome.RESTYLE;
   }

   @Override
   public boolean isTransient ()
   { return true; }

}
