package ApplicationFramework.UserInterface.Toolkit.Controls;

/** A record without components. */
public record HyperlinkActivationEvent() {}
