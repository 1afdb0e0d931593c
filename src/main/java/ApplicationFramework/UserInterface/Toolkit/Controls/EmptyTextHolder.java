/*
 * Clipboard implementation whose reads always return empty text and whose writes are discarded
 * after a null check.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.Objects;

/**
 * Text holder that is always empty and ignores writes.
 */
final class EmptyTextHolder implements TextClipboard
{
   @Override
   public ImmutableText getText ()
   { return ImmutableText.empty(); }
   
   /**
    * Only the null check runs: a null argument still throws NullPointerException, and any other
    * text is dropped.
    */
   @Override
   public void setText (ImmutableText text)
   { Objects.requireNonNull(text,"text"); }
   
}
