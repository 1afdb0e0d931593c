package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/** Callback receiving hover information. */
public
interface CellHandler {
  /** Handles the supplied value. */
  void handle(HoverInfo info);
  
  /** Returns a handler that forwards the value to the consumer. */
  static
  CellHandler
    fromConsumer(Consumer<? super HoverInfo> consumer) {
    // ConsumerAdapter also backs ItemHandler.fromConsumer, so one adapter type implements both
    // callbacks.
    return new ConsumerAdapter(consumer);
  }
}
