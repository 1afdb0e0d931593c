/*
 * Sizes and paints the label of a radio card with horizontal padding from PADDING, resolved
 * through ThemeMetrics, and vertical insets from the rowInset token. computeSize adds both
 * paddings to the measured label width and both insets to the font line height. paintContent clips
 * the text to the bounds minus those paddings and insets, centres a single line vertically within
 * the full bounds, and draws it in the foreground color it receives. Each method rejects null
 * arguments with requireNonNull before using them.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * Concrete skin that adds padding around the label text.
 */
public final class PaddedLabelSkin extends BaseRadioCardSkin
	{
	/**
	 * A raw value, not pixels: both methods pass it through ThemeMetrics.resolveInt, and the
	 * resolved padding is applied on each side.
	 */
	public static final int PADDING = 10;

	@Override
	protected Size computeSize(final RadioButtonSnapshot control, final LayoutContext context, final Constraints constraints)
		{
		final RadioButtonSnapshot radioControl = Objects.requireNonNull(control, "control");
		final LayoutContext layoutContext = Objects.requireNonNull(context, "context");
		final Constraints layoutConstraints = Objects.requireNonNull(constraints, "constraints");
		final Theme theme = layoutContext.getTheme();
		final TextMeasurer2 measurer = layoutContext.getTextMeasurer();
		final Integer verticalInset = theme.get(ThemeTokens.rowInset);
		final int padding = ThemeMetrics.resolveInt(theme, PADDING);
		final Font2 font = theme.get(ThemeTokens.bodyFont);

		// With a resolved padding of 10 and a label 80 wide, the requested width is 100 before the
		// constraints resolve it.
		final int width = (layoutContext.measureText(radioControl.getLabel(), font) + (padding * 2));
		final int height = (measurer.measureLineHeight(font) + (verticalInset * 2));
		return (layoutConstraints.resolveSize(width, height));
		}

	@Override
	protected void paintContent(final RadioButtonSnapshot control, final PaintContext2 context, final ArgbColor foreground)
		{
		final RadioButtonSnapshot radioControl = Objects.requireNonNull(control, "control");
		final PaintContext2 paintContext = Objects.requireNonNull(context, "context");
		final ArgbColor textColor = Objects.requireNonNull(foreground, "foreground");
		final Rect bounds = radioControl.getGeometry();
		if (bounds.isEmpty())
			{
			return;
			}

		final Theme theme = paintContext.getTheme().toBuilder();
		final TextMeasurer2 measurer = paintContext.getTextMeasurer();
		final Integer verticalInset = theme.get(ThemeTokens.rowInset);
		final int padding = ThemeMetrics.resolveInt(theme, PADDING);
		final Font2 font = theme.get(ThemeTokens.bodyFont);

		final int x = bounds.x();
		final int y = bounds.y();
		final int width = bounds.width();
		final int height = bounds.height();
		final int textX = (x + padding);
		// Both inner extents are floored at 0, so bounds narrower than the paddings or shorter
		// than the insets yield an empty clip rather than a negative one.
		final int textWidth = (Math.max(0, (width - (padding * 2))));
		final int textHeight = (Math.max(0, (height - (verticalInset * 2))));
		final Rect textClip = new Rect(textX, (y + verticalInset), textWidth, textHeight);
		// The clip is empty when the width is at most twice the padding or the height is at most
		// twice the inset.
		if (textClip.isEmpty())
			{
			// Returning here skips pushClip, drawText and popClip together.
			return;
			}

		// Centring uses the full bounds height, not the inset clip. A height of 40, a line height
		// of 20 and a font baseline of 15 put the baseline at y + 10 + 15.
		final int slackY = (Math.max(0, (height - measurer.measureLineHeight(font))));
		final int baseline = (y + (slackY / 2) + measurer.measureBaseline(font));
		final TextSource label = radioControl.getLabel();

		// The clip must be in place before drawText so that text longer than the inner width is
		// cut at the padding.
		paintContext.pushClip(textClip);
		paintContext.drawText(label, (textX), (baseline), font, textColor);
		// Reached only after pushClip on textClip. The early returns above skip both calls.
		paintContext.popClip();
		}
	}
