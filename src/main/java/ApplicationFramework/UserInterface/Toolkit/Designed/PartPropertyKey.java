package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * The key of an initial value: the part's name and one of its properties.
 *
 * @param part the part's name
 * @param property the property
 */
record PartPropertyKey(String part, Property<?, ?> property)
{
}
