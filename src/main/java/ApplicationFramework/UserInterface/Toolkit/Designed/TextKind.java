package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;
import java.util.Map;

/**
 * The text kind: its value is a quoted literal or a text catalogue reference and
 * formats against the catalogues of the document that holds it.
 */
final class TextKind extends ValueType<TextValue>
{
    TextKind()
    {
        super( "text", 3, TextValue.class );
    }

    @Override
    TextValue unsetValue()
    {
        // An unset text is the empty literal.
        return TextValue.literal( "" );
    }

    @Override
    public String formatWith( TextValue value, Map<String, TextCatalogue> catalogues )
    {
        return value.resolve( catalogues );
    }

    @Override
    public String format( TextValue value )
    {
        // A catalogue text is written as text alias.KEY, a literal in quotes.
        return value instanceof KeyedText keyed ? "text " + keyed.key() : StringLiterals.quote( value.fallbackText() );
    }

    /** Either one quoted literal, or the word text followed by catalogue.KEY. */
    @Override
    public TextValue parse( PropertyValue value )
    {
        List<String> tokens = value.tokens();
        String first = tokens.getFirst();
        // The token still carries its quotes here, so a literal is recognized by its opening
        // quote.
        if ( tokens.size() == 1 && first.startsWith( "\"" ) )
        {
            return TextValue.literal( StringLiterals.unquote( first ) );
        }
        if ( tokens.size() == 2 && first.equals( "text" ) )
        {
            String path = tokens.get( 1 );
            int dot = path.indexOf( '.' );
            // dot > 0 requires a non-empty alias. The key is everything after the first dot, e.g.
            // "text main.menu.open" gives alias main and key menu.open.
            if ( dot > 0 )
            {
                return TextValue.keyed( path, path );
            }
        }
        throw new IllegalArgumentException( "expected a quoted literal or text catalogue.KEY" );
    }

    @Override
    public <R> R accept( ValueVisitor<R> visitor )
    {
        return visitor.visitText();
    }
}
