package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Slider face colours for five states.
 */
public record CheckboxTheme(
        SliderColors rest,
        SliderColors hover,
        SliderColors pressed,
        SliderColors focused,
        SliderColors disabled,
        boolean fadesWhenDisabled,
        float disabledOpacity) {
}
