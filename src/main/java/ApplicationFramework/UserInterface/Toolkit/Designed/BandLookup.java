package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * Reads the band a child of the main-window bands declares with the container's
 * {@code layout.band} property.
 */
final class BandLookup
{
    private BandLookup()
    {
    }

    /// The band {@code child} writes, or the property's default where it writes none.
    static LayoutBand bandOf(final Node child, final Property<Object, LayoutBand> property)
    {
        final PropertyValue written = child.attributes().get(property.name());
        return written == null ? property.defaultValue() : property.parse(written);
    }
}
