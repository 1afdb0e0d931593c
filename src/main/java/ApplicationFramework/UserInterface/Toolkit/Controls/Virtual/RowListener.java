package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Callback that receives row changes. */
public interface RowListener {
  void accept(RowChange rowChange);

  /** Adapts a consumer to this interface. */
  static RowListener of(Consumer<? super RowChange> consumer) {
    // Lets a lambda or method reference taking RowChange serve as a listener.
    return new VirtualListConsumerAdapter(consumer);
  }
}
