/*
 * Measures and paints a toolbar item, choosing between the item's own measurement and a custom
 * size depending on whether it is highlighted. Painting resolves one theme from the item's
 * enabled, pressed, selected and checked flags and then takes one of two paths. Checked items get
 * a resolved border and an outline. Other items get a border image inside a content rectangle from
 * computeContentRect, plus a focus ring when enabled and SkinPaintHelper allows it. The static
 * computeContentRect is shared so other code can derive the same box from a theme and geometry.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemPresenter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints a toolbar item.  Checked items use the outlined style; other items
 * are drawn as a framed box with an optional focus ring.
 */
final class AppKitToolbarItemSkin implements ControlPainter<ToolbarItemPresenter>
{
	/**
	 * Unscaled design values; each one is passed through ThemeMetrics.scaled before use, so the
	 * theme's scaling decides the final pixel size.
	 */
	private static final int HORIZONTAL_PADDING = 8;
	private static final int ICON_SIZE          = 23;
	private static final int BORDER_WIDTH       = 2;
	private static final int FOCUS_WIDTH        = 1;

	/**
	 * Returns the desired size: passthrough for non-highlighted items, text width
	 * with horizontal padding and at least the icon height for highlighted ones.
	 */
	@Override
	public Size measure(ToolbarItemPresenter item, LayoutContext layoutContext, Constraints constraints)
	{
		// Non-highlighted items keep the presenter's own measurement, so the sizing below only
		// applies to highlighted ones.
		if (!item.isHighlighted())
			return item.measure(layoutContext, constraints);

		var theme   = layoutContext.getTheme();
		var textFont = theme.get(ThemeTokens.bodyFont);
		// Width is the text width plus padding on both sides, computed as a long; for example, 60
		// pixels of text with padding scaled to 8 gives 76.
		var width   = layoutContext.measureText(item.getText(), textFont) +
			(2L * ThemeMetrics.scaled(theme, HORIZONTAL_PADDING));
		var fontHeight = Math.max(layoutContext.getTextMeasurer().getLineHeight(textFont),
			theme.get(ThemeTokens.toolbarCommandItemHeight));
		// Height is the largest of the scaled icon size, the body font line height and the toolbar
		// item height token, so short text never makes the item smaller than its icon.
		var height  = Math.max(ThemeMetrics.scaled(theme, ICON_SIZE), fontHeight);
		return constraints.fit(width, height);
	}

	/** Draws the button background, border, and content according to the checked state. */
	@Override
	public void paint(ToolbarItemPresenter item, PaintContext2 ctx)
	{
		var geometry = item.getGeometry();
		var enabled  = item.isEnabled();
		var selected = item.getAppearance().isChecked();
		// Pressed counts only while enabled, and the dim amount is the item's spacing only when
		// enabled and not pressed; otherwise it is 0.
		var focused  = enabled && item.isPressed();
		var dimmed   = enabled && !focused ? item.getSpacing() : 0.0F;
		var hovered  = item.isSelected();
		var theme    = ctx.resolveStyleWith(SkinHelper2.resolveState(ctx, hovered, enabled, selected, focused), ControlState.HOVER, dimmed);

		// The checked state alone decides the drawing path; both paths pass the resolved border to
		// item.draw before any outline or ring is drawn.
		if (selected)
		{
			var border = SkinHelper2.resolveBorder(ctx, theme, geometry, enabled, selected, focused, dimmed);
			item.draw(ctx, border);
			SkinHelper2.paintOutline(ctx, theme, geometry, hovered, enabled, selected, focused);
		}
		else
		{
			var radius = theme.get(ThemeTokens.buttonCornerRadius).intValue();
			// The unchecked border image and the focus ring share this content rectangle and the
			// corner radius, so the ring lines up with the border.
			var content = computeContentRect(theme, geometry);
			var border = SkinPainting2.buildBorderImage(ctx, theme, content, radius, enabled, focused, true, false, dimmed);
			item.draw(ctx, border);
			if (enabled && SkinPaintHelper.canPaint(ctx, hovered, focused))
				FocusRingSkin.drawFocusRing(ctx, theme, content, radius);
		}
	}

	/**
	 * Returns a full-width rectangle whose top is the border width below a vertically centred box
	 * of at most the icon height, and whose height is that box minus the border and focus widths,
	 * clamped at 0. For example, with scaling leaving values unchanged and geometry at y=0 with
	 * h=30, the box is 23, the offset is (30-23)/2=3, the top is 5 and the height is 23-2-1=20.
	 */
	static Rect computeContentRect(Theme theme, Rect geometry)
	{
		var iconSize = ThemeMetrics.scaled(theme, ICON_SIZE);
		var borderW = ThemeMetrics.scaled(theme, BORDER_WIDTH);
		var focusW = ThemeMetrics.scaled(theme, FOCUS_WIDTH);
		var x = geometry.getX();
		var y = geometry.getY();
		var w = geometry.getWidth();
		var h = geometry.getHeight();
		// Clamping to h keeps the box inside short geometry; when h is below the icon size the
		// offset becomes 0.
		var boxSize = Math.min(iconSize, h);
		var boxX = y + ((h - boxSize) / 2);
		var contentW = Math.max(0, boxSize - borderW - focusW);
		return new Rect(x, boxX + borderW, w, contentW);
	}
}
