package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeSeverity;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ShadeSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * Shared primitives for indicator skins: sizing, the pill and square
 * indicator graphics, and severity-to-paint resolution.
 */
public final class SkinUtils
{
	/**
	 * These values go through ThemeMetrics.spacing as unscaled units. halfStroke is also used
	 * directly as the divisor 2 when centring the icon.
	 */
	static final int baseSize = 16;
	static final int minSize = 4;
	static final int halfStroke = 2;
	static final int quarterSize = 4;

	private SkinUtils()
	{
	}

	/**
	 * Whether the inverted theme variant is active.
	 *
	 * @param tokens resolved theme
	 * @return {@code true} if an inverted theme variant is active
	 */
	public static boolean isCompact(
		Theme tokens)
	{
		// A null theme throws NullPointerException with the message "tokens" before delegating.
		return SkinRenderer2.isThemeInverted(
			Objects.requireNonNull(tokens, "tokens"));
	}

	/**
	 * Whether the theme has the shadow skin style.
	 *
	 * @param tokens resolved theme
	 * @return {@code true} on a shadow theme
	 */
	public static boolean hasShadow(
		Theme tokens)
	{
		return SkinPainter2.hasShadow(tokens);
	}

	/**
	 * Default indicator track height.
	 *
	 * @param tokens active theme tokens
	 * @return scaled track size
	 */
	public static int getTrackSize(
		Theme tokens)
	{
		return ThemeMetrics.spacing(tokens, baseSize);
	}

	/**
	 * Length plus inset on both sides, at least the track size.
	 *
	 * @param tokens active theme tokens
	 * @param length content length
	 * @return larger of track size and content plus padding
	 */
	public static int getPaddedSize(
		Theme tokens, int length)
	{
		int inset = ThemeMetrics.spacing(tokens, minSize);
		// The sum is done in long and capped at Integer.MAX_VALUE, so toIntExact never throws. For
		// example, with length 100, inset 4 and track 16 the result is 108; with length 0 it is
		// the track size, 16.
		long padded = (long)length + 2 * (long)inset;
		int min = getTrackSize(tokens);
		return Math.toIntExact(Math.min(Integer.MAX_VALUE,
			Math.max(min, padded)));
	}

	/**
	 * Paint inset shared across indicator skins.
	 *
	 * @param tokens active theme tokens
	 * @return scaled inset
	 */
	public static int getInset(
		Theme tokens)
	{
		return ThemeMetrics.spacing(tokens, SkinUtils.minSize);
	}

	/**
	 * Full-width strip of at most the track height, centered vertically
	 * in the bounds.
	 *
	 * @param tokens active theme tokens (for track size metrics)
	 * @param bounds available area
	 * @return vertically centered strip
	 */
	public static Rect fitCenteredRect(
		Theme tokens, Rect bounds)
	{
		int track = getTrackSize(tokens);
		int h = bounds.height();
		// The strip height is limited by the track size, the bounds width and the bounds height.
		// For example, bounds of 100x40 with track 16 give a 100x16 strip offset 12 down.
		int edge = Math.min(Math.min(track, bounds.width()), h);
		int x = bounds.x();
		int y = bounds.y() + (h - edge) / 2;
		return new Rect(x, y, bounds.width(), edge);
	}

