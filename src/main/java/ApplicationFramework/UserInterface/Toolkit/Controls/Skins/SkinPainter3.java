/*
 * Paints the rounded faces, rims, bevels and shadows of controls onto a PaintContext2, and each
 * call takes one of two paths. Most surface methods first ask PlatformSkinA and then
 * GlossySurfacePainter whether they are active. The first active one paints from a theme colour
 * and the call ends; otherwise the method draws the gradients held by a Border and by its primary
 * or alternate AppearanceVariant. Rim, frame and bevel methods that take a Border draw nothing
 * under either platform skin. Entry points without a Theme argument read one from the canvas and
 * delegate to a WithTokens twin, and most entries validate arguments and return early on empty
 * bounds before any drawing.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppearanceVariant;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * Paints skin surfaces, rims, frames and shadows, handing off to the platform
 * skin painters when one of them is active for the context.
 */
final class SkinPainter3 {

    private static final int STROKE_INSET  = 2;

    /**
     * Step count passed to every gradient stroke in this class, so each rim, frame and bevel is
     * stroked with this same value.
     */
    private static final int   STEP_COUNT     = 1;
    /**
     * Cut-off for the highlighted flag in drawRimAlpha: a fade of 0.5 or more strokes highlighted,
     * so 0.49 gives false and 0.5 gives true.
     */
    private static final float HALF_THRESHOLD = 0.5F;

    /**
     * Private constructor, so the class is used only through its static painting routines.
     */
    private SkinPainter3() {}

    static void paintSurface(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        // Tokens are resolved from the canvas theme before the twin runs, so a null canvas already
        // fails inside resolveTokens with the "context" message.
        paintSurfaceWithTokens(canvas, resolveTokens(canvas), bounds, cornerRadius, appearance);
    }

    static void paintSurfaceWithTokens(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final Border appearance) {
        // The requireNonNull calls throw NullPointerException naming the offending argument, and
        // they run before the empty-bounds exit, so a null fails even where nothing would be
        // drawn.
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Theme checkedTokens = Objects.requireNonNull(tokens, "tokens");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        // A negative radius throws IllegalArgumentException; zero is accepted and gives square
        // corners to the canvas calls.
        requireValidRadius(cornerRadius);
        // Empty bounds end the call silently, but only after validation, so bad arguments are
        // still reported for zero-size controls.
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // A true result means a platform skin has already painted the surface in the surface token
        // colour, so the gradient fallback must not run on top of it.
        if (paintPlatformSurface(checkedCanvas, checkedTokens, checkedBounds, cornerRadius)) {
            return;
        }
        // Fallback path: the primary variant's base gradient, with its sheen laid over the top
        // half.
        final AppearanceVariant variant = checkedAppearance.primaryVariant();
        drawGradientPair(checkedCanvas, checkedBounds, cornerRadius, variant.baseGradient(), variant.sheenGradient());
    }

    /**
     * Fills the bounds with the primary base gradient, its two colours swapped.
     */
    static void paintFlippedSurface(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        // Unlike paintSurface, this consults no platform skin and lays no sheen, so it paints the
        // reversed base gradient whatever skin the canvas uses.
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Example: a base gradient running from colour A to colour B along some axis is filled
        // from B to A along that same axis.
        checkedCanvas.fillRoundedGradient(checkedBounds, cornerRadius,
                flipGradient(checkedAppearance.primaryVariant().baseGradient()));
    }

    /**
     * Builds a new ColorPair from the second colour, the first colour and the original axis, in
     * that order.
     */
    private static ColorPair flipGradient(final ColorPair gradient) {
        final ArgbColor first = gradient.first();
        final ArgbColor second = gradient.second();
        final LinearGradientAxis axis = gradient.axis();
        return new ColorPair(second, first, axis);
    }

    static void paintSurfaceAlpha(final PaintContext2 canvas, final Rect bounds, final int cornerRadius,
            final Border appearance, final float fade, final boolean pressed) {
        // Same token resolution as paintSurface; fade and pressed are passed on unchanged.
        paintSurfaceAlphaWithTokens(canvas, resolveTokens(canvas), bounds, cornerRadius,
                appearance, fade, pressed);
    }

