package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default skin for a {@code Controls.MenuRadioItemView} - an exclusive-pick menu row -
 * painted through the canvas theme: a highlighted/selected row wash, a tinted label,
 * and the radio glyph - a round {@code gradientSheenAppearance} track with an
 * inset thumb while checked.
 */
public class MenuRadioItemSkin implements ControlPainter<MenuRadioItemView> {
	/** Menu items report their own requested size. */
	@Override
	public Size layout(MenuRadioItemView item, LayoutContext layoutContext, Constraints constraints) {
		return item.measure(layoutContext, constraints);
	}

	/**
	 * Paints the tinted row surface and then delegates label and indicator drawing.
	 */
	@Override
	public void render(MenuRadioItemView item, PaintContext2 canvas) {
		ControlPainter painter = SkinStyle.forSettings(canvas).getMenuRadioItemPainter();
		if (painter != null) {
			painter.render(item, canvas);
			return;
		}

		Rect bounds = item.getGeometry();
		boolean enabled = item.isEnabled();
		boolean checked = item.isHighlighted();
		boolean selected = item.isSelected();
		// chrome drives both the SELECTED style flag and whether the thumb is drawn.
		boolean chrome = item.isSelectedItem();
		// Argument order maps highlighted to PRESSED and selected to FOCUSED in the style key.
		ControlStateSet flags = ThemeStateKey.stateFlags(enabled, checked, selected, chrome);
		Theme theme = canvas.resolveStyle(flags);
		// The row wash is painted only while enabled.
		boolean accent = enabled && (checked || selected);
		if (accent) {
			SelectionOverlayPainter.paintAll(canvas, theme, bounds);
		}

		// A fully rounded track; a checked item wide enough gets an inset thumb in
		// the accent colour, or the disabled colour when the item is disabled.
		Rect glyph = item.layoutFor(canvas);
		int width = glyph.width();
		// Half the width makes the track fully round; max(0, ...) keeps the radius non-negative
		// for a negative width.
		int radius = Math.max(0, width / 2);
		Border appearance = theme.get(ThemeTokens.gradientSheenAppearance);
		// The track is painted first so the thumb lands on top of it.
		RadioButtonSkin.paintFill(canvas, theme, glyph, radius, appearance, enabled, chrome, true, 0.0F);
		// A glyph 4px wide or less gets no thumb. The inset is a quarter of the width but at least
		// 2: width 6 gives 2, and width 16 gives 4.
		if (chrome && width > 4) {
			Rect thumb = RadioButtonSkin.insetRect(glyph, Math.max(2, width / 4));
			ArgbColor thumbFill = enabled ? theme.get(ThemeTokens.accent) : theme.get(ThemeTokens.disabledForeground);
			// The thumb radius is half its own width, so it stays fully round.
			RadioButtonSkin.paintOverlay(canvas, theme, thumb, Math.max(0, thumb.width() / 2), appearance, thumbFill, enabled,
					0.0F);
		}

		ArgbColor foreground = theme.get(ThemeTokens.text);
		// The selection tint applies only to enabled rows without the wash.
		boolean selectionOnly = enabled && !accent;
		// Disabled takes precedence over the accent foreground.
		if (!enabled) {
			foreground = theme.get(ThemeTokens.disabledForeground);
		} else if (accent) {
			foreground = theme.get(ThemeTokens.accentForeground);
		}
		item.paint(canvas, foreground, SelectionTints.tintIfSelected(theme, foreground, selectionOnly));
	}
}
