package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** A chart action, carrying the series revision it was taken against. */
public record ActionPayload(long revision) {
}
