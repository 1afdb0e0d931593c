/*
 * Measures and paints a check box row with checked, unchecked and indeterminate states. Both
 * measure and paint first ask SkinStyle for a replacement painter and hand the whole call to it
 * when one exists. Otherwise measure reserves the box, three spacings and the label width at the
 * theme row height. Paint draws, in order, the rounded background and border, the box with its
 * mark and outline, the label, and then, when SkinPaintHelper allows it, an inner focus ring. The
 * shared boxSize helper keeps the measured box and the painted box on the same formula.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Colours;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBoxAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class CheckBoxSkin3 implements ControlPainter<ThreeStateCheckBoxAccessor> {
    private static final int BORDER_WIDTH = 1;
    private static final int FOCUS_WIDTH = 2;
    private static final int ARC_STROKE = 2;
    /**
     * Smallest width reserved for the label, so a row with empty text still gets 8 pixels of text
     * area in measure.
     */
    static final int PADDING = 8;

    @Override
    public Size measure(final ThreeStateCheckBoxAccessor view, final LayoutContext layout, final Constraints constraints) {
        final ControlPainter painter = SkinStyle.forSource(layout).threeStateCheckBoxPainter();
        if (painter != null) {
            return painter.measure(view, layout, constraints);
        }
        final Theme theme = layout.theme();
        final int rowHeight = theme.get(ThemeTokens.rowHeight);
        final int spacing = theme.get(ThemeTokens.spacing);
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        // An empty or very short label still counts as PADDING wide, keeping the measured size
        // from collapsing to the box alone.
        final int textWidth = Math.max(PADDING, layout.measureText(view.getText(), font));
        // The box is sized from the theme row height here, but paint uses the actual bounds
        // height, so the two match only when the row is laid out at rowHeight.
        final int boxSize = boxSize(rowHeight, spacing);
        // Example: rowHeight 24 and spacing 4 give a box of 24 - 8 = 16, so a 40-pixel label asks
        // for 16 + 12 + 40 = 68 by 24; the 3L keeps the sum in long before constrain.
        return constraints.constrain(boxSize + 3L * spacing + textWidth, rowHeight);
    }

    @Override
    public void paint(final ThreeStateCheckBoxAccessor view, final PaintContext2 c) {
        final ControlPainter painter = SkinStyle.forSettings(c).threeStateCheckBoxPainter();
        if (painter != null) {
            painter.paint(view, c);
            return;
        }
        final Theme theme = c.environment().theme();
        final Rect bounds = view.getGeometry();
        final int left = bounds.getX();
        final int top = bounds.getY();
        final int width = bounds.getWidth();
        final int height = bounds.getHeight();
        // A row with no area paints nothing at all, not even the background.
        if (width <= 0 || height <= 0) {
            return;
        }
        final boolean enabled = view.isEnabled();
        final boolean selected = view.isSelected();
        final int radius = theme.get(ThemeTokens.cornerRadius);
        final int spacing = theme.get(ThemeTokens.spacing);
        final boolean focused = view.isFocused();
        // A focused row counts as active even when disabled, so it keeps the normal fill and text
        // colours rather than the disabled ones.
        final boolean active = enabled || focused;
        final ArgbColor activeFill = selected ? theme.get(ThemeTokens.selection) : theme.get(ThemeTokens.fieldSurface);
        // Activity decides first: an inactive row always gets disabledSurface; an active one
        // gets the selection colour when selected, else fieldSurface.
        final ArgbColor background = active ? activeFill : theme.get(ThemeTokens.disabledSurface);
        c.fillRoundRect(bounds, radius, background);
        final ArgbColor border = theme.get(ThemeTokens.border);
        c.drawRoundRect(bounds, radius, border, BORDER_WIDTH);
        final int boxSize = boxSize(height, spacing);
        // The long casts keep the additions from wrapping; Math.toIntExact throws
        // ArithmeticException if the result leaves int range.
        final int boxLeft = Math.toIntExact(left + (long) spacing);
        // The box is centred vertically: height 30 and spacing 4 give a 22-pixel box placed (30 -
        // 22) / 2 = 4 below the top.
        final int boxTop = Math.toIntExact(top + (long) (height - boxSize) / 2);
        final Rect box = new Rect(boxLeft, boxTop, boxSize, boxSize);
        // The mark drawn inside the box is picked from the checked and indeterminate flags of the
        // current state.
        CheckMarkPainter.paint(c, theme, box, FOCUS_WIDTH,
                CheckMarkPainter.markFor(view.getState().isChecked(), view.getState().isIndeterminate()));
        // The box outline is drawn after the mark so it sits on top of it.
        c.drawRoundRect(box, FOCUS_WIDTH, border, BORDER_WIDTH);
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        // fgOn is also the focus ring colour for active rows further down.
        final ArgbColor fgOn = selected ? theme.get(ThemeTokens.selectionForeground) : theme.get(ThemeTokens.text);
        final ArgbColor foreground = active ? fgOn : theme.get(ThemeTokens.disabledForeground);
        final Bitmap textBitmap = c.layoutText(view.getText());
        // The label starts one spacing to the right of the box.
        final int textX = Math.toIntExact(boxLeft + (long) boxSize + spacing);
        final TextMeasurer2 m = c.textMeasurer();
        final int ascent = m.lineHeight(font);
        // The line height serves as the ascent, so with height 30 and a 16-pixel line the baseline
        // is top + 7 + 16 = top + 23; Math.max stops a line taller than the row from moving the
        // offset above the top.
        final int baseline = Math.toIntExact((long) top + Math.max(0, (height - m.lineHeight(font)) / 2) + ascent);
        c.drawLayout(textBitmap, textX, baseline, font, foreground);
        // Everything past this point is the focus ring, drawn only when SkinPaintHelper accepts
        // the focused flag.
        if (!SkinPaintHelper.isReadyWith(c, focused)) {
            return;
        }
        // The ring sits FOCUS_WIDTH inside the bounds on every side, so a row 4 pixels or less
        // wide or tall has no room for it.
        final Rect innerFocus = insetRect(bounds, FOCUS_WIDTH);
        if (innerFocus.isEmpty()) {
            return;
        }
        // Active rows get the themed ring in the foreground colour; inactive ones use the overload
        // that takes no theme or colour.
        if (active) {
            FocusRingPainter.paint(c, theme, innerFocus, radius, FOCUS_WIDTH, false, fgOn);
        } else {
            FocusRingPainter.paint(c, innerFocus, radius, FOCUS_WIDTH, false);
        }
    }

    private static int boxSize(final int height, final int spacing) {
        // Never below 1, so a row shorter than two spacings still has a one-pixel box: height 10
        // and spacing 8 give max(1, -6) = 1.
        return Math.max(1, height - spacing * 2);
    }

    /**
     * Shrinks the rectangle by inset on each side; when that leaves no width or height it returns
     * a zero-size rectangle at the original corner, which isEmpty then reports.
     */
    private static Rect insetRect(final Rect bounds, final int inset) {
        final int left = bounds.getX();
        final int top = bounds.getY();
        final int width = bounds.getWidth() - inset * 2;
        final int height = bounds.getHeight() - inset * 2;
        if (width <= 0 || height <= 0) {
            return new Rect(left, top, 0, 0);
        }
        return new Rect(Math.toIntExact(left + (long) inset),
                Math.toIntExact(top + (long) inset), width, height);
    }

    /**
     * Only the red, green and blue channels reach ArgbColor.ofRgb, so any alpha in value is not
     * carried over.
     */
    static ArgbColor paletteColor(final int value) {
        final int r = Colours.red(value);
        final int g = Colours.green(value);
        final int b = Colours.blue(value);
        return ArgbColor.ofRgb(r, g, b);
    }
}
