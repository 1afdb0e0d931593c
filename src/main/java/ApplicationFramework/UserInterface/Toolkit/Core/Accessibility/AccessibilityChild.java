package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;

/**
 * The laid-out line a text field exposes to accessibility: its layout, the storage offset the
 * layout starts at, where it is drawn, and the part of the text it shows.
 *
 * @param presentation the laid-out line
 * @param viewStart    the storage offset of layout index 0
 * @param scrollLeft   the x of layout index 0 after scrolling
 * @param contentTop   the top of the line
 * @param lineWidth    the width of the visible line
 * @param textStart    the first layout index shown
 * @param textEnd      the end of the layout indexes shown, exclusive
 */
public record AccessibilityChild(TextLayout presentation, long viewStart, int scrollLeft, int contentTop,
                                 int lineWidth, int textStart, int textEnd) {
}
