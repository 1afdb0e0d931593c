/*
 * Supplies text content for a toolbar command item and reports itself interactive. The text shown
 * is the command's text label when it is non-null; otherwise it is the stored text, which
 * `withText` replaces. `measure` sizes a padded row around the resolved text, and `draw` lays that
 * text out and centres it within the item's bounds. Because the stored text is used only as a
 * fallback, it is hidden for as long as the command supplies a label.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/// Text-only command content. The command's own text label takes precedence when it has one.

final class TextCommandItem extends ToolbarItemContent
{
	/**
	 * The field is `volatile`, so a text written by `withText` on one thread is visible to later
	 * reads on any other thread.
	 */
	private volatile TextSource text;
	private final Command command;

	TextCommandItem(final TextSource text, final Command command)
	{
		this.text = Objects.requireNonNull(text, "text");
		this.command = Objects.requireNonNull(command, "command");
	}

	private TextSource resolveText()
	{
		final TextSource commandText = this.command.getTextLabel();

		// The label is resolved on every call, so a label the command gains or loses is picked up
		// by the next measure or draw.
		return commandText != null ? commandText : this.text;
	}

	@Override
	boolean isInteractive()
	{
		return true;
	}

	@Override
	TextSource getText()
	{
		return this.resolveText();
	}

	@Override
	void clearText()
	{
	}

	@Override
	Outcome withText(final TextSource text)
	{
		// A relayout is requested because the measured width depends on the text.
		this.text = text;

		return Outcome.RELAYOUT;
	}

	@Override
	Size measure(final LayoutContext layout, final Constraints constraints)
	{
		final Theme theme = layout.getTheme();
		final Font2 font = theme.get(ThemeTokens.bodyFont);
		final int textWidth = layout.measureText(this.resolveText(), font);
		final int textHeight = layout.getTextMeasurer().measureLineHeight(font);
		final Integer padding = theme.get(ThemeTokens.toolbarCommandItemPadding);
		// Long arithmetic keeps text width plus twice the padding from overflowing `int`.
		final long horizontalFootprint =
			textWidth + padding.intValue() * 2L;
		final long verticalFootprint =
			textHeight + padding.intValue() * 2L;
		final Integer rowHeight = theme.get(ThemeTokens.rowHeight);
		final long paddedHeight = Math.max(rowHeight.intValue(), verticalFootprint);
		final Integer uniformHeight =
			theme.get(ThemeTokens.toolbarCommandItemHeight);

		// The width is only the text plus padding. The height is the largest of the row height,
		// the padded line and the uniform height. Text 50 wide with line height 14, padding 4, row
		// height 24 and uniform height 0 gives 58 by 24.
		return constraints.constrain(horizontalFootprint, Math.max(paddedHeight, uniformHeight.intValue()));
	}

	@Override
	void draw(final ToolbarCommandItem item,
		final PaintContext2 context,
		final ArgbColor foreground)
	{
		final Rect bounds = item.getBounds();
		final Theme theme = context.getTheme().toBuilder();
		final Font2 font = theme.get(ThemeTokens.bodyFont);
		final int boundsWidth = bounds.width();
		final int boundsHeight = bounds.height();
		final Bitmap layout = context.layoutText(this.resolveText());
		final int layoutWidth = context.measureLayout(layout, font);
		// The text is centred horizontally. The offset is clamped at zero, so text wider than the
		// bounds starts at the left edge.
		final int textX =
			Math.max(0, (boundsWidth - layoutWidth) / 2);
		// The sum is taken in `long`, and `toIntExact` throws if the position leaves the `int`
		// range.
		final int offsetX = Math.toIntExact((long) bounds.x() + textX);
		final TextMeasurer2 measurer = context.getTextMeasurer();
		final int ascent = measurer.measureLineHeight(font);
		final int textY =
			Math.max(0, (boundsHeight - ascent) / 2);
		final int offsetY =
			Math.toIntExact(
				(long) bounds.y() + textY + measurer.measureBaseline(font));

		context.drawText(layout, offsetX, offsetY, font, foreground);
	}
}
