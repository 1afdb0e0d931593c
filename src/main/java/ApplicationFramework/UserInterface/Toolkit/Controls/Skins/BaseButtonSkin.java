package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Painter for {@link EditorViewport} controls.
 *
 * <p>Paints the control surface, lets the view paint its content with the
 * resolved text color, then draws the frame and, when shown, the focus edge.
 * The surface and text color follow the editable, enabled, pressed and
 * tabbed state of the view.
 *
 * @see EditorViewport
 * @categories Control Skins
 */
public class BaseButtonSkin
		implements
		ControlPainter<EditorViewport> {

	/** Shade factor for the hovered background. */
	private static final float SHADE_AMOUNT =
			0.08f;

	@Override
	public Size layout(final EditorViewport view,
			final LayoutContext layoutContext, final Constraints constraints) {
		return view.locate(layoutContext, constraints);
	}

	@Override
	public void render(final EditorViewport view,
			final PaintContext2 canvas) {
		// When the style supplies its own painter, that painter does all the work. paintControl is
		// skipped, including its empty-geometry check.
		final var seg = SkinStyle.forSettings(canvas);
		final var strategy = seg.controlPainter();
		if (strategy != null) {
			strategy.render(view, canvas);
			return;
		}
		paintControl(view, canvas);
	}

	/**
	 * Default composition used when the active style provides no
	 * {@link SkinStyle#controlPainter()}.
	 *
	 * <p>Steps:
	 * <ol>
	 *   <li>resolve the state set and the hover-blended theme</li>
	 *   <li>paint the fill for the current state</li>
	 *   <li>let the view paint its content with the chosen text color</li>
	 *   <li>paint the frame</li>
	 *   <li>paint the focus edge when focus is shown</li>
	 * </ol>
	 *
	 * @param view   the control's display representation
	 * @param canvas the drawing context
	 */
	static void paintControl(final EditorViewport view, final PaintContext2 canvas) {
		final var b = view.getGeometry();
		// With empty geometry nothing is painted, and view.paint is not called either.
		if (b.isEmpty()) return;

		final boolean editable = view.isEditable();
		final boolean enabled = view.isEnabled();
		// The pressed state is read from isWrapping. shouldShowFocus reads the same flag.
		final boolean pressed = view.isWrapping();
		final boolean edge = view.isTabbed();
		final float hover = view.getScale();

		final var state = resolveState(view, canvas, editable, enabled, pressed);
		// While pressed, the theme is resolved with no hover blend so the pressed look is not
		// mixed with hover. computeShade still receives the raw hover amount.
		final float bgHover = pressed ? 0f : hover;
		final Theme themeState = canvas.resolveStyleWith(state,
				ControlState.HOVER, bgHover);

		final int r = themeState.get(ThemeTokens.cornerRadius);
		final Border appearance = themeState.get(ThemeTokens.gradientSheenAppearance);
		final float adjustedBgHover = computeShade(canvas, state, hover, editable, edge);

		paintFill(canvas, themeState, b, r, appearance,
				editable, enabled, pressed, edge, adjustedBgHover);

		// The content is painted after the fill and before the frame, so the frame lies over the
		// content's edge.
		final var textColor = pickTextColor(themeState, editable, enabled, edge);
		view.paint(canvas, textColor);

		paintIndicator(canvas, b, r, appearance, editable, enabled, edge);

		// Passed on as the hovered flag of paintFrame. When set, the focus chrome is painted with
		// the text color.
		final boolean subcompHovered = editable || edge;
		// The focus edge is painted last so it lies over the frame.
		paintEdge(view, canvas, themeState, b, r, subcompHovered, textColor);
	}

	/**
	 * Paints the fill and frame for the given state and returns the text
	 * color that goes with it.
	 */
	static ArgbColor computeBackground(final PaintContext2 canvas,
			final Rect bounds, final ControlStateSet state,
			final boolean editable, final boolean enabled,
			final boolean pressed, final boolean edge, final float hover) {
		// Mirrors paintControl without the view content and the focus edge, so keep the two in
		// step. Unlike paintControl, it does not return early on empty bounds.
		final float bgHover = pressed ? 0f : hover;
		final Theme themeState = canvas.resolveStyleWith(state,
				ControlState.HOVER, bgHover);
		final int r = themeState.get(ThemeTokens.cornerRadius);
		final Border appearance = themeState.get(ThemeTokens.gradientSheenAppearance);
		final float adjustedBgHover = computeShade(canvas, state, hover, editable, edge);
		paintFill(canvas, themeState, bounds, r, appearance,
				editable, enabled, pressed, edge, adjustedBgHover);
		paintIndicator(canvas, bounds, r, appearance, editable, enabled, edge);
		return pickTextColor(themeState, editable, enabled, edge);
	}

	/**
	 * Builds the {@link ControlStateSet} for the given state bits: focused
	 * when focus is shown, pressed, and disabled when neither editable nor
	 * enabled.
	 */
	static ControlStateSet resolveState(final EditorViewport view,
			final PaintContext2 canvas, final boolean editable,
			final boolean enabled, final boolean pressed) {
		var s = ControlStateSet.NONE;
		if (shouldShowFocus(view, canvas)) s = s.with(ControlState.FOCUSED);
		if (pressed) s = s.with(ControlState.PRESSED);
		// An editable view is never marked disabled, whatever isEnabled returns.
		if (!editable && !enabled) s = s.with(ControlState.DISABLED);
		return s;
	}

	/**
	 * Returns the hover amount used to shade the fill. When the plain and
	 * hovered themes differ in their surface, the hover state already
	 * changes the fill and the shade is suppressed.
	 */
	private static float computeShade(final PaintContext2 canvas,
			final ControlStateSet state, final float hover,
			final boolean editable, final boolean edge) {
		// Written as a negated comparison so that NaN, zero and negative hover are all returned
		// unchanged.
		if (!(hover > 0f)) return hover;
		final Theme stateTheme = canvas.resolveStyle(state);
		final Theme hoverTheme = canvas.resolveStyle(state.with(ControlState.HOVER));
		// Same instance means hover adds no styling, so shading is kept. Equal but distinct themes
		// fall through to the color comparison.
		if (stateTheme == hoverTheme) return hover;
		final boolean colorTransition;
		if (editable) {
			colorTransition = hasDifferentBackground(stateTheme, hoverTheme);
		} else {
			colorTransition = SkinPainter3.isSurfaceChanged(canvas, stateTheme, hoverTheme, edge);
		}
		// When hover already changes the surface, shading on top would apply the hover twice, so
		// the shade is dropped.
		return colorTransition ? 0f : hover;
	}

	/** Returns whether the two themes have different busy-surface colors. */
	private static boolean hasDifferentBackground(final Theme first, final Theme second) {
		final ArgbColor a = first.get(ThemeTokens.busySurface);
		final ArgbColor b = second.get(ThemeTokens.busySurface);
		return !a.equals(b);
	}

	/**
	 * Paints the interior fill for the resolved theme, dispatching on the
	 * editable, enabled, tabbed, pressed and hover state.
	 */
	private static void paintFill(final PaintContext2 canvas,
			final Theme theme, final Rect b, final int r,
			final Border appearance, final boolean editable,
			final boolean enabled, final boolean pressed, final boolean edge,
			final float hover) {
		// Branch order sets precedence: editable over disabled, tabbed over pressed, and pressed
		// over hover. A pressed, tabbed view therefore uses paintStateSurface with the pressed
		// flag.
		if (editable) {
			// Plain busy-surface fill; when hovered it is lightened on
			// dark backgrounds and darkened on light ones.
			var color = theme.get(ThemeTokens.busySurface);
			if (hover > 0f) {
				// Example: hover 0.5 shades by 0.08 * 0.5 = 0.04.
				color = shadeColor(color, SHADE_AMOUNT * hover,
						ColorMath2.isDark(theme.get(ThemeTokens.background)));
			}
			drawRect(canvas, b, r, color);
		} else if (!enabled) {
			SkinPainter3.paintShadowWithTokens(canvas, theme, b, r, appearance);
		} else if (edge) {
			SkinPainter3.paintStateSurface(canvas, theme, b, r, appearance,
					pressed, hover);
		} else if (pressed) {
			SkinPainter3.paintPressedSurfaceWithTokens(canvas, theme, b, r,
					appearance);
		} else if (hover > 0f) {
			SkinPainter3.paintSurfaceAlphaWithTokens(canvas, theme, b, r, appearance, hover,
					ColorMath2.isDark(theme.get(ThemeTokens.background)));
		} else {
			SkinPainter3.paintSurfaceWithTokens(canvas, theme, b, r, appearance);
		}
	}

	/**
	 * Lightens {@code color} by {@code amount} when {@code isDark}, and
	 * darkens it otherwise.
	 */
	private static ArgbColor shadeColor(final ArgbColor color,
			final float amount, final boolean isDark) {
		if (isDark) {
			return ColorMath2.tintWhite(color, amount);
		} else {
			return ColorMath2.shadeBlack(color, amount);
		}
	}

	/**
	 * Paints the focus edge when focus is shown for the view.
	 */
	static void paintEdge(final EditorViewport view,
			final PaintContext2 canvas, final Theme theme, final Rect b, final int r,
			final boolean edge, final ArgbColor textColor) {
		if (!shouldShowFocus(view, canvas)) return;
		paintFrame(canvas, theme, b, r, view.isTabbed(), edge, textColor);
	}

	/**
	 * Paints the focus-edge chrome unless {@link InteractionSkin} handles it;
	 * when {@code hovered} the text color is passed along.
	 */
	static void paintFrame(final PaintContext2 canvas,
			final Theme theme, final Rect bounds, final int cornerRadius,
			final boolean focused, final boolean hovered, final ArgbColor textColor) {
		if (InteractionSkin.dispatchHit(canvas, theme, bounds, cornerRadius,
				focused ? 1 : -2)) return;
		if (hovered) {
			SkinPaintHelper.paintFill(canvas, theme, bounds, cornerRadius, textColor);
		} else {
			SkinPaintHelper.paintFill(canvas, theme, bounds, cornerRadius);
		}
	}

	/**
	 * Returns {@code true} when the focus edge should be rendered for the
	 * view's selected and pressed state.
	 */
	static boolean shouldShowFocus(final EditorViewport view, final PaintContext2 canvas) {
		// Focus display depends on the selected and isWrapping state, not on keyboard focus.
		return SkinPaintHelper.canPaint(canvas, view.isSelected(), view.isWrapping());
	}

	/**
	 * Paints the outer frame of the control:
	 * <ul>
	 *   <li>neither editable nor enabled → bevel frame</li>
	 *   <li>not editable and tabbed → alternate frame</li>
	 *   <li>otherwise → highlight frame</li>
	 * </ul>
	 */
	private static void paintIndicator(final PaintContext2 canvas, final Rect buttonBounds,
			final int r, final Border appearance, final boolean editable,
			final boolean enabled, final boolean edge) {
		// The disabled test matches resolveState, and editable views always get the highlight
		// frame.
		if (!editable && !enabled) {
			SkinPainter3.paintBevelFrame(canvas, buttonBounds, r, appearance);
		} else if (!editable && edge) {
			SkinPainter3.paintAlternateFrame(canvas, buttonBounds, r, appearance);
		} else {
			SkinPainter3.paintHighlightFrame(canvas, buttonBounds, r, appearance);
		}
	}

	/**
	 * Selects the text color for the interior content.
	 */
	private static ArgbColor pickTextColor(final Theme theme,
			final boolean editable, final boolean enabled, final boolean selected) {
		// Editable takes precedence over disabled, matching paintFill and paintIndicator.
		if (editable) return theme.get(ThemeTokens.busyForeground);
		if (!enabled) return theme.get(ThemeTokens.disabledForeground);
		// Callers pass the tabbed flag as selected.
		return selected ? theme.get(ThemeTokens.accentForeground)
				: theme.get(ThemeTokens.text);
	}

	/**
	 * Fills a rounded rectangle with {@code color} unless the bounds are
	 * empty.
	 */
	private static void drawRect(final PaintContext2 canvas, final Rect bounds,
			final int cornerRadius, final ArgbColor color) {
		if (SkinPainter3.isEmptyBounds(bounds)) return;
		canvas.fillRoundRect(bounds, cornerRadius, color);
	}
}
