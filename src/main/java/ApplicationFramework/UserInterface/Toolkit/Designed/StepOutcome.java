package ApplicationFramework.UserInterface.Toolkit.Designed;

/** The result of one migration step: the node as stepped, and its replacement or {@code null}. */
record StepOutcome(FormNode node, FormNode replacement) {
}
