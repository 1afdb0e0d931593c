package ApplicationFramework.UserInterface.Toolkit.Controls;

@FunctionalInterface
public interface ActionHandler4 {
    void handle(ControlEvent event);
}
