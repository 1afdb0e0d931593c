package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * One layer's declaration of a named style: the tag of the family it names (null when this layer
 * names none), the style it extends (null when it names none), its section's rules and seeds, its
 * state sections, the layer that reports its problems, and the path of the style in that layer.
 */
record Border(String skin, String parent, Element element, Styling properties,
        ThemeProblemFactory problems, String rulePath) {

    /** The path at which the style names its family. */
    String name() {
        return rulePath + ".family";
    }

    /** The path at which the style names the style it extends. */
    String location() {
        return rulePath + ".extends";
    }
}
