package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * What a control asks its window to open as a popup: the popup definition, the control the popup
 * belongs to, the surface shown in the popup window, the control that takes focus when it opens,
 * and the title bar shape of the popup window.
 *
 * @param definition   the popup definition; openings of one definition replace each other
 * @param anchor       the control that opens the popup and owns it
 * @param surface      the popup's content surface
 * @param initialFocus the control focused when the popup opens, or null to keep focus
 * @param variant      the title bar shape of the popup window
 */
public record CalendarPopupSpec(PopupId definition, BaseControl anchor, PopupSurface surface,
        BaseControl initialFocus, WindowTitleBarVariant variant) implements PopupRequest {

    public CalendarPopupSpec {
        Objects.requireNonNull(definition, "definition");
        Objects.requireNonNull(anchor, "anchor");
        Objects.requireNonNull(surface, "surface");
        Objects.requireNonNull(variant, "variant");
    }

    /**
     * A popup whose window has no title bar.
     */
    public CalendarPopupSpec(PopupId definition, BaseControl anchor, PopupSurface surface,
            BaseControl initialFocus) {
        this(definition, anchor, surface, initialFocus, new EmptyTitleBar());
    }

    /** Same as {@link #anchor()}. */
    public BaseControl first() {
        return anchor;
    }

    /** Same as {@link #anchor()}. */
    public BaseControl anchorControl() {
        return anchor;
    }

    /** Same as {@link #anchor()}. */
    public BaseControl control() {
        return anchor;
    }

    /** Same as {@link #initialFocus()}. */
    public BaseControl getInitialFocus() {
        return initialFocus;
    }

    /** Same as {@link #surface()}. */
    public PopupSurface second() {
        return surface;
    }

    /** Same as {@link #surface()}. */
    public PopupSurface getSurface() {
        return surface;
    }

    /** Same as {@link #surface()}. */
    public PopupSurface content() {
        return surface;
    }

    /** Same as {@link #surface()}. */
    public PopupSurface root() {
        return surface;
    }

    /** Same as {@link #surface()}. */
    public PopupSurface getBody() {
        return surface;
    }
}
