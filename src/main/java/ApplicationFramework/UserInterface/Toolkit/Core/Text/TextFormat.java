package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import java.util.Objects;

/**
 * A named text format, such as HTML or RTF, that a clipboard or a transfer
 * can carry alongside plain text.<br>
 *
 * @param mimeType    the MIME type that names the format
 * @param displayName the name shown to people
 */
public record TextFormat(String mimeType, String displayName) {

    public TextFormat {
        Objects.requireNonNull(mimeType, "mimeType");
        Objects.requireNonNull(displayName, "displayName");
    }

    /**
     * The name formats are told apart by: the MIME type.
     */
    public String name() {
        return this.mimeType;
    }

    /**
     * {@link #displayName()} under another name.
     */
    public String humanName() {
        return this.displayName;
    }
}
