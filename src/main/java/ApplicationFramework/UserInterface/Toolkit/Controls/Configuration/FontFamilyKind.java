/*
 * Accepts any non-blank font family name, stores it quoted, and routes options of this kind to the
 * visitor's number row.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class FontFamilyKind extends ValueKind {
    @Override
    String normalize(String text) {
        if (ConfigReader.isBlank(text))
            throw new IllegalArgumentException("a font family must not be blank");
        // The text is quoted without stripping, so surrounding spaces stay part of the name.
        return ConfigPathEditor.quote(text);
    }

    @Override
    <R> R dispatch(ConfigOptionSpec option, OptionVisitor<R> visitor) {
        return visitor.visitNumber(option);
    }
}
