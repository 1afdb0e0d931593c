package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** What a result handler learns when the window it waits on has closed: the window's result. */
public record WindowResultEvent(WindowResultOutcome outcome) {
}
