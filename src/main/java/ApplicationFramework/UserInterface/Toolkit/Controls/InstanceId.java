package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Identifies one opening of a popup; a popup opened again gets a new id, so commands naming an
 * earlier opening can be told apart.
 */
public record InstanceId(long value) {
    /**
     * @throws IllegalArgumentException if the value is not positive
     */
    public InstanceId {
        if (value <= 0) {
            throw new IllegalArgumentException("popup instance id must be positive: " + value);
        }
    }
}
