package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The user chose another preset on an appearance preset shelf.
 *
 * @param previous the name of the preset shown before
 * @param selected the name of the preset chosen now
 */
public record PresetChoice(String previous, String selected) {
}
