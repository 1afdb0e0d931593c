package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

import java.util.List;

/**
 * The tabs of one run that are laid out, and the bounds they share.
 *
 * @param tabs the shown tabs, in order
 * @param bounds the bounds of the run, without the room kept for the overflow button
 */
record RunLayout(List<BaseControl> tabs, Rect bounds) {
}
