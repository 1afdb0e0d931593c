/*
 * Callback taking a HyperlinkActivationEvent; fromConsumer lets a plain Consumer serve by passing
 * it to a new ConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface IndexListener {
   void accept(HyperlinkActivationEvent event);

   static IndexListener fromConsumer(Consumer<? super HyperlinkActivationEvent> consumer) {
      return new ConsumerAdapter(consumer);
   }
}
