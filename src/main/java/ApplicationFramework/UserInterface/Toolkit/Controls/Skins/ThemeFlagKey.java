package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarState;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuLabelRenderer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.IconStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default skin for a menu bar label: sizes and paints it through the theme,
 * unless the skin style supplies its own menu bar painter. It maps its boolean
 * state flags to a {@link ControlStateSet} here directly.
 */
public class ThemeFlagKey implements ControlPainter<MenuBarState> {
	static final int PADDING = 10;

	/** Sizes via the host override else the default theme-backed label metrics. */
	@Override
	public Size layout(MenuBarState menuBar, LayoutContext layoutContext, Constraints constraints) {
		// A non-null menu bar painter from the skin style replaces the default sizing entirely,
		// including the row-height floor below.
		ControlPainter painter = SkinStyle.forSource(layoutContext).getMenuBarPainter();
		if (painter != null) {
			return painter.layout(menuBar, layoutContext, constraints);
		}

		Theme theme = layoutContext.getTheme();
		Font2 font = theme.get(ThemeTokens.bodyFont);
		int textWidth = layoutContext.measureText(menuBar.getText(), font);
		// Height uses only the font ascent; the descent is not added to the measured label height.
		int textHeight = layoutContext.getTextMeasurer().measureLineHeight(font);
		Integer padding = theme.get(ThemeTokens.menuBarMenuPadding);
		// Multiplying by 2L does the sums in long so a large text width cannot wrap an int before
		// the constraints clamp it. For example, text width 40 with padding 6 gives width 52.
		long width = textWidth + padding * 2L;
		long height = textHeight + padding * 2L;
		int rowHeight = theme.get(ThemeTokens.rowHeight);
		// The theme row height is a floor. For example, ascent 12 with padding 6 gives 24, which a
		// row height of 28 raises to 28.
		return constraints.sizeOf(width, Math.max(rowHeight, height));
	}

	/** Paints via the host override else the default theme-backed label pipeline. */
	@Override
	public void render(MenuBarState menuBar, PaintContext2 canvas) {
		// A non-null painter from the skin style takes over all painting, and nothing below runs.
		ControlPainter painter = SkinStyle.forSettings(canvas).getMenuBarPainter();
		if (painter != null) {
			painter.render(menuBar, canvas);
			return;
		}

		Rect bounds = menuBar.getGeometry();
		int width = bounds.width();
		int height = bounds.height();
		boolean enabled = menuBar.isEnabled();
		// Access-key mode counts only while enabled, so a disabled label never gets the accent
		// fill.
		boolean inAccessKeyMode = enabled && menuBar.isAccessKeyInvoked();
		boolean opened = menuBar.isInvoked();
		boolean hovered = menuBar.isPointerInvoked();
		boolean focused = SkinPaintHelper.isReadyWith(canvas, menuBar.isSelected());
		// An open or focused menu counts as activated, unless access keys are shown.
		boolean activated = enabled && !inAccessKeyMode && (opened || focused);
		// A pointer hover gets the theme's menu wash unless the menu is already activated.
		boolean hovering = enabled && !inAccessKeyMode && !activated && hovered;
		// The style is keyed by the filtered hovering flag, not the raw pointer flag, so HOVER is
		// never set together with an activated or access-key state.
		Theme theme = canvas.resolveStyle(buildStates(enabled, inAccessKeyMode, opened, focused, hovering));

		// Access-key mode fills the whole cell with the accent colour; otherwise
		// an activated menu gets the selection fill, a hovered one the hover wash.
		if (enabled && inAccessKeyMode) {
			canvas.fillRect(bounds, theme.get(ThemeTokens.accent));
		} else if (activated) {
			canvas.fillRect(bounds, theme.get(ThemeTokens.selection));
			// The track is drawn after the selection fill so it sits on top of it.
			SelectionOverlayPainter.paintTrack(canvas, theme, bounds);
		} else if (hovering) {
			IconStyle wash = theme.get(ThemeTokens.menuHoverWashAppearance);
			RoundedRectPainter.paintRoundedRect(canvas, bounds, theme.get(ThemeTokens.cornerRadius), wash);
		}

		// Centre the label in the cell; a cell smaller than the label keeps it at
		// the left/top edge.
		Font2 font = theme.get(ThemeTokens.bodyFont);
		TextSource text = menuBar.getText();
		// Integer division floors odd remainders. For example, a cell 100 wide with text 61 wide
		// gives padX 19.
		int padX = Math.max(0, (width - canvas.measureText(text, font)) / 2);
		// The addition is done in long, and toIntExact throws ArithmeticException instead of
		// wrapping when the position leaves the int range.
		int textX = Math.toIntExact(bounds.x() + (long)padX);
		TextMeasurer2 measurer = canvas.getTextMeasurer();
		int padY = Math.max(0, (height - measurer.measureLineHeight(font)) / 2);
		int descent = measurer.measureBaseline(font);
		// The descent is added after centring on the ascent. For example, height 24, ascent 12 and
		// descent 3 give padY 6 and textY at y + 9.
		int textY = Math.toIntExact(bounds.y() + (long)padY + descent);
		ArgbColor foreground;
		// Disabled wins over access-key mode, which wins over activated; the plain text colour is
		// the fallback.
		if (!enabled) {
			foreground = theme.get(ThemeTokens.disabledForeground);
		} else if (inAccessKeyMode) {
			foreground = theme.get(ThemeTokens.accentForeground);
		} else if (activated) {
			foreground = theme.get(ThemeTokens.selectionForeground);
		} else {
			foreground = theme.get(ThemeTokens.text);
		}
		MenuLabelRenderer.renderLabel(canvas, text, menuBar.getOpening(), textX, textY, font, foreground);

		// The overlay is painted after the label, so it covers the text as well as the fill.
		if (activated) {
			SelectionOverlayAppearance overlay = theme.get(ThemeTokens.selectionOverlayAppearance);
			SelectionOverlayPainter.paintSplitFill(canvas, bounds, overlay);
			SelectionOverlayPainter.paintSingleFill(canvas, bounds, overlay);
		}
	}

	/** Maps the label's boolean state flags onto a {@code ControlStateSet}. */
	static ControlStateSet buildStates(boolean enabled, boolean inAccessKeyMode,
			boolean opened, boolean focused, boolean hovered) {
		// Each flag is added independently: opened maps to SELECTED, access-key mode to PRESSED,
		// and hover to HOVER. DISABLED is added alongside any of them.
		ControlStateSet stateSet = ControlStateSet.NONE;
		if (focused) {
			stateSet = stateSet.with(ControlState.FOCUSED);
		}
		if (hovered) {
			stateSet = stateSet.with(ControlState.HOVER);
		}
		if (inAccessKeyMode) {
			stateSet = stateSet.with(ControlState.PRESSED);
		}
		if (opened) {
			stateSet = stateSet.with(ControlState.SELECTED);
		}
		if (!enabled) {
			stateSet = stateSet.with(ControlState.DISABLED);
		}
		return stateSet;
	}
}
