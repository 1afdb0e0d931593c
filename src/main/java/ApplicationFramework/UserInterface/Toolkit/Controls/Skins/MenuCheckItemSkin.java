package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default skin for a {@code Controls.MenuCheckItemPeer} - a checkable menu row - painted
 * through the canvas theme: a row wash while enabled and highlighted or selected,
 * the check box and, when checked, its check indicator, then the tinted label.
 */
public class MenuCheckItemSkin implements ControlPainter<MenuCheckItemPeer> {
	/** Menu items report their own requested size. */
	@Override
	public Size layout(MenuCheckItemPeer item, LayoutContext layoutContext, Constraints constraints) {
		return item.measure(layoutContext, constraints);
	}

	/** Paints the tinted row surface and then delegates label drawing. */
	@Override
	public void render(MenuCheckItemPeer item, PaintContext2 canvas) {
		ControlPainter painter = SkinStyle.forSettings(canvas).getMenuCheckItemPainter();
		if (painter != null) {
			painter.render(item, canvas);
			return;
		}

		Rect bounds = item.getGeometry();
		boolean enabled = item.isEnabled();
		boolean checked = item.isHighlighted();
		boolean selected = item.isSelected();
		boolean chrome = item.isChecked();
		// Argument order maps highlighted to PRESSED, selected to FOCUSED and isChecked to
		// SELECTED in the style key.
		ControlStateSet flags = ThemeStateKey.stateFlags(enabled, checked, selected, chrome);
		Theme theme = canvas.resolveStyle(flags);
		// The row wash is painted only while enabled, whatever the highlight or selection.
		boolean accent = enabled && (checked || selected);
		if (accent) {
			SelectionOverlayPainter.paintAll(canvas, theme, bounds);
		}

		// The check box's corner radius is capped at a third of its width.
		Rect glyph = item.layoutContent(canvas);
		int width = glyph.width();
		Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
		// The division floors, and max(0, ...) keeps the cap non-negative for a negative width.
		// For example, a glyph 14 wide caps the radius at 4, so a theme radius of 6 becomes 4.
		int maxRadius = Math.max(0, width / 3);
		int radius = Math.min(cornerRadius.intValue(), maxRadius);
		CheckBoxViewSkin.paintSurface(canvas, theme, glyph, radius, enabled, chrome, 0.0F);
		// The indicator is always painted in the CHECKED state, and only when the item can toggle;
		// it is drawn over the surface.
		if (chrome) {
			ArgbColor checkGlyph = CheckBoxViewSkin.checkColor(theme, enabled, true);
			TriState.CHECKED.draw(canvas, glyph, radius, checkGlyph);
		}

		ArgbColor foreground = theme.get(ThemeTokens.text);
		// The selection tint applies only to enabled rows that got no wash.
		boolean selectionOnly = enabled && !accent;
		// Disabled takes precedence over the accent foreground.
		if (!enabled) {
			foreground = theme.get(ThemeTokens.disabledForeground);
		} else if (accent) {
			foreground = theme.get(ThemeTokens.accentForeground);
		}
		item.render(canvas, foreground, SelectionTints.tintIfSelected(theme, foreground, selectionOnly));
	}
}