    static void paintSurfaceAlphaWithTokens(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final Border appearance,
            final float fade,
            final boolean pressed) {
        // Validation order matches paintSurfaceWithTokens: nulls, then radius, then the
        // empty-bounds exit.
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Theme checkedTokens = Objects.requireNonNull(tokens, "tokens");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Under a platform skin, the surface token colour is faded with Border.fadeColor, using
        // false and the pressed flag, and that single colour is painted.
        if (paintPlatformAlphaSurface(checkedCanvas, checkedTokens, checkedBounds,
                cornerRadius, fade, pressed)) {
            return;
        }
        final AppearanceVariant variant = checkedAppearance.primaryVariant();
        // Only the base gradient is faded, with the same false and pressed flags as the platform
        // colour; the sheen is drawn at full strength.
        drawGradientPair(checkedCanvas, checkedBounds, cornerRadius,
                Border.fadeGradient(variant.baseGradient(), fade, false, pressed), variant.sheenGradient());
    }

    static void paintPressedSurface(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        // Delegates with tokens read from the canvas theme.
        paintPressedSurfaceWithTokens(canvas, resolveTokens(canvas), bounds, cornerRadius, appearance);
    }

    static void paintPressedSurfaceWithTokens(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Theme checkedTokens = Objects.requireNonNull(tokens, "tokens");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Pressed platform path: PlatformSkinA gets the selection token colour, and
        // GlossySurfacePainter uses its pressed routine with the whole token set.
        if (paintPlatformFill(checkedCanvas, checkedTokens, checkedBounds, cornerRadius)) {
            return;
        }
        // The fallback takes the primary variant's pressed gradient instead of its base gradient.
        final AppearanceVariant variant = checkedAppearance.primaryVariant();
        drawGradientPair(checkedCanvas, checkedBounds, cornerRadius, variant.pressedGradient(), variant.sheenGradient());
    }

    static void paintDisabledSurface(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        // Delegates with tokens read from the canvas theme.
        paintDisabledSurfaceWithTokens(canvas, resolveTokens(canvas), bounds, cornerRadius, appearance);
    }

    static void paintDisabledSurfaceWithTokens(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Theme checkedTokens = Objects.requireNonNull(tokens, "tokens");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Shares the pressed platform path, so under a platform skin a disabled surface is drawn
        // by exactly the same routines as a pressed one.
        if (paintPlatformFill(checkedCanvas, checkedTokens, checkedBounds, cornerRadius)) {
            return;
        }
        // The only difference from the pressed fallback is the variant used: alternate instead of
        // primary.
        final AppearanceVariant variant = checkedAppearance.alternateVariant();
        drawGradientPair(checkedCanvas, checkedBounds, cornerRadius, variant.pressedGradient(), variant.sheenGradient());
    }

    static void paintStateSurface(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final Border appearance,
            final boolean pressed,
            final float fade) {
        // Apart from the empty-bounds exit, arguments are passed on as given; a null bounds throws
        // NullPointerException from isEmptyBounds.
        if (isEmptyBounds(bounds)) {
            return;
        }
        // When pressed, the fill platform path runs and fade is ignored; when not pressed, the
        // faded accent path runs with the given fade.
        if (pressed) {
            if (paintPlatformFill(canvas, tokens, bounds, cornerRadius)) {
                return;
            }
        } else if (paintPlatformFaded(canvas, tokens, bounds, cornerRadius, fade)) {
            return;
        }
        final AppearanceVariant variant = appearance.alternateVariant();
        // Fallback example: pressed draws the alternate pressed gradient; unpressed with fade 0
        // draws the plain alternate base; unpressed with fade 0.3 draws that base faded with flags
        // true, true.
        ColorPair fill = pressed ? variant.pressedGradient() : variant.baseGradient();
        if (!pressed && fade > 0.0F) {
            fill = Border.fadeGradient(fill, fade, true, true);
        }
        final ColorPair sheen = variant.sheenGradient();
        // The chosen fill goes through BoxPainter.resolveFill together with the tokens and the
        // sheen, and its result, not the raw fill, is painted under the sheen.
        drawGradientPair(canvas, bounds, cornerRadius, BoxPainter.resolveFill(tokens, fill, sheen), sheen);
    }

    static void paintFocusedSurface(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        // Delegates with tokens read from the canvas theme.
        paintFocusedSurfaceWithTokens(canvas, resolveTokens(canvas), bounds, cornerRadius, appearance);
    }

