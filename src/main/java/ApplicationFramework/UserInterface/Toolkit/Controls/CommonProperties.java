package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Receives the preset chosen on an appearance preset shelf.
 */
public interface CommonProperties {

    /**
     * Receives one chosen preset.
     *
     * @param value the chosen preset
     */
    void accept(PresetChoice value);
}
