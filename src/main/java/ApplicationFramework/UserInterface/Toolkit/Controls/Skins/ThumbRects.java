package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * The pieces of a slider rail split around its thumb, with the corner radius to round them by.
 * Only {@code primary} is always present; {@code secondary} and {@code tertiary} may be null.
 */
record ThumbRects(Rect primary, Rect secondary, Rect tertiary, int radius) {
}
