package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Callback that receives row events. */
public interface RowVisitor {
  void visit(RowEvent rowEvent);

  /** Adapts a consumer to this interface. */
  static RowVisitor of(Consumer<? super RowEvent> consumer) {
    // Lets a lambda or method reference taking RowEvent serve as a visitor.
    return new VirtualListConsumerAdapter(consumer);
  }
}
