/*
 * Paints and measures a list item by delegating to the ToggleSkinBase variant that the current
 * theme selects. measure hands sizing to the control's own layout. paint draws one indicator
 * across the control's full bounds and then one for each item rectangle. The static helpers give
 * hosts the same theme-driven sizing and label or glyph painting without needing a control
 * instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarAccessor;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public class ListItemSkin implements ControlPainter<ToolbarAccessor>
{
	@Override
	public Size measure(final ToolbarAccessor control,final LayoutContext ctx,final Constraints c)
	{
		// No padding is added here; the control's own layout decides the size within the
		// constraints.
		return control.layout(ctx,c);
	}

	@Override
	public void paint(final ToolbarAccessor control,final PaintContext2 g)
	{
		final Theme theme = g.getPaintContext().getTheme();
		// The skin is looked up on every paint call, so a change of theme takes effect on the next
		// repaint.
		final ToggleSkinBase skin = ToggleSkinBase.forTheme(theme);
		final boolean isEnabled = control.isEnabled();

		// Indicator over the whole control
		final Rect bounds = control.getSize();

		if (!bounds.IsEmpty())
		{
			// The enabled flag is passed as the indicator's open argument, so a disabled control
			// gets the disabled-foreground colour in the base and arrow skins.
			skin.paintIndicator(g,theme,bounds,isEnabled);
		}

		// Indicators for every item except the last
		final int itemCount = control.getItems().size();

		// The loop stops one short of the count, so the last item gets no indicator; with zero or
		// one item the loop body never runs.
		for (int i = 0;i < itemCount - 1;i++)
		{
			final Rect item = control.getItem(i);

			// Empty item rectangles are skipped, just as empty whole-control bounds are above.
			if (!item.IsEmpty())
			{
				skin.paintIndicator(g,theme,item,isEnabled);
			}
		}
	}

	// ── Host helpers ──

	public static Size measureLabel(final LayoutContext ctx,final Constraints c,final TextSource text)
	{
		final Theme theme = ctx.getTheme();
		final ToggleSkinBase skin = ToggleSkinBase.forTheme(theme);
		final Font2 font = theme.get(ThemeTokens.bodyFont);
		final int contentW = ctx.measureText(text,font);
		final int contentH = ctx.getTextMeasurer().measureLineHeight(font);
		// Padding is the indent on both sides and the spacing above and below, summed as long so
		// large values cannot overflow int before constrain clamps them; e.g. text width 40,
		// indent 4, line height 14 and spacing 2 give 48 by 18.
		return c.constrain(contentW + 2L * skin.getIndent(theme),contentH + 2L * skin.getSpacing(theme));
	}

	public static Size measureGlyph(final LayoutContext ctx,final Constraints c)
	{
		final Theme theme = ctx.getTheme();
		final ToggleSkinBase skin = ToggleSkinBase.forTheme(theme);
		final Font2 font = theme.get(ThemeTokens.bodyFont);
		final int height = ctx.getTextMeasurer().measureLineHeight(font);
		final int spacing = skin.getSpacing(theme);
		// Width is the skin's total width whatever the text; height is one line plus spacing on
		// both sides.
		return c.constrain(skin.getTotalWidth(theme),height + 2L * spacing);
	}

	public static void paintLabel(final PaintContext2 g,final Rect bounds,final TextSource text,
			final boolean isEnabled,final boolean isFocused,final boolean isPressed,final boolean isSelected,final boolean paintContent)
	{
		// Empty bounds paint nothing, and no theme or skin lookup is done.
		if (bounds.IsEmpty()) return;
		final Theme theme = g.getPaintContext().getTheme();
		final ToggleSkinBase skin = ToggleSkinBase.forTheme(theme);
		final boolean paint = SkinPaintHelper.canPaint(g,paintContent,isSelected);
		skin.paintToggle(g,theme,bounds,text,new ToggleState(isEnabled,isFocused,isPressed,isSelected,paint));
	}

	public static void paintGlyph(final PaintContext2 g,final Rect bounds,
			final boolean isEnabled,final boolean isFocused,final boolean isSelected,final boolean paintContent)
	{
		if (bounds.IsEmpty())
		{
			return;
		}

		final Theme theme = g.getPaintContext().getTheme();
		final ToggleSkinBase skin = ToggleSkinBase.forTheme(theme);
		final boolean paint = SkinPaintHelper.canPaint(g,paintContent,isSelected);
		// Glyphs have no pressed state here: false is always passed for it, so skins that react to
		// pressing never see it for glyphs.
		skin.paintToggleNoText(g,theme,bounds,new ToggleState(isEnabled,isFocused,false,isSelected,paint));
	}
}