	/**
	 * Paint the pill indicator and draw the icon centered inside it,
	 * clipped to the pill minus its horizontal inset.
	 *
	 * @param canvas   paint context
	 * @param tokens   active theme tokens
	 * @param bounds   available area
	 * @param severity semantic family for the pill color
	 * @param icon     raster drawn inside the pill
	 * @param advance  horizontal advance of {@code icon}
	 * @param font     font used to draw and position {@code icon}
	 * @param active   {@code true} when fill state is active/on
	 */
	public static void drawLabel(
		PaintContext2 canvas, Theme tokens, Rect bounds,
		BadgeSeverity severity, Bitmap icon,
		int advance, Font2 font,
		boolean active)
	{
		Rect region = fitCenteredRect(tokens, bounds);
		if (region.isEmpty())
		{
			return;
		}
		AccentFillAppearance palette =
			tokens.get(ThemeTokens.accentFillAppearance);
		ArgbColor fill = resolvePaint(tokens, palette, severity, active);
		ArgbColor ink = active
			? palette.emphasis()
			: palette.subdued();

		int r = region.height();
		// (r + 1) / 2 rounds up so odd heights still get fully round ends.
		canvas.fillRoundRect(region, (r + 1) / 2, fill);

		int inset = ThemeMetrics.spacing(tokens, minSize);
		int safeGap = ThemeMetrics.spacing(tokens, halfStroke);
		int clipX = region.x() + inset;
		int clipY = region.y();
		int clipW = region.width() - 2 * inset;
		int clipH = r;
		// When the insets use up the whole width, the pill stays painted but no icon is drawn.
		if (clipW <= 0)
		{
			return;
		}
		Rect clip = new Rect(clipX, clipY, clipW, clipH);
		// Icon measuring and drawing are skipped when the clip area is not visible.
		if (!canvas.intersectsClip(clip))
		{
			return;
		}
		TextMeasurer2 measurer = canvas.getTextMeasurer();
		int ascender = measurer.measureLineHeight(font);
		int descender = measurer.measureBaseline(font);
		// floorDiv rounds toward negative infinity, so an ascender taller than the strip still
		// moves the icon consistently upward.
		int textY = region.y() + Math.floorDiv(
			region.height() - safeGap - ascender, halfStroke)
			+ descender;
		int textX = region.x() + (region.width() - advance)
			/ halfStroke;
		// popClip sits in finally so it runs even when drawBitmap throws.
		canvas.pushClip(clip);
		try
		{
			canvas.drawBitmap(icon, textX, textY, font, ink);
		}
		finally
		{
			canvas.popClip();
		}
	}

	/**
	 * Fill the indicator strip as a rounded pill.
	 *
	 * @param canvas   paint context
	 * @param tokens   active theme tokens
	 * @param bounds   available area
	 * @param severity semantic family for the pill color
	 * @param active   {@code true} when fill state is active/on
	 */
	public static void drawArrow(
		PaintContext2 canvas, Theme tokens, Rect bounds,
		BadgeSeverity severity, boolean active)
	{
		Rect box = fitCenteredRect(tokens, bounds);
		if (box.isEmpty())
		{
			return;
		}
		AccentFillAppearance palette =
			tokens.get(ThemeTokens.accentFillAppearance);
		ArgbColor fill = resolvePaint(tokens, palette, severity, active);

		int r = box.height();
		canvas.fillRoundRect(box, (r + 1) / 2, fill);
	}

	/**
	 * Draw a filled rounded square, centered horizontally in the strip,
	 * with the severity glyph inside.
	 *
	 * @param canvas   paint context
	 * @param tokens   active theme tokens
	 * @param bounds   available area
	 * @param severity semantic family for the square and glyph color
	 * @param active   {@code true} when fill state is active/on
	 */
	public static void drawCheckmark(
		PaintContext2 canvas, Theme tokens, Rect bounds,
		BadgeSeverity severity, boolean active)
	{
		Rect box = fitCenteredRect(tokens, bounds);
		if (box.isEmpty())
		{
			return;
		}
		AccentFillAppearance palette =
			tokens.get(ThemeTokens.accentFillAppearance);
		ArgbColor fill = resolvePaint(tokens, palette, severity, active);
		ArgbColor glyph = active
			? palette.emphasis()
			: palette.subdued();

		int size = box.height();
		// The strip height never exceeds its width, so the square always fits horizontally and x
		// never falls left of the strip.
		int x = box.x() + (box.width() - size) / 2;
		int y = box.y();
		Rect square = new Rect(x, y, size, size);

		canvas.fillRoundRect(square, (size + 1) / 2, fill);
		IconRenderer.render(canvas, square, severity, glyph);
	}

	/**
	 * Resolve the paint for a pill or square from severity.
	 * <p>When {@code active} is {@code false}, returns
	 * {@link AccentFillAppearance#resting()}. When {@code true}, the severity
	 * picks its paint from the status shade set.</p>
	 *
	 * @param tokens  active theme tokens
	 * @param palette accent fill palette
	 * @param sev     semantic family
	 * @param active  {@code true} when fill state is active/on
	 * @return {@code ArgbColor} for the pill or square
	 */
	private static ArgbColor resolvePaint(
		Theme tokens, AccentFillAppearance palette,
		BadgeSeverity sev, boolean active)
	{
		// Inactive indicators ignore severity and never read the status shade set.
		if (!active)
		{
			return palette.resting();
		}
		ShadeSet shades =
			tokens.get(ThemeTokens.statusFillAppearance);
		// A new palette view is built on every call. The severity selects which of its paints
		// applies.
		return sev.resolve(new ThemeRenderSource(palette, shades));
	}
}
