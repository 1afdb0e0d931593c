package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/**
 * Toggle-button content that shows a text, centred in the button with one spacing of padding on
 * each side. The button's checked state at the last paint is kept as the active state.
 */
abstract class TextBackedContent extends ToggleContent
{
	private TextSource text;
	private boolean active;
	
	TextBackedContent(TextSource text)
	{
		this.text = Objects.requireNonNull(text, "text");
	}
	
	@Override
	TextSource getText()
	{
		return this.text;
	}
	
	@Override
	void resetText()
	{
		// The held text is left as it is.
	}
	
	/** Equal text changes nothing; other text may change the width, so it needs a new layout. */
	@Override
	Outcome replaceText(TextSource text)
	{
		Objects.requireNonNull(text, "text");
		if (this.text.equals(text))
			return Outcome.UNCHANGED;
		this.text = text;
		return Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT);
	}
	
	/** Whether the button was checked when it was last painted. */
	boolean isActive()
	{
		return this.active;
	}
	
	/** Adds two extents, clamped at Integer.MAX_VALUE. */
	int saturatedAdd(int left, int right)
	{
		return (int) Math.min(Integer.MAX_VALUE, left + (long) right);
	}
	
	/** The text plus padding, at least a row high and a row wide. */
	@Override
	Size measure(LayoutContext context, Constraints constraints)
	{
		var theme = context.theme();
		int spacing = theme.get(ThemeTokens.spacing);
		int rowHeight = theme.get(ThemeTokens.rowHeight);
		Font2 font = theme.get(ThemeTokens.bodyFont);
		int width = saturatedAdd(context.measureText(this.text, font), 2 * spacing);
		int height = saturatedAdd(context.getTextMeasurer().lineHeight(font), 2 * spacing);
		return constraints.constrain(Math.max(rowHeight, width), Math.max(rowHeight, height));
	}
	
	@Override
	void paint(ToggleButton2 self, PaintContext2 canvas, ArgbColor foreground)
	{
		Theme theme = canvas.getTheme().toBuilder();
		paintText(self, canvas, ToggleButton2.insetRect(self.getBounds(), theme.get(ThemeTokens.spacing)),
				foreground);
	}
	
	/**
	 * Records the button's checked state, then draws the text centred vertically in {@code area},
	 * starting at its left edge.
	 */
	final void paintText(ToggleButton2 self, PaintContext2 canvas, Rect area, ArgbColor foreground)
	{
		this.active = self.checked;
		if (area.isEmpty() || !canvas.intersectsClip(area))
			return;
		Font2 font = canvas.getTheme().toBuilder().get(ThemeTokens.bodyFont);
		TextMeasurer2 measurer = canvas.textMeasurer();
		int baseline = area.y() + (area.height() - measurer.textHeight(font)) / 2
				+ measurer.baselineOffset(font);
		canvas.pushClip(area);
		canvas.drawText(this.text, area.x(), baseline, font, foreground);
		canvas.popClip();
	}
}