    static void paintFocusedSurfaceWithTokens(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Theme checkedTokens = Objects.requireNonNull(tokens, "tokens");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // A fade of 0 is passed here, so under a platform skin the accent colour goes through
        // Border.fadeColor with zero fade.
        if (paintPlatformFaded(checkedCanvas, checkedTokens, checkedBounds, cornerRadius, 0.0F)) {
            return;
        }
        // Fallback: the alternate variant's base gradient and sheen, with no fading.
        final AppearanceVariant variant = checkedAppearance.alternateVariant();
        drawGradientPair(checkedCanvas, checkedBounds, cornerRadius, variant.baseGradient(), variant.sheenGradient());
    }

    static void paintSurfaceFaded(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance, final float fade) {
        // Delegates with tokens read from the canvas theme.
        paintSurfaceFadedWithTokens(canvas, resolveTokens(canvas), bounds, cornerRadius,
                appearance, fade);
    }

    static void paintSurfaceFadedWithTokens(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final Border appearance,
            final float fade) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Theme checkedTokens = Objects.requireNonNull(tokens, "tokens");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Platform path: the accent token is faded by fade. The fallback instead fades the
        // alternate base gradient through paintFadedGradient.
        if (paintPlatformFaded(checkedCanvas, checkedTokens, checkedBounds, cornerRadius, fade)) {
            return;
        }
        final AppearanceVariant variant = checkedAppearance.alternateVariant();
        // paintFadedGradient repeats the null, radius and empty-bounds checks on the variant's
        // gradients before it fades the base.
        paintFadedGradient(checkedCanvas, checkedBounds, cornerRadius,
                variant.baseGradient(), variant.sheenGradient(), fade);
    }

    static void paintFadedGradient(final PaintContext2 canvas, final Rect bounds, final int cornerRadius,
            final ColorPair baseGradient, final ColorPair sheenGradient,
            final float fade) {
        // Public gradient entry with no platform check: it always draws the caller's gradients,
        // whatever skin is active.
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final ColorPair checkedBase = Objects.requireNonNull(baseGradient, "baseGradient");
        final ColorPair checkedSheen = Objects.requireNonNull(sheenGradient, "sheenGradient");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // The base is faded with flags true, true, the same flags paintPlatformFaded uses for its
        // colour; the sheen is left unfaded.
        drawGradientPair(
                checkedCanvas,
                checkedBounds,
                cornerRadius,
                Border.fadeGradient(checkedBase, fade, true, true),
                checkedSheen);
    }

    static void paintFrameRim(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Rims and frames have no platform equivalent here. Under either platform skin nothing is
        // drawn and the call simply returns.
        if (isPlatformSkin(checkedCanvas)) {
            return;
        }
        // The primary variant's frame gradient is stroked once along the rounded outline.
        checkedCanvas.strokeRoundedGradient(checkedBounds, cornerRadius, checkedAppearance.primaryVariant().frameGradient(),
                STEP_COUNT);
    }

    static void paintHighlightFrame(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        if (isPlatformSkin(checkedCanvas)) {
            return;
        }
        // Same as paintFrameRim, except that the stroke uses the alternate variant's frame
        // gradient.
        checkedCanvas.strokeRoundedGradient(checkedBounds, cornerRadius, checkedAppearance.alternateVariant().frameGradient(),
                STEP_COUNT);
    }

    static void paintPrimaryFrameRim(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        if (isPlatformSkin(checkedCanvas)) {
            return;
        }
        // Uses the primary variant's rim gradient rather than its frame gradient, and draws it
        // without the highlight flag.
        drawRim(checkedCanvas, checkedBounds, cornerRadius,
                checkedAppearance.primaryVariant().rimGradient());
    }

    static void paintFrameRimAlpha(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance, final float fade) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        if (isPlatformSkin(checkedCanvas)) {
            return;
        }
        // fade only decides the highlighted flag inside drawRimAlpha; the rim colours themselves
        // are not faded.
        drawRimAlpha(checkedCanvas, checkedBounds, cornerRadius,
                checkedAppearance.primaryVariant().rimGradient(), fade);
    }

    static void paintAlternateFrameRim(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        if (isPlatformSkin(checkedCanvas)) {
            return;
        }
        // The alternate variant's rim gradient, stroked without the highlight flag.
        drawRim(checkedCanvas, checkedBounds, cornerRadius,
                checkedAppearance.alternateVariant().rimGradient());
    }

    static void paintAlternateFrameRimAlpha(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance, final float fade) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        if (isPlatformSkin(checkedCanvas)) {
            return;
        }
        // The alternate rim is stroked highlighted once fade reaches 0.5.
        drawRimAlpha(checkedCanvas, checkedBounds, cornerRadius,
                checkedAppearance.alternateVariant().rimGradient(), fade);
    }

    static void paintCombinedFrameRim(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance, final float fade) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        if (isPlatformSkin(checkedCanvas)) {
            return;
        }
        // The primary rim acts as the resting rim and the alternate rim as the hovered rim; the
        // two are blended by fade, and a fade of 0.5 or more also highlights the stroke.
        paintGradientPair(checkedCanvas, checkedBounds, cornerRadius,
                checkedAppearance.primaryVariant().rimGradient(),
                checkedAppearance.alternateVariant().rimGradient(),
                fade);
    }

    static void paintRim(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final ColorPair rimGradient) {
        // Draws a caller-supplied rim with no platform-skin check, so it strokes under any skin.
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final ColorPair checkedRim = Objects.requireNonNull(rimGradient, "rimGradient");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        drawRim(checkedCanvas, checkedBounds, cornerRadius, checkedRim);
    }

    static void paintRimAlpha(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final ColorPair rimGradient, final float fade) {
        // Like paintRim, but the stroke is highlighted when fade is 0.5 or more; the colours are
        // used as given.
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final ColorPair checkedRim = Objects.requireNonNull(rimGradient, "rimGradient");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        drawRimAlpha(checkedCanvas, checkedBounds, cornerRadius, checkedRim, fade);
    }

    /**
     * Strokes a rim whose colours are mixed between the resting and hovered rims by {@code fade}.
     */
    static void paintGradientPair(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final ColorPair restingRim,
            final ColorPair hoveredRim, final float fade) {
        // This six-argument overload strokes a rim, while the five-argument paintGradientPair
        // further down fills a face, so the argument count decides which kind of drawing happens.
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final ColorPair checkedResting = Objects.requireNonNull(restingRim, "restingRim");
        final ColorPair checkedHovered = Objects.requireNonNull(hoveredRim, "hoveredRim");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Each endpoint is blended on its own through ColorMath2.mix with weight fade. The axis
        // comes from the resting rim alone, so a hovered rim with a different axis contributes
        // only its colours.
        final ArgbColor first = ColorMath2.mix(
                checkedResting.first(), checkedHovered.first(), fade);
        final ArgbColor second = ColorMath2.mix(
                checkedResting.second(), checkedHovered.second(), fade);
        final LinearGradientAxis axis = checkedResting.axis();
        // The same fade also drives the highlight: with 0.7 the colours are blended at 0.7 and the
        // stroke is highlighted, while with 0.3 it is not.
        drawRimAlpha(
                checkedCanvas,
                checkedBounds,
                cornerRadius,
                new ColorPair(first, second, axis),
                fade);
    }

    /**
     * Fills the rounded bounds with the base gradient and lays the sheen over the clipped top half.
     */
    private static void drawGradientPair(final PaintContext2 canvas,
            final Rect bounds,
            final int cornerRadius,
            final ColorPair fill,
            final ColorPair sheen) {
        // Rechecked here so the helper never builds a top half for empty bounds; because the
        // height is then at least 2, the top half is at least 1 pixel tall.
        if (isEmptyBounds(bounds)) {
            return;
        }
        final int left = bounds.x();
        final int top = bounds.y();
        final int width = bounds.width();
        // Integer division rounds down: bounds (10, 20, 100, 31) give a top half of (10, 20, 100,
        // 15), covering rows 20 to 34 and leaving the lower 16 rows without sheen.
        final int halfHeight = bounds.height() / 2;
        final Rect topHalf = new Rect(left, top, width, halfHeight);
        // Order matters: the face is filled first so that the sheen lands on top of it.
        canvas.fillRoundedGradient(bounds, cornerRadius, fill);
        // The rounded clip keeps the rectangular sheen inside the rounded top corners, and popClip
        // must follow before returning so that the clip does not affect later painting.
        canvas.pushRoundedClip(bounds, cornerRadius);
        canvas.fillRectGradient(topHalf, sheen);
        canvas.popClip();
    }

    private static void drawRim(final PaintContext2 canvas,
            final Rect bounds,
            final int cornerRadius,
            final ColorPair rim) {
        // A single stroke of the rounded outline with STEP_COUNT and no highlight.
        canvas.strokeRoundedGradient(bounds, cornerRadius, rim, STEP_COUNT);
    }

    private static void drawRimAlpha(final PaintContext2 canvas,
            final Rect bounds,
            final int cornerRadius,
            final ColorPair rim,
            final float fade) {
        // fade 0.5 or more requests the highlighted stroke, and anything below it requests a plain
        // one.
        canvas.strokeRoundedGradientHighlighted(bounds, cornerRadius, rim, STEP_COUNT, fade >= HALF_THRESHOLD);
    }

    static void paintColorSurface(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final ArgbColor baseColor,
            final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final ArgbColor checkedColor = Objects.requireNonNull(baseColor, "baseColor");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Under a platform skin the colour goes either to PlatformSkinA's small-shadow routine or
        // to GlossySurfacePainter's colour routine, and the fallback is skipped.
        if (paintPlatformColor(checkedCanvas, checkedBounds, cornerRadius, checkedColor)) {
            return;
        }
        final int left = checkedBounds.x();
        final int top = checkedBounds.y();
        final int width = checkedBounds.width();
        final int halfHeight = checkedBounds.height() / 2;
        final Rect topHalf = new Rect(left, top, width, halfHeight);
        // rim holds the primary variant's sheen gradient, which is laid over the top half exactly
        // as drawGradientPair lays its sheen.
        final ColorPair rim = checkedAppearance.primaryVariant().sheenGradient();
        // Same sequence as drawGradientPair, except that the face is a solid colour: fill, push
        // the rounded clip, sheen on the top half, pop.
        checkedCanvas.fillRoundedColor(checkedBounds, cornerRadius, checkedColor);
        checkedCanvas.pushRoundedClip(checkedBounds, cornerRadius);
        checkedCanvas.fillRectGradient(topHalf, rim);
        checkedCanvas.popClip();
    }

    static void paintShadow(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        // Delegates with tokens read from the canvas theme.
        paintShadowWithTokens(canvas, resolveTokens(canvas), bounds, cornerRadius, appearance);
    }

    static void paintShadowWithTokens(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Theme checkedTokens = Objects.requireNonNull(tokens, "tokens");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Under PlatformSkinA the shadow becomes a flat fill in the disabled-surface colour drawn
        // straight onto the canvas, not a gradient.
        if (paintPlatformInset(checkedCanvas, checkedTokens, checkedBounds, cornerRadius)) {
            return;
        }
        // The shadow gradient comes from the Border itself, not from either variant, and no sheen
        // is added.
        checkedCanvas.fillRoundedGradient(checkedBounds, cornerRadius, checkedAppearance.shadowGradient());
    }

    static void paintBevelFrame(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final Border checkedAppearance = Objects.requireNonNull(appearance, "appearance");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        // Like the rim methods, a bevel has no platform equivalent and is skipped under either
        // platform skin.
        if (isPlatformSkin(checkedCanvas)) {
            return;
        }
        // The Border's bevel gradient is stroked once along the rounded outline.
        checkedCanvas.strokeRoundedGradient(checkedBounds, cornerRadius, checkedAppearance.bevelGradient(),
                STEP_COUNT);
    }

    static void paintGradient(final PaintContext2 canvas, final Rect bounds, final int cornerRadius,
            final ColorPair baseGradient, final ColorPair sheenGradient) {
        // Fills the caller's base gradient with its sheen over the top half, with no platform
        // check.
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        final Rect checkedBounds = Objects.requireNonNull(bounds, "bounds");
        final ColorPair checkedBase = Objects.requireNonNull(baseGradient, "baseGradient");
        final ColorPair checkedSheen = Objects.requireNonNull(sheenGradient, "sheenGradient");
        requireValidRadius(cornerRadius);
        if (isEmptyBounds(checkedBounds)) {
            return;
        }
        drawGradientPair(checkedCanvas, checkedBounds, cornerRadius, checkedBase, checkedSheen);
    }

    /**
     * True when the bounds are too narrow or too short to paint.
     */
    static boolean isEmptyBounds(final Rect bounds) {
        // Examples: (0, 0, 5, 1) is empty, (0, 0, 0, 40) is empty, and (0, 0, 5, 2) is paintable
        // with a 1-pixel top half. A null bounds throws NullPointerException here.
        final int width = bounds.width();
        final int height = bounds.height();
        return width <= 0 || height < 2;
    }

    private static void requireValidRadius(final int cornerRadius) {
        // Only negative values are rejected; the radius is not compared with the size of the
        // bounds.
        if (cornerRadius < 0) {
            throw new IllegalArgumentException("cornerRadius must not be negative");
        }
    }

    static boolean isSurfaceChanged(final PaintContext2 canvas, final Theme tokens, final Theme otherTokens,
            final boolean pressed) {
        // Only the canvas is null-checked. Under either platform skin, the result is true when one
        // colour token differs between the two themes: accent when pressed, surface otherwise.
        final PaintContext2 checkedCanvas = Objects.requireNonNull(canvas, "context");
        if (PlatformSkinA.isElevated(checkedCanvas)
                || GlossySurfacePainter.isRenderable(checkedCanvas)) {
            final ThemeKey key = pressed ? ThemeTokens.accent : ThemeTokens.surface;
            return !tokens.get(key).equals(otherTokens.get(key));
        }
        // Otherwise the gradientSheenAppearance borders are compared by base gradient only, on the
        // alternate variant when pressed and the primary variant when not, so a change limited to
        // sheen, rim or frame gradients returns false.
        final Border border = tokens.get(ThemeTokens.gradientSheenAppearance);
        final Border otherBorder = otherTokens.get(ThemeTokens.gradientSheenAppearance);
        final AppearanceVariant variant = pressed ? border.alternateVariant() : border.primaryVariant();
        final AppearanceVariant otherVariant = pressed ? otherBorder.alternateVariant() : otherBorder.primaryVariant();
        return !variant.baseGradient().equals(otherVariant.baseGradient());
    }

    private static Theme resolveTokens(final PaintContext2 canvas) {
        // Reads the theme through getTheme().toBuilder(); a null canvas throws
        // NullPointerException with the message "context".
        return Objects.requireNonNull(canvas, "context").getTheme().toBuilder();
    }

    private static boolean paintPlatformSurface(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius) {
        // ShadowPainter is checked before GlossySurfacePainter, so it takes precedence if both
        // report active. Returning true tells the caller the surface is done and the gradient
        // fallback must not run.
        if (PlatformSkinA.isElevated(canvas)) {
            // The surface token colour is passed unfaded.
            PlatformSkinA.paintShadow(canvas, bounds, cornerRadius, tokens.get(ThemeTokens.surface));
            return true;
        }
        if (GlossySurfacePainter.isRenderable(canvas)) {
            GlossySurfacePainter.paintSurface(canvas, bounds, cornerRadius, tokens.get(ThemeTokens.surface));
            return true;
        }
        return false;
    }

    private static boolean paintPlatformAlphaSurface(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final float fade,
            final boolean pressed) {
        // Returns false before any colour work when neither skin is active. The elevated check is
        // then repeated to pick the painter, so PlatformSkinA wins when both skins report active.
        if (!PlatformSkinA.isElevated(canvas)
                && !GlossySurfacePainter.isRenderable(canvas)) {
            return false;
        }
        // Flags false and pressed match the fade that paintSurfaceAlphaWithTokens applies to its
        // fallback gradient.
        final ArgbColor color = Border.fadeColor(tokens.get(ThemeTokens.surface),
                fade, false, pressed);
        if (PlatformSkinA.isElevated(canvas)) {
            PlatformSkinA.paintShadow(canvas, bounds, cornerRadius, color);
        } else {
            GlossySurfacePainter.paintSurface(canvas, bounds, cornerRadius, color);
        }
        return true;
    }

    private static boolean paintPlatformFill(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius) {
        if (PlatformSkinA.isElevated(canvas)) {
            // ShadowPainter receives only the selection colour, while GlossySurfacePainter receives
            // the whole token set and picks its own colours.
            PlatformSkinA.paintSmallShadow(canvas, bounds, cornerRadius, tokens.get(ThemeTokens.selection));
            return true;
        }
        if (GlossySurfacePainter.isRenderable(canvas)) {
            // Whatever colours GlossySurfacePainter picks from the tokens, a true return still
            // suppresses the gradient fallback.
            GlossySurfacePainter.paintPressedSurface(canvas, tokens, bounds, cornerRadius);
            return true;
        }
        return false;
    }

    private static boolean paintPlatformFaded(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius,
            final float fade) {
        if (!PlatformSkinA.isElevated(canvas)
                && !GlossySurfacePainter.isRenderable(canvas)) {
            return false;
        }
        // The accent colour is faded with flags true, true; this path is shared by the focused
        // surface (fade 0), the faded surface and the unpressed state surface.
        final ArgbColor color = Border.fadeColor(tokens.get(ThemeTokens.accent),
                fade, true, true);
        // PlatformSkinA takes precedence when both skins report active.
        if (PlatformSkinA.isElevated(canvas)) {
            PlatformSkinA.paintShadow(canvas, bounds, cornerRadius, color);
        } else {
            GlossySurfacePainter.paintFadedSurface(canvas, bounds, cornerRadius, color);
        }
        return true;
    }

    private static boolean paintPlatformColor(final PaintContext2 canvas,
            final Rect bounds,
            final int cornerRadius,
            final ArgbColor color) {
        if (PlatformSkinA.isElevated(canvas)) {
            // ShadowPainter draws the colour with its pressed-surface routine; GlossySurfacePainter
            // has a dedicated colour routine.
            PlatformSkinA.paintSmallShadow(canvas, bounds, cornerRadius, color);
            return true;
        }
        if (GlossySurfacePainter.isRenderable(canvas)) {
            // The caller's colour is passed unchanged; no theme token is involved on this path.
            GlossySurfacePainter.paintColorSurface(canvas, bounds, cornerRadius, color);
            return true;
        }
        return false;
    }

    private static boolean paintPlatformInset(final PaintContext2 canvas,
            final Theme tokens,
            final Rect bounds,
            final int cornerRadius) {
        // Only GlossySurfacePainter gets a dedicated inset routine; the ShadowPainter branch paints
        // here directly.
        if (PlatformSkinA.isElevated(canvas)) {
            // The colour comes from the disabledSurface token, independent of the Border that
            // paintShadowWithTokens was given.
            canvas.fillRoundedColor(bounds, cornerRadius, tokens.get(ThemeTokens.disabledSurface));
            return true;
        }
        if (GlossySurfacePainter.isRenderable(canvas)) {
            // Both branches return true, so the shadow gradient is drawn only when neither skin is
            // active.
            GlossySurfacePainter.paintInsetSurface(canvas, tokens, bounds, cornerRadius);
            return true;
        }
        return false;
    }

    private static boolean isPlatformSkin(final PaintContext2 canvas) {
        // True when either platform skin is active; every Border-based rim, frame and bevel method
        // uses this to skip drawing.
        return PlatformSkinA.isElevated(canvas)
                || GlossySurfacePainter.isRenderable(canvas);
    }

    /*
     * Names the switch, rounded-rect and frame painters call.
     */

    /** {@link #paintFadedGradient}: the face faded by {@code fade} under its sheen. */
    static void paintGradientPairAlpha(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final ColorPair baseGradient,
            final ColorPair sheenGradient, final float fade) {
        // Pure forwarding; validation and fading both happen in paintFadedGradient.
        paintFadedGradient(canvas, bounds, cornerRadius, baseGradient, sheenGradient, fade);
    }

    static void paintRimTransition(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final ColorPair restingRim,
            final ColorPair hoveredRim, final float fade) {
        // Forwards to the six-argument paintGradientPair, so this strokes a blended rim rather
        // than filling a face.
        paintGradientPair(canvas, bounds, cornerRadius, restingRim, hoveredRim, fade);
    }

    static void drawRimFrame(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final ColorPair restingRim,
            final ColorPair hoveredRim, final float fade) {
        // Same forwarding as paintRimTransition, so the two names produce identical output.
        paintGradientPair(canvas, bounds, cornerRadius, restingRim, hoveredRim, fade);
    }

    /** {@link #paintGradient} under the name the slider and border painters use. */
    static void paintGradientPair(final PaintContext2 canvas, final Rect bounds, final int cornerRadius,
            final ColorPair baseGradient, final ColorPair sheenGradient) {
        // Forwards to paintGradient, which fills a face with a sheen and has no platform check.
        paintGradient(canvas, bounds, cornerRadius, baseGradient, sheenGradient);
    }

    static void paintAlternateFrame(final PaintContext2 canvas, final Rect bounds,
            final int cornerRadius, final Border appearance) {
        // Forwards to paintAlternateFrameRim, so under a platform skin it draws nothing; otherwise
        // it strokes the alternate variant's rim gradient, not its frame gradient.
        paintAlternateFrameRim(canvas, bounds, cornerRadius, appearance);
    }
}
