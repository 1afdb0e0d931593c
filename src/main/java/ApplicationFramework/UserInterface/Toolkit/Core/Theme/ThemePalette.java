package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A full desktop colour palette: the roles of windows, fields, buttons, selections, tooltips and
 * links in their normal, disabled and inactive forms, and the two contrast amounts.
 */
public record ThemePalette(
        ArgbColor window,
        ArgbColor windowText,
        ArgbColor base,
        ArgbColor text,
        ArgbColor button,
        ArgbColor buttonText,
        ArgbColor highlight,
        ArgbColor highlightedText,
        ArgbColor hover,
        ArgbColor focus,
        ArgbColor neutralText,
        ArgbColor negativeText,
        ArgbColor disabledWindow,
        ArgbColor disabledWindowText,
        ArgbColor disabledBase,
        ArgbColor disabledText,
        ArgbColor disabledButton,
        ArgbColor disabledButtonText,
        ArgbColor disabledHighlight,
        ArgbColor disabledHighlightedText,
        ArgbColor alternateBase,
        ArgbColor toolTipBase,
        ArgbColor toolTipText,
        ArgbColor inactiveHighlight,
        ArgbColor inactiveHighlightedText,
        ArgbColor link,
        ArgbColor disabledLink,
        float frameContrast,
        float contrast,
        ArgbColor success,
        ArgbColor successText) {

    private static final float DEFAULT_FRAME_CONTRAST = 0.2f;

    private static final float DEFAULT_CONTRAST = 0.7f;

    /** How far a pressed accent moves toward the text on it. */
    private static final float PRESSED_MIX = 0.35f;

    /**
     * The palette of {@code scheme}, with {@code accentForeground} on highlights,
     * {@code warning} as the neutral (warning) text and the theme's success fill and text.
     */
    public static ThemePalette create(ColorScheme scheme, ArgbColor accentForeground, ArgbColor warning,
            ArgbColor success, ArgbColor successText) {
        ArgbColor disabledSurface = scheme.disabledSurface();
        ArgbColor disabledText = scheme.disabledForeground();
        return new ThemePalette(
                scheme.background(), scheme.text(),
                scheme.surface(), scheme.text(),
                scheme.surface(), scheme.text(),
                scheme.selection(), accentForeground,
                scheme.accent(), scheme.focus(),
                warning, scheme.validationError(),
                disabledSurface, disabledText,
                disabledSurface, disabledText,
                disabledSurface, disabledText,
                disabledSurface, disabledText,
                scheme.surface(), scheme.surface(), scheme.muted(),
                scheme.selection(), accentForeground,
                scheme.busySurface(), disabledText,
                DEFAULT_FRAME_CONTRAST, DEFAULT_CONTRAST,
                success, successText);
    }

    /*
     * The text view's four colours, in the order TextViewAppearance takes them: its ground, its
     * disabled ground, its selection and the selection's ink.
     */

    public ArgbColor textPrimary() {
        return base;
    }

    public ArgbColor textSecondary() {
        return disabledBase;
    }

    public ArgbColor textTertiary() {
        return highlight;
    }

    public ArgbColor textQuaternary() {
        return highlightedText;
    }

    public ArgbColor getHighlight() {
        return highlight;
    }

    public ArgbColor getWarning() {
        return neutralText;
    }

    public ArgbColor warningText() {
        return neutralText;
    }

    public ArgbColor getError() {
        return negativeText;
    }

    public ArgbColor background() {
        return window;
    }

    public ArgbColor foreground() {
        return windowText;
    }

    public ArgbColor disabledSurface() {
        return disabledWindow;
    }

    public ArgbColor disabledForeground() {
        return disabledWindowText;
    }

    public ArgbColor selection() {
        return highlight;
    }

    public ArgbColor selectionText() {
        return highlightedText;
    }

    public ArgbColor accent() {
        return hover;
    }

    public ArgbColor getAccent() {
        return hover;
    }

    public ArgbColor focusRing() {
        return focus;
    }

    public ArgbColor surface() {
        return base;
    }

    public ArgbColor getSurface() {
        return base;
    }

    public ArgbColor accentForeground() {
        return highlightedText;
    }

    private static ArgbColor mix(ArgbColor from, ArgbColor to, double amount) {
        return ColorBlender.of(from).mix(ColorBlender.of(to), amount).toArgb();
    }

    /*
     * The names the skins and configuration read. "Active" and "idle" or "inactive" pairs are the
     * normal and disabled forms; the blend amounts are the frame contrast, the strengths the contrast.
     */

    // Blend amounts.
    public float blendAmount() { return frameContrast; }
    public float blendFactor() { return frameContrast; }
    public float blendFraction() { return frameContrast; }
    public float blendRatio() { return frameContrast; }
    public float getBlendRatio() { return frameContrast; }
    public float getSelection() { return frameContrast; }
    public float hoverOpacity() { return frameContrast; }
    public float mixRatio() { return frameContrast; }
    public float blendStrength() { return contrast; }

    /** The outline of a view: its base mixed towards its text by the frame contrast. */
    public ArgbColor border() { return mix(base, text, frameContrast); }
    public ArgbColor first() { return border(); }
    public ArgbColor second() { return mix(disabledBase, disabledText, frameContrast); }
    public ArgbColor accentBorder() { return mix(highlight, highlightedText, frameContrast); }
    /** A field background tinted towards the error colour. */
    public ArgbColor errorTone() { return mix(base, negativeText, frameContrast); }
    public ArgbColor errorToneAlt() { return negativeText; }

    // Accent (highlight) counterparts of the view roles; the accent selection is the inverse pair.
    public ArgbColor accentBackground() { return highlight; }
    public ArgbColor accentText() { return highlightedText; }
    public ArgbColor accentSelection() { return highlightedText; }
    public ArgbColor accentSelectionText() { return highlight; }

    // Button faces.
    public ArgbColor primary() { return button; }
    public ArgbColor getPrimary() { return button; }
    public ArgbColor primaryFill() { return button; }
    public ArgbColor activeFace() { return button; }
    public ArgbColor activeFill() { return button; }
    public ArgbColor face() { return button; }
    public ArgbColor glyphColor() { return button; }
    public ArgbColor secondary() { return buttonText; }
    public ArgbColor getPrimaryText() { return buttonText; }
    public ArgbColor activeEdge() { return buttonText; }
    public ArgbColor activeText() { return buttonText; }
    public ArgbColor edgeEnabled() { return buttonText; }
    public ArgbColor faceShade() { return buttonText; }
    public ArgbColor getSecondary() { return disabledButton; }
    public ArgbColor accentIdle() { return disabledButton; }
    public ArgbColor idleFace() { return disabledButton; }
    public ArgbColor inactiveFill() { return disabledButton; }
    public ArgbColor selectedFace() { return disabledButton; }
    public ArgbColor getSecondaryText() { return disabledButtonText; }
    public ArgbColor idleEdge() { return disabledButtonText; }
    public ArgbColor inactiveText() { return disabledButtonText; }
    public ArgbColor edgeDisabled() { return disabledButtonText; }
    public ArgbColor selectedFaceShade() { return disabledButtonText; }

    // Views, fields and check marks.
    public ArgbColor baseColor() { return base; }
    public ArgbColor wellSurface() { return base; }
    public ArgbColor fillEnabled() { return base; }
    public ArgbColor fillStart() { return base; }
    public ArgbColor activeCheck() { return base; }
    public ArgbColor activeSurface() { return base; }
    public ArgbColor fillEnd() { return text; }
    public ArgbColor activeCheckEdge() { return text; }
    public ArgbColor selectedFill() { return text; }
    public ArgbColor idleMark() { return text; }
    public ArgbColor fillDisabled() { return disabledBase; }
    public ArgbColor selectedFillStart() { return disabledBase; }
    public ArgbColor selectedSurface() { return disabledBase; }
    public ArgbColor inactiveCheck() { return disabledBase; }
    public ArgbColor inactiveSurface() { return disabledBase; }
    public ArgbColor selectedFillEnd() { return disabledText; }
    public ArgbColor selectedBorder() { return disabledText; }
    public ArgbColor inactiveCheckEdge() { return disabledText; }
    public ArgbColor fillIdle() { return disabledText; }
    public ArgbColor getDisabled() { return disabledText; }
    /** The muted text, which {@link #create} keeps in the tooltip text role. */
    public ArgbColor getMuted() { return toolTipText; }
    public ArgbColor tickEnabled() { return alternateBase; }

    // Window separators.
    public ArgbColor activeStartColor() { return window; }
    public ArgbColor activeEndColor() { return windowText; }
    public ArgbColor inactiveStartColor() { return disabledWindow; }
    public ArgbColor inactiveEndColor() { return disabledWindowText; }

    // Selection and highlight.
    public ArgbColor panel() { return highlight; }
    public ArgbColor edge() { return highlight; }
    public ArgbColor activeHighlight() { return highlight; }
    public ArgbColor highlightColor() { return highlight; }
    public ArgbColor indicatorColor() { return highlight; }
    public ArgbColor trackEnabled() { return highlight; }
    public ArgbColor outline() { return highlightedText; }
    public ArgbColor textEnabled() { return highlightedText; }
    public ArgbColor selectedMark() { return highlightedText; }
    public ArgbColor idleHighlight() { return disabledHighlight; }
    public ArgbColor idleShine() { return disabledHighlight; }
    public ArgbColor inactiveAccent() { return disabledHighlight; }
    public ArgbColor selectedEdge() { return disabledHighlight; }
    public ArgbColor trackDisabled() { return disabledHighlight; }
    public ArgbColor highlightAlt() { return inactiveHighlight; }
    public ArgbColor dayFillAlt() { return inactiveHighlight; }
    public ArgbColor dayTextAlt() { return inactiveHighlightedText; }

    // Hover and focus decorations.
    public ArgbColor frame() { return hover; }
    public ArgbColor activeAccent() { return hover; }
    public ArgbColor activeShine() { return hover; }
    public ArgbColor highlightFill() { return hover; }
    public ArgbColor hoverFill() { return hover; }
    /** The pressed accent: the hover accent blended toward the text on it, as the pressed status tones are. */
    public ArgbColor pressedColor() { return mix(hover, highlightedText, PRESSED_MIX); }
    public ArgbColor tertiary() { return focus; }
    public ArgbColor atmosphere() { return focus; }
    public ArgbColor glowColor() { return focus; }
    public ArgbColor pressedFill() { return focus; }

    // Links.
    public ArgbColor activeColor() { return link; }
    public ArgbColor inactiveColor() { return disabledLink; }

    // Status colours: warning and error (success and successText are components).
    public ArgbColor warning() { return neutralText; }
    public ArgbColor heapMiddle() { return neutralText; }
    public ArgbColor heapHigh() { return negativeText; }
    public ArgbColor weekendFill() { return negativeText; }
}
