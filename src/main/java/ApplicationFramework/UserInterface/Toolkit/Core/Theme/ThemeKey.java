package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import java.util.Objects;

/**
 * Names one theme value and the exact class that value must have.
 */
public record ThemeKey<T>(String name, Class<T> valueType)
{
    /*
     * Keys under the names TextField, PlainTextEditor and Host read them by. Each is built with
     * the same name and type as its ThemeTokens key, so it equals that key and finds the same
     * value; they are not read from ThemeTokens, whose keys are themselves ThemeKeys, so that the
     * two classes' initialisation does not depend on each other.
     */

    /** ThemeTokens.bodyFont. */
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> TEXT_FONT =
            new ThemeKey<>("bodyFont", ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2.class);

    /** ThemeTokens.plainTextVisibleRowCount. */
    public static final ThemeKey<Integer> VISIBLE_LINES = new ThemeKey<>("plainTextVisibleRowCount", Integer.class);

    /** ThemeTokens.scrollRailThickness. */
    public static final ThemeKey<Integer> RAIL_WIDTH = new ThemeKey<>("scrollRailThickness", Integer.class);

    /** ThemeTokens.fieldHorizontalPadding. */
    public static final ThemeKey<Integer> CONTENT_PADDING = new ThemeKey<>("fieldHorizontalPadding", Integer.class);

    /** ThemeTokens.fieldHorizontalPadding. */
    public static final ThemeKey<Integer> HORIZONTAL_PADDING = new ThemeKey<>("fieldHorizontalPadding", Integer.class);

    /** ThemeTokens.fieldVerticalPadding. */
    public static final ThemeKey<Integer> VERTICAL_PADDING = new ThemeKey<>("fieldVerticalPadding", Integer.class);

    /** ThemeTokens.scrollThumbMargin: how far the rail's thumb sits in from the rail's edge. */
    public static final ThemeKey<Integer> RAIL_INSET = new ThemeKey<>("scrollThumbMargin", Integer.class);

    /** ThemeTokens.fieldFaceAppearance, whose normal and hovered colours TextField compares. */
    public static final ThemeKey<ButtonStyle> HOVER_BORDER = new ThemeKey<>("fieldFaceAppearance", ButtonStyle.class);

    /** ThemeTokens.textFieldPreferredWidth. */
    public static final ThemeKey<Integer> MINIMUM_WIDTH = new ThemeKey<>("textFieldPreferredWidth", Integer.class);

    /** ThemeTokens.focusRingArrivalDuration, read by Host. */
    public static final ThemeKey<Integer> FOCUS_TWEEN_DURATION = new ThemeKey<>("focusRingArrivalDuration", Integer.class);

    /** ThemeTokens.focusRingArrivalSteps. */
    public static final ThemeKey<Integer> FOCUS_TWEEN_STEPS = new ThemeKey<>("focusRingArrivalSteps", Integer.class);

    /** ThemeTokens.menuLeavingFade: the fade of a popup being removed. */
    public static final ThemeKey<AnimationSpec> POPUP_ANIMATION = new ThemeKey<>("menuLeavingFade", AnimationSpec.class);

    /** ThemeTokens.tooltipLeavingFade: the fade of an overlay window. */
    public static final ThemeKey<AnimationSpec> OVERLAY_ANIMATION = new ThemeKey<>("tooltipLeavingFade", AnimationSpec.class);

    public ThemeKey
    {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(valueType, "valueType");
    }


    public String getName()
    {
        return this.name;
    }


    public Class<T> type()
    {
        return this.valueType;
    }


    /**
     * The value class, which two keys must share for one to stand for the other.
     */
    public Class<T> identity()
    {
        return this.valueType;
    }
}
