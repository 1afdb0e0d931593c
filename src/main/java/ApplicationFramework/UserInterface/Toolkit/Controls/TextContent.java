package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * The held text of a content-bearing control: a {@link TextSource} paired
 * with its flattened plain-text mirror.
 *
 * <p>Replacing the text with the same source instance whose plain text is
 * unchanged is a no-op; any other replacement invalidates
 * {@link InvalidationKind#PAINT} and {@link InvalidationKind#SEMANTICS}.
 */
final class TextContent
{
    /**
     * This shared empty source and the empty mirror below start out consistent with each other.
     */
    static final TextSource EMPTY = TextSource.of("");
    
    private TextSource text = EMPTY;
    private String plainText = "";
    
    /**
     * Gets the held text source.
     *
     * @return the text source
     */
    TextSource getContent()
    {
        return this.text;
    }
    
    /**
     * Gets the flattened plain text of the held source.
     *
     * @return the plain text
     */
    String getPlainText()
    {
        return this.plainText;
    }
    
    /**
     * Tests whether the held plain text is empty.
     *
     * @return {@code true} when there is no plain text
     */
    boolean isEmpty()
    {
        return this.plainText.isEmpty();
    }
    
    /**
     * Compares the held plain text with {@code value}.
     *
     * @param value the incoming value
     * @return the empty string when the held plain text equals {@code value},
     *         and otherwise the held plain text
     */
    String resolveText(String value)
    {
        // When the held text is empty, the result is the empty string whatever value is given.
        return this.plainText.equals(value) ? "" : this.plainText;
    }
    
    /**
     * Replaces the held content.
     *
     * <p>Nothing changes when {@code newContent} is the held source and its
     * flattened plain text equals the held mirror. Otherwise the source and
     * the mirror take the new value, and the effect is
     * {@link InvalidationKind#PAINT} and {@link InvalidationKind#SEMANTICS}.
     *
     * @param newContent the replacing text
     * @return the effect of the replacement
     */
    Outcome setContent(TextSource newContent)
    {
        Objects.requireNonNull(newContent, "value");
        
        // The text is flattened before the identity check. This way a reused source instance whose
        // text has changed still counts as a change. A different instance with equal text also
        // counts as a change.
        var plain = toPlainString(newContent);
        if (this.text == newContent && plain.equals(this.plainText))
            return Outcome.UNCHANGED;
        
        this.text = newContent;
        this.plainText = plain;
        
        return Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }
    
    /**
     * Creates an action that replaces the held content.
     */
    ControlAction replaceAction(TextSource newContent)
    {
        // Null is rejected when the action is created, not later when it runs.
        Objects.requireNonNull(newContent, "value");
        
        return new TextReplaceAction(this, newContent);
    }
    
    private static String toPlainString(TextSource source)
    {
        // Each call uses a new builder. The string copies only the written range from offset to
        // offset plus length.
        var builder = new TextBuilder();
        source.writeTo(builder);
        
        var buffer = builder.getBuffer();
        var offset = builder.offset();
        var length = builder.length();
        
        return new String(buffer, offset, length);
    }
    
}
