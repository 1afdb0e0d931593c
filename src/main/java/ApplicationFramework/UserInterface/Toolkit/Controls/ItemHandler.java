package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Callback receiving link information. */
public
interface ItemHandler {
  /** Handles the supplied value. */
  void handle(LinkInfo link);
  
  /** Returns a handler that forwards the value to the consumer. */
  static
  ItemHandler
    fromConsumer(Consumer<? super LinkInfo> consumer) {
    // Shares ConsumerAdapter with CellHandler, so that adapter must implement both handler
    // interfaces.
    return new ConsumerAdapter(consumer);
  }
}
