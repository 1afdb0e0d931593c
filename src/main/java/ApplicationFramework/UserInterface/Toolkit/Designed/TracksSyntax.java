/*
 * Value type for track lists. parse joins the element's values with single spaces. validate and
 * format both run TrackGridDefinition.parseTracks, so a malformed list throws. format then rejoins
 * the stripped, split tokens with one space each, giving one spelling for equal lists.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

/** One or more tracks separated by spaces: auto, fixed length, or N*. */
final class TracksSyntax extends ValueType {

    TracksSyntax() {
        super("tracks", 30, String.class);
    }

    public String parseTracks(PropertyValue value) {
        String text = String.join(" ", value.values());
        validate(text);
        return text;
    }

    public void validate(String value) {
        super.validate(value);
        TrackGridDefinition.parseTracks(value);
    }

    public String format(String value) {
        validate(value);
        return String.join(
                " ", PropertyNameRules.split(value.strip()));
    }

    @Override
    public void validate(Object value) {
        validate((String) value);
    }

    @Override
    public String format(Object value) {
        return format((String) value);
    }

    @Override
    public Object parse(PropertyValue value) {
        return parseTracks(value);
    }
}
