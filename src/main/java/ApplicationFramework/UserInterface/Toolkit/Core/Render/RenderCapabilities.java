package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** What a window backend's renderer can draw. */
public interface RenderCapabilities {
}
