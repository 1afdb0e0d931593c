package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarItems;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default skin for a {@code Controls.MenuBarItems} strip: fills the bar with
 * the theme background and draws a 1px border line along its bottom edge.
 */
public class MenuBarItemsSkin implements ControlPainter<MenuBarItems> {
	/** The bottom line's thickness in pixels. */
	private static final int LINE_THICKNESS = 1;

	/** Sums the item widths and takes the tallest item, measured unbounded, plus padding on both sides. */
	@Override
	public Size layout(MenuBarItems menuBarItems, LayoutContext layoutContext, Constraints constraints) {
		// Items are measured without the outer constraints, so the sum is their natural size; only
		// the final result is clamped.
		Constraints unbounded = Constraints.unbounded();
		// The width is summed in long so many wide items cannot wrap an int.
		long width = 0;
		int height = 0;
		int itemCount = menuBarItems.size2();
		for (int i = 0; i < itemCount; ++i) {
			Size itemSize = menuBarItems.measureItem(i, layoutContext, unbounded);
			width += itemSize.width();
			height = Math.max(height, itemSize.height());
		}
		// Padding applies to both sides of each axis. For example, items 30 and 50 wide with the
		// tallest 20 high, and padding 4, give 88 by 28. An empty bar is just 2 * padding in each
		// dimension.
		long padding = layoutContext.getTheme().get(ThemeTokens.menuBarPadding).intValue() * 2L;
		return constraints.sizeOf(width + padding, height + padding);
	}

	/** Paints the background plus the bottom line, unless overridden. */
	@Override
	public void render(MenuBarItems menuBarItems, PaintContext2 canvas) {
		ControlPainter painter = SkinStyle.forSettings(canvas).getMenuBarItemsPainter();
		if (painter != null) {
			painter.render(menuBarItems, canvas);
			return;
		}

		Theme theme = canvas.getTheme().toBuilder();
		Rect bounds = menuBarItems.getGeometry();
		canvas.fillRect(bounds, theme.get(ThemeTokens.background));
		int height = bounds.height();
		// A bar shorter than the line keeps only its background fill.
		if (height < LINE_THICKNESS) {
			return;
		}
		ArgbColor border = theme.get(ThemeTokens.border);
		int x = bounds.x();
		int y = bounds.y();
		int width = bounds.width();
		// The line covers the last LINE_THICKNESS rows of the bounds, from y + height - 1 down to
		// the bottom edge.
		canvas.fillRect(new Rect(x, y + height - LINE_THICKNESS, width, LINE_THICKNESS), border);
	}
}
