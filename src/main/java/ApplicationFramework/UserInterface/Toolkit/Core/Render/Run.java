package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** The surface a window's last frame was drawn to. */
public final class Run {
}
