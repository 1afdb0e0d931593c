package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * A colour was picked in a colour selector. It is sent for every pick, also when the colour is
 * the same.
 *
 * @param previousColour the colour before, as RGB
 * @param colour the colour now, as RGB
 * @param previousAlpha the opacity before
 * @param alpha the opacity now
 */
public record ChangeEvent(int previousColour, int colour, int previousAlpha, int alpha) {
}
