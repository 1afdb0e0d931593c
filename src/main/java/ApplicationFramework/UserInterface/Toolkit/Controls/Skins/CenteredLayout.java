/*
 * Both hooks use the same gate, a non-null host that is not a semantic root. Inside it, the width
 * grows to the largest of the font's minimum text width, the accessible width less theme padding,
 * and the caller's adjusted width. The height hook then returns a top offset. Outside it, the
 * accessible width passes through and the offset is 0.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Widens items hosted by a non-root control and centres their content
 * vertically; items without such a host keep their size and get no offset.
 */
final class CenteredLayout extends ItemSkin
{
	@Override
	public int adjustWidth(LayoutContext ctx, LabelAccessor peer, int accessible,
		BaseControl host, int adjustedWidth)
	{
		if (host != null && !host.isSemanticRoot())
		{
			Theme theme = ctx.getTheme();
			Font2 font = theme.get(peer.getForeground());
			long textWidth = Math.max(ctx.getTextMetrics().measureMinWidth(font),
				accessible - SkinMetrics2.forTheme(theme).getPadding(theme));
			long totalWidth = Math.max(textWidth, adjustedWidth);
			// Math.toIntExact throws ArithmeticException if the long maximum does not fit in an
			// int.
			return Math.toIntExact(totalWidth);
		}

		return accessible;
	}

	@Override
	public int adjustHeight(int accessible, BaseControl host, int drawSize)
	{
		if (host != null && !host.isSemanticRoot() && drawSize < accessible)
		{
			// Example: accessible 30 and drawSize 17 give 13 / 2 = 6, because integer division
			// drops the odd pixel.
			return (accessible - drawSize) / 2;
		}
		return 0;
	}
}
