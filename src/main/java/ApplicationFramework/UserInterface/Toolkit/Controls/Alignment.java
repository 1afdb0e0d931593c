package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.Optional;

/**
 * The state a control starts with: whether it is enabled ({@code shown}), its visibility, its theme
 * style name and its authored tooltip. {@link BaseControl} copies these values on construction.
 *
 * @param shown whether the control starts enabled
 * @param visibility the starting visibility
 * @param styleName the theme style name, or the empty string for none
 * @param authoredTooltip the authored tooltip text, if any
 */
public record Alignment(boolean shown, ControlVisibility visibility, String styleName,
                        Optional<String> authoredTooltip) {

    /** Enabled, visible, unstyled and without a tooltip. */
    public static final Alignment DEFAULT = new Alignment(true, ControlVisibility.VISIBLE);

    /*
     * Controls and builders pass these under the name of the placement they start with; each is
     * the default initial state.
     */
    public static final Alignment START = DEFAULT;
    public static final Alignment CENTER = DEFAULT;
    public static final Alignment LEFT = DEFAULT;
    public static final Alignment FILL = DEFAULT;
    public static final Alignment NONE = DEFAULT;
    public static final Alignment standard = DEFAULT;

    public Alignment {
        Objects.requireNonNull(visibility, "visibility");
        Objects.requireNonNull(styleName, "styleName");
        Objects.requireNonNull(authoredTooltip, "authoredTooltip");
    }

    public Alignment(boolean enabled, ControlVisibility visibility) {
        this(enabled, visibility, "");
    }

    public Alignment(boolean enabled, ControlVisibility visibility, String styleName) {
        this(enabled, visibility, styleName, Optional.empty());
    }

    /** Whether the control starts enabled; the same as {@link #shown()}. */
    public boolean isEnabled() {
        return shown;
    }

    /**
     * The disabled reason to record for {@code reason}: empty for an empty reason.
     *
     * @throws NullPointerException if {@code reason} is null
     */
    public static Optional<String> disabledReasonOf(CharSequence reason) {
        String text = Objects.requireNonNull(reason, "reason").toString();
        return text.isEmpty() ? Optional.empty() : Optional.of(text);
    }
}
