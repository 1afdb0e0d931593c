package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * A value Java sets for a property of a part before the form is built, already converted to
 * the property's type.
 *
 * @param part the part
 * @param value the converted value
 */
record InitialValue(PartDeclaration<?> part, Object value)
{
}
