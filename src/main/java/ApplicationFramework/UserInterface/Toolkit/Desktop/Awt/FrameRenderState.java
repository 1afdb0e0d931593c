package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * What the Linux decorations are painted with: the theme, whether the window is active, whether
 * an outline replaces the shadow (a tiled window), and the shadow margin in logical pixels.
 */
record FrameRenderState(Theme theme, boolean isActive, boolean usesOutline, int shadowSize) {
}
