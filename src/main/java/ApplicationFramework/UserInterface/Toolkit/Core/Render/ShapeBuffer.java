package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** A reusable buffer of the shapes a view draws in one role, such as its grid or selection. */
public final class ShapeBuffer {
}
