/*
 * Supplies image content for a toolbar command item. It measures a row around the image, draws the
 * image inset within the item's bounds, and reports what must be invalidated when the image is
 * swapped. `measure` and `draw` use the command presentation's image when it has one.
 * `hasSameImage` and `withImage` compare against the stored image instead. Both sizing paths read
 * the theme's padding and uniform-height tokens and share `computePadding`, so a nonzero uniform
 * height changes the vertical padding the same way in each.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import java.util.Objects;

/// Image-only command content. The command presentation may replace the image source.

class ImageCommandItem extends ToolbarItemContent
{
	/// The dimmed image opacity.
	static final float DISABLED_OPACITY = 0.4f;

	static final int CHANGED_FLAG = 1;

	private ImageSource image;
	private final Command command;

	ImageCommandItem(final ImageSource image, final Command command)
	{
		// Both arguments are required; a null image or command throws immediately.
		this.image = Objects.requireNonNull(image, "image");
		this.command = Objects.requireNonNull(command, "command");
	}

	/// The presentation's image, or this item's own when the presentation has none.
	ImageSource getImage()
	{
		// The presentation is read on every call, so a presentation image takes effect at the next
		// measure or draw without any call to `withImage`.
		return this.command.getPresentationData().getImage().orElse(this.image);
	}

	@Override
	void replaceImage()
	{
	}

	@Override
	boolean hasSameImage(final ImageSource image)
	{
		return this.image.isSameImage(image);
	}

	@Override
	Outcome withImage(final ImageSource image)
	{
		// Replacing an image with the same image invalidates nothing.
		if (this.hasSameImage(image))
		{
			return Outcome.NONE;
		}

		// Sizes are compared against the stored image, not the presentation's. For example, 16x16
		// to 16x24 needs layout and paint, while 16x16 to another 16x16 needs only a repaint.
		final Rect previous = this.image.getBounds();
		final Rect requested = image.getBounds();
		final boolean widthChanged = previous.width() != requested.width();
		final boolean heightChanged = previous.height() != requested.height();
		final boolean measurementChange = widthChanged || heightChanged;

		this.image = image;

		if (measurementChange)
		{
			return Outcome.of(
				InvalidationKind.LAYOUT,
				InvalidationKind.PAINT);
		}

		return Outcome.REPAINT;
	}

	@Override
	Size measure(final LayoutContext layout, final Constraints constraints)
	{
		final Theme source = layout.getTheme();
		final Integer padding = source.get(ThemeTokens.toolbarCommandItemPadding);
		final Integer minimumHeight = source.get(ThemeTokens.rowHeight);
		final Rect bounds = this.getImage().getBounds();
		final int imageWidth = bounds.width();
		final int imageHeight = bounds.height();
		// Long arithmetic keeps image size plus twice the padding from overflowing `int`.
		final long horizontalFootprint =
			imageWidth + 2L * padding.intValue();
		final long verticalFootprint =
			imageHeight + 2L * padding.intValue();
		// The slack is the image size times 1.5, rounded up. For a 16-pixel image with padding 2,
		// the footprint is 20 and the slack is 24, so 24 wins.
		final long slackWidth = ImageCommandItem.ceilThreeHalves(
			imageWidth);
		final long slackHeight = ImageCommandItem.ceilThreeHalves(
			imageHeight);
		final long paddedWidth = Math.max(horizontalFootprint, slackWidth);
		final long paddedHeight = Math.max(verticalFootprint, slackHeight);
		// The width is the larger of the theme row height and the padded size. With row height 28
		// and a padded width of 24, the width is 28.
		final long rowHeight = Math.max(minimumHeight.intValue(), paddedWidth);
		final Integer uniformHeight =
			source.get(ThemeTokens.toolbarCommandItemHeight);
		// With a uniform height, the height is the larger of that height and the image plus
		// padding centred within it. Uniform height 32, a 16-pixel image and padding 4 give
		// padding 8, a band of 32 and a height of 32.
		if (uniformHeight.intValue() > 0)
		{
			final long imageBand =
				imageHeight + 2L * computePadding(
					padding.intValue(),
					uniformHeight.intValue(),
					uniformHeight.intValue(),
					imageHeight);

			return constraints.constrain(rowHeight, Math.max(uniformHeight.intValue(), imageBand));
		}

		// Without a uniform height, the height is the larger of the row height and the padded
		// image height.
		return constraints.constrain(rowHeight, Math.max(minimumHeight.intValue(), paddedHeight));
	}

	@Override
	void draw(final ToolbarCommandItem item,
		final PaintContext2 context,
		final ArgbColor foreground)
	{
		final Rect bounds = item.getBounds();
		final Theme theme = context.getTheme().toBuilder();
		final Integer padding = theme.get(ThemeTokens.toolbarCommandItemPadding);
		final Integer uniformHeight =
			theme.get(ThemeTokens.toolbarCommandItemHeight);
		final ImageSource image = this.getImage();
		final Rect imageBounds = image.getBounds();
		final int imageWidth = imageBounds.width();
		final int imageHeight = imageBounds.height();
		// At paint time the padding is computed from the actual bounds height rather than the
		// uniform height, so the image is centred within the real bounds.
		final int contentPadding = computePadding(
			padding.intValue(),
			uniformHeight.intValue(),
			bounds.height(),
			imageHeight);
		final Rect content = insetBounds(
			bounds,
			padding.intValue(),
			contentPadding);
		// When the insets use up the whole bounds, nothing is drawn.
		if (content.isEmpty())
		{
			return;
		}

		final Rect slot = RowLayout.fitSlot(content, imageWidth, imageHeight);
		// The slot is shifted only while the item is both chain-shown and pressed.
		final Rect shown = item.isChainShown() && item.isItemPressed() ? inflateByOne(slot) : slot;
		if (!shown.isEmpty() && context.intersectsClip(shown))
		{
			// While `isActive` returns true, the image is drawn at `DISABLED_OPACITY`; otherwise
			// it is drawn fully opaque.
			context.drawContent(image, shown, item.isActive() ? DISABLED_OPACITY : 1.0f);
		}
	}

	// Rounds 3 * value / 2 up.
	private static long ceilThreeHalves(final int value)
	{
		// `multiplyExact` throws on overflow. Adding 1 before halving rounds odd values up, so 5
		// gives (15 + 1) / 2 = 8.
		return (Math.multiplyExact(value, 3L) + 1) / 2;
	}

	private static int computePadding(final int defaultPadding, final int uniformHeight,
		final int boundsHeight, final int imageHeight)
	{
		// A zero uniform height leaves the default padding in force.
		if (uniformHeight == 0)
		{
			return defaultPadding;
		}

		// The result centres the image vertically, but is never below a third of the default
		// padding or below 1. Bounds 20, image 16 and padding 6 give max(2, 2) = 2.
		return Math.max((boundsHeight - imageHeight) / 2, Math.max(defaultPadding / 3, 1));
	}

	private static Rect insetBounds(final Rect bounds, final int defaultPadding,
		final int contentPadding)
	{
		final Rect defaultInset = Button.inset(bounds, defaultPadding);
		// When both paddings match, a single inset is enough.
		if (contentPadding == defaultPadding)
		{
			return defaultInset;
		}

		final Rect inset = Button.inset(bounds, contentPadding);

		// Horizontal edges come from the default padding and vertical edges from the content
		// padding.
		return new Rect(
			defaultInset.x(),
			inset.y(),
			defaultInset.width(),
			inset.height());
	}

	// Moves the slot one pixel down.
	private static Rect inflateByOne(final Rect slot)
	{
		return new Rect(
			slot.x(),
			Math.addExact(slot.y(), 1),
			slot.width(),
			slot.height());
	}
}
