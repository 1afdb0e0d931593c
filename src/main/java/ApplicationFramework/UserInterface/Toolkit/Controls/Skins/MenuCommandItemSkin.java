package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default skin for a {@code Controls.MenuCommandItemHandle} - an interactive menu row -
 * painted through the canvas theme: a row wash while checked or selected,
 * a {@code busySurface} fill while busy, and the matching busy, disabled or
 * accent foreground for the label.
 */
public class MenuCommandItemSkin implements ControlPainter<MenuCommandItemHandle> {
	/** Menu items report their own requested size. */
	@Override
	public Size layout(MenuCommandItemHandle item, LayoutContext layoutContext, Constraints constraints) {
		return item.measure(layoutContext, constraints);
	}

	/** Paints the interactive row surface under the composed label. */
	@Override
	public void render(MenuCommandItemHandle item, PaintContext2 canvas) {
		ControlPainter painter = SkinStyle.forSettings(canvas).getMenuCommandItemPainter();
		if (painter != null) {
			painter.render(item, canvas);
			return;
		}

		Rect bounds = item.getGeometry();
		boolean enabled = item.isEnabled();
		// busy comes from the display state's checked flag, selected from isChecked, and focused
		// from isSelected.
		boolean busy = item.getDisplayState().isChecked();
		boolean selected = item.isChecked();
		boolean focused = item.isSelected();
		// A busy item is keyed as enabled, so it never gets DISABLED in the style key, even when
		// not enabled.
		ControlStateSet flags = ThemeStateKey.stateFlags(enabled || busy, selected, focused);
		Theme theme = canvas.resolveStyle(flags);
		boolean interactive = item.isSelectable();
		// A selectable item gets the wash even when disabled, as long as it is selected or
		// focused.
		boolean accent = (enabled || interactive) && (selected || focused);
		if (accent) {
			SelectionOverlayPainter.paintAll(canvas, theme, bounds);
		} else if (busy) {
			canvas.fillRect(bounds, theme.get(ThemeTokens.busySurface));
		}

		ArgbColor foreground = theme.get(ThemeTokens.text);
		boolean selectionOnly = enabled && !busy && !accent;
		// The busy foreground wins even over the disabled colour.
		if (busy) {
			foreground = theme.get(ThemeTokens.busyForeground);
		} else if (!enabled) {
			foreground = theme.get(ThemeTokens.disabledForeground);
		} else if (accent) {
			foreground = theme.get(ThemeTokens.accentForeground);
		}
		// The tint is skipped for busy, accented or disabled rows.
		item.render(canvas, foreground, SelectionTints.tintIfSelected(theme, foreground, selectionOnly));
	}
}
