package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Objects;

/** Names the layer and property of one resolved theme value. */
public final class PropertySource
{
    private final ThemeProblemFactory source;
    private final String property;

    /**
     * Both arguments are required. A null fails at once, with the argument name as the message.
     */
    PropertySource(ThemeProblemFactory source, String property)
    {
        this.source = Objects.requireNonNull(source, "source");
        this.property = Objects.requireNonNull(property, "property");
    }

    /**
     * Returns the contributed configuration layer name.
     */
    public String getSourceName()
    {
        return source.getLayerName();
    }

    /**
     * Returns the property name.
     */
    public String getProperty()
    {
        return property;
    }

    /**
     * Reports whether this property came from one layer.
     *
     * @param candidate the layer to test
     * @return whether this property came from that layer
     */
    public boolean isFrom(ConfigReader candidate)
    {
        // Compares identity, so only the same reader instance counts, not an equal one.
        return source == candidate;
    }

    @Override
    public String toString()
    {
        // Formats as the layer name, an em dash, then the property.
        return getSourceName() + " \u2014 " + property;
    }
}
