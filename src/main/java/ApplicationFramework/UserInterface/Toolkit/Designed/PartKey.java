package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * The key of a part's samples: the family of its design and the part's own key.
 *
 * @param family the design's type name
 * @param name the part's key
 */
record PartKey(String family, String name)
{
}
