/*
 * Declares the property contracts shared by editable designed controls: accessible name, tooltip,
 * enabled flag, visibility and theme style, each optional with a default. The remaining fields
 * re-expose the same objects under other names. The name and tooltip share a single empty literal
 * as their default.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlVisibility;

import java.util.Map;

/** Contracts common to editable designed definitions. */
public final class Defaults {
    private Defaults() {}

    /**
     * A single empty literal reused as the default text for the name and tooltip here and for the
     * menu text properties in MenuSupport.
     */
    static final TextValue EMPTY = TextValue.literal("");

    public static final Property<Object, TextValue> NAME = Property.optional(
            "name", ValueType.COLOR, EMPTY,
            "Accessibility", "Name", "Accessible name; a caption may supply the default.");

    public static final Property<Object, TextValue> TOOLTIP = Property.optional(
            "tooltip", ValueType.COLOR, EMPTY,
            "Appearance", "Tooltip", "Help displayed for the control.");

    /**
     * Controls are enabled unless a design sets false.
     */
    public static final Property<Object, Boolean> ENABLED = Property.optional(
            "enabled", ValueType.BOOLEAN, true,
            "Behaviour", "Enabled", "Whether user interaction is available.");

    /**
     * Three keywords map to the three visibility states.
     */
    private static final Map<String, ControlVisibility> VISIBILITY_NAMES = Map.of(
            "visible", ControlVisibility.VISIBLE,
            "hidden", ControlVisibility.HIDDEN,
            "collapsed", ControlVisibility.COLLAPSED);

    /**
     * Unlike the mapped kinds elsewhere, this kind is built with ValueType.choice, which receives
     * VISIBLE and COLLAPSED as extra arguments after the map.
     */
    private static final ValueType<ControlVisibility> VISIBILITY_KIND =
            ValueType.choice("visibility", ControlVisibility.class, VISIBILITY_NAMES,
                    ControlVisibility.VISIBLE, ControlVisibility.COLLAPSED);

    public static final Property<Object, ControlVisibility> VISIBILITY = Property.optional(
            "visibility", VISIBILITY_KIND, ControlVisibility.VISIBLE,
            "Layout", "Visibility", "Visible, hidden, or absent from layout.");

    /**
     * Plain text with an empty default, holding a named style for this control only.
     */
    public static final Property<Object, String> STYLE = Property.optional(
            "style", ValueType.TEXT, "",
            "Appearance", "Theme style", "Explicit named style for this control only.");

    /** The empty text under the other names the designs use. */
    static final TextValue EMPTY_TEXT = EMPTY;

    static final TextValue NO_TEXT = EMPTY;

    /** The accessible name under the other names the designs use. */
    public static final Property<Object, TextValue> text = NAME;

    /**
     * TEXT and LABEL, like text, are the same object as NAME, so each reads and writes the key
     * "name".
     */
    public static final Property<Object, TextValue> TEXT = NAME;

    public static final Property<Object, TextValue> LABEL = NAME;

    /** The tooltip under the other names the designs use. */
    public static final Property<Object, TextValue> snapshot = TOOLTIP;

    /**
     * SNAPSHOT, like snapshot, is the same object as TOOLTIP and uses the key "tooltip".
     */
    public static final Property<Object, TextValue> SNAPSHOT = TOOLTIP;
}
