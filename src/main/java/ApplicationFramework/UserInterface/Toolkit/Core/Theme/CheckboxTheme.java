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

    /*
     * The slots by letter, as ScrollbarStyleCodec reads them.
     */

    public SliderColors a() {
        return rest;
    }

    public SliderColors b() {
        return hover;
    }

    public SliderColors c() {
        return pressed;
    }

    public SliderColors d() {
        return focused;
    }

    public SliderColors e() {
        return disabled;
    }

    public boolean f() {
        return fadesWhenDisabled;
    }

    public float g() {
        return disabledOpacity;
    }
}
