/*
 * Callback taking a DateSelectionIntent; fromConsumer lets a plain Consumer serve by passing it to
 * a new ConsumerAdapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface SelectionListener {
   void accept(DateSelectionIntent intent);

   static SelectionListener fromConsumer(Consumer<? super DateSelectionIntent> consumer) {
      return new ConsumerAdapter(consumer);
   }
}
