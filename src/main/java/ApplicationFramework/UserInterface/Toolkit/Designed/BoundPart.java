package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * A part binding of a loaded form with the control it resolved to.
 *
 * @param binding the part's binding
 * @param value the resolved control
 */
record BoundPart(PartBinding<?, ?> binding, Object value)
{
}
