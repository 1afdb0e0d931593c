package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Slider thumb shares.
 */
public record SliderLayout(float a, float b) {
}
