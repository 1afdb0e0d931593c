package ApplicationFramework.UserInterface.Toolkit.Designed;

/** An event a form's contract declares, by name. */
public record ContractEvent(String name, PropertyType location) {
}
