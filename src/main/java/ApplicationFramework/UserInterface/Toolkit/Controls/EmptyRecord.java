package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Record carrying no data.
 */
public record EmptyRecord() {
}
