/*
 * Builds image content that carries a text badge. `draw` lets the image superclass paint the image
 * first, then paints the stored badge text on top through an indicator painter built from the
 * context's theme. Measurement is inherited and reads only the image, so changing the badge never
 * changes the item's size.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.IndicatorPainter3;
import java.util.Objects;

/// Image-command content with a text badge drawn over the image.

final class BadgeCommandItem extends ImageCommandItem
{
	private TextSource badgeText;

	BadgeCommandItem(final ImageSource image, final TextSource badgeText,
		final Command command)
	{
		super(image, command);
		// The badge text must be non-null when the item is built, or construction fails with
		// "badgeText".
		this.badgeText = Objects.requireNonNull(badgeText, "badgeText");
	}

	@Override
	void clearBadgeText()
	{
	}

	@Override
	Outcome replaceBadgeText(final TextSource badgeText)
	{
		// Only a repaint is requested: the inherited `measure` depends on the image alone, so a
		// new badge cannot change the layout.
		this.badgeText = badgeText;

		return Outcome.REPAINT;
	}

	@Override
	void draw(final ToolbarCommandItem item, final PaintContext2 context,
		final ArgbColor foreground)
	{
		// The image is drawn before the badge so that the badge ends up over it.
		super.draw(item, context, foreground);
		this.drawBadge(item, context);
	}

	private void drawBadge(final ToolbarCommandItem item, final PaintContext2 context)
	{
		final Rect bounds = item.getBounds();
		// Empty bounds, or bounds outside the current clip, skip the badge, and building the
		// painter is skipped with it.
		if (bounds.isEmpty() || !context.intersectsClip(bounds))
		{
			return;
		}

		final IndicatorPainter3 cue =
			IndicatorPainter3.fromTheme(context.getTheme().toBuilder());

		cue.paintLabel(context, bounds, this.badgeText, item.isActive());
	}
}
