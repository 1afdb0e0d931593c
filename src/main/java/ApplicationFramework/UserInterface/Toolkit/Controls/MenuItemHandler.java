/*
 * Callback for menu item events, where fromConsumer adapts a plain Consumer into a handler.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

public interface MenuItemHandler {

  void handle(MenuItemEvent event);

  static MenuItemHandler fromConsumer(final Consumer<? super MenuItemEvent> action) {
    return new ConsumerAdapter(action);
  }
}
