package ApplicationFramework.UserInterface.Toolkit.Controls;

/** A completion result, tied to the editor version it was computed for. */
public interface ResultValue {
    /** The editor version the result was computed for. */
    long currentVersion();
}
