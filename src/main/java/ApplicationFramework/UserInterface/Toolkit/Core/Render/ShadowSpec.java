package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * A backdrop blur: what is already drawn under shape is blurred by radius over the opaque
 * argbColor, tinted with color (its own alpha) and clipped to the rounded rectangle clip, whose
 * corner radius is blurScale. With contentFirst the content beneath is drawn before the blur.
 */
public record ShadowSpec(Rect shape, Rect clip, int radius, int blurScale, ArgbColor argbColor, ArgbColor color,
        boolean contentFirst) implements RenderCommand {
}
