package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** Starts a uniform scale about the origin followed by a translation; {@link PopTransform} ends it. */
public record PushTransform(int x, int y, double scale) implements RenderCommand {
}
