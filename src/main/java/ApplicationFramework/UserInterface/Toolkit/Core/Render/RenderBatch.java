package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** A reusable batch of a view's drawing for one layer, such as its background or foreground. */
public final class RenderBatch {
}
