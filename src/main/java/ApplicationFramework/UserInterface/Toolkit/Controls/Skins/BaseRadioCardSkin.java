package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Base painter for a radio-style choice drawn as a card. The card's outline,
 * face and sheen come from a {@link RadioChoiceCardFace}; subclasses measure
 * the control and paint its own content.
 */
public abstract class BaseRadioCardSkin implements ControlPainter {

    private final RadioChoiceCardFace effects;

    /** Uses the {@link RadioChoiceCardFace#gradientSheen} face. */
    protected BaseRadioCardSkin() {
        this(RadioChoiceCardFace.gradientSheen);
    }

    /** Uses the given face. */
    protected BaseRadioCardSkin(RadioChoiceCardFace effects) {
        // The face is fixed at construction; getEffects always returns this same instance.
        this.effects = RadioChoiceCardFace.requireFace(effects);
    }

    /** The card face this skin paints with. */
    public final RadioChoiceCardFace getEffects() {
        return effects;
    }

    /** Measures the control through {@link #computeSize}. */
    public final Size measureControl(RadioButtonSnapshot view, LayoutContext context,
                                       Constraints constraints) {
        return computeSize(view, context, constraints);
    }

    /** Paints the card, the control's content and the focus ring. */
    public final void paint(RadioButtonSnapshot view, PaintContext2 context) {
        Rect bounds = view.getGeometry();
        // Empty geometry paints nothing at all, not even the focus ring.
        if (bounds.isEmpty()) {
            return;
        }

        Theme resolved = context.getTheme().toBuilder();
        boolean enabled = view.isEnabled();
        boolean pressed = view.isPressed();
        boolean selected = view.isChecked();
        // Unboxed when passed on as an int, so a null token value throws NullPointerException
        // there.
        Integer radius = resolved.get(ThemeTokens.cornerRadius);

        // Inverted rendering takes its own chrome path.
        if (SkinRenderer2.isInvertedForCanvas(context)) {
            paintChrome(view, context, resolved, bounds, radius, enabled, pressed, selected);
            return;
        }

        Border gradientSheen = resolved.get(ThemeTokens.gradientSheenAppearance);
        // Enabled and unchecked; both the card face and the focus check use it.
        boolean idleCard = enabled && !selected;
        float emphasis = view.getWeight();
        // Paint order is outline, content, card face, then focus ring; each later layer is drawn
        // after the earlier ones.
        paintOutline(context, bounds, radius, gradientSheen, enabled, pressed, selected, emphasis);
        paintContent(view, context, selectSurface(context, enabled, pressed, selected));

        effects.paintCardFace(context, bounds, radius, gradientSheen, enabled, pressed, idleCard);
        paintFocus(view, context, bounds, radius, idleCard);
    }

    /** The control's natural size. */
    protected abstract Size computeSize(RadioButtonSnapshot view, LayoutContext context,
                                          Constraints constraints);

    /**
     * The inverted-rendering path: the face's sheen, the content in the face's
     * fill color and, for a selected choice that is not checked and enabled,
     * the face's base.
     */
    private void paintChrome(RadioButtonSnapshot view, PaintContext2 context, Theme resolved,
                             Rect bounds, int radius, boolean enabled, boolean pressed,
                             boolean selected) {
        boolean checkedAwake = enabled && selected;
        // A disabled choice gets zero emphasis on this path; the normal path passes the raw weight
        // only to the enabled face.
        float emphasis = enabled ? view.getWeight() : 0.0f;
        effects.paintSheen(context, resolved, bounds, radius, enabled, pressed, checkedAwake, emphasis);

        paintContent(view, context,
                effects.fillColor(resolved, enabled, pressed, checkedAwake));

        // Uses isSelected, which is read separately from isChecked; the base is skipped only for
        // an enabled, checked choice.
        if (view.isSelected() && !checkedAwake) {
            effects.paintBase(context, resolved, bounds, radius);
        }
    }

    /** Paints the control's own content in the given color. */
    protected abstract void paintContent(RadioButtonSnapshot view, PaintContext2 context,
                                           ArgbColor surface);

    /**
     * Paints the card's outline: the face for an enabled, unchecked card, the
     * face's fill for a disabled one and a plain themed fill for a checked one.
     */
    private void paintOutline(PaintContext2 context, Rect bounds, int radius,
                              Border gradientSheen, boolean enabled, boolean pressed,
                              boolean selected, float emphasis) {
        // Enabled and unchecked gets the face, disabled gets the face's fill, and enabled and
        // checked gets the selection background.
        if (enabled && !selected) {
            effects.paintFace(context, bounds, radius, gradientSheen, pressed, emphasis);
        } else if (!enabled) {
            effects.paintFill(context, bounds, radius, gradientSheen);
        } else {
            context.fillRoundRect(bounds, radius,
                    context.getTheme().toBuilder().get(ThemeTokens.selectionBackground));
        }
    }

    /**
     * Paints the focus ring when allowed: in the accent color while pressed,
     * otherwise the default ring.
     */
    private void paintFocus(RadioButtonSnapshot view, PaintContext2 context,
                            Rect bounds, int radius, boolean idleCard) {
        // A ring is requested only for an enabled, selected view; the second argument is true
        // unless the card is idle.
        boolean armed = ErrorStateCheck.canPaint(context, view.isEnabled() && view.isSelected(), !idleCard);
        if (!armed) {
            return;
        }

        Theme resolved = context.getTheme().toBuilder();
        // When the face reports a repaint is needed, no ring is drawn this pass.
        if (effects.needsRepaint(context, resolved, bounds, radius)) {
            return;
        }
        if (view.isPressed()) {
            ErrorStateCheck.paintFill(context, resolved, bounds, radius,
                resolved.get(ThemeTokens.accentForeground));
        } else {
            ErrorStateCheck.paintNeutralFill(context, bounds, radius);
        }
    }

    /** The color of the control's content for its enabled, checked and pressed state. */
    private static ArgbColor selectSurface(PaintContext2 context, boolean enabled, boolean pressed,
                                        boolean selected) {
        Theme resolved = context.getTheme().toBuilder();
        // Disabled wins over checked, and checked wins over pressed.
        if (!enabled) {
            return resolved.get(ThemeTokens.disabledForeground);
        }
        if (selected) {
            return resolved.get(ThemeTokens.selectionForeground);
        }
        return pressed
                ? resolved.get(ThemeTokens.accentForeground)
                : resolved.get(ThemeTokens.text);
    }

    @Override
    public void render(Object control, PaintContext2 context) {
        // Any other control type throws ClassCastException.
        paint((RadioButtonSnapshot) control, context);
    }

    @Override
    public Size layout(Object control, LayoutContext layoutContext, Constraints constraints) {
        return measureControl((RadioButtonSnapshot) control, layoutContext, constraints);
    }
}
