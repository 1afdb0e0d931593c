package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** A change of a window's native state that its {@link WindowCallback} is told of. */
public enum WindowNotification
{
    /** The window gained keyboard focus. */
    FOCUS_GAINED,

    /** The window lost keyboard focus. */
    FOCUS_LOST,

    /** The window was maximized. */
    MAXIMIZED,

    /** The window left the maximized state. */
    UNMAXIMIZED
}
