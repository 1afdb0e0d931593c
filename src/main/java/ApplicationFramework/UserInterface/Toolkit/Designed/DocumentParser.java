/*
 * Reads the text of a designed form, either as a flat document or as a form that extends another
 * (a base reference), by recursive descent over a one-token lookahead. scanToken cuts the text
 * into tokens while `position`, `line` and `column` track the cursor; `token` always holds the
 * next unconsumed token, and advance hands it out and scans the one after. parseDocument reads the
 * header lines (designer version, document identity, an optional extends line, text catalogues,
 * contract), then either the change and after blocks of an extending form or an optional window
 * and one root node. Any syntax error becomes an exception at the token's source position. The
 * Encoding limits cap characters, nodes and nesting depth.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

final class DocumentParser
{
    private final String sourceName;
    private final String text;
    private final Encoding limits;
    private int position;
    private int line = 1;
    private int column = 1;
    /**
     * Counts every node and every change or after block in the whole document, so the maxNodes
     * limit applies to the total rather than to each level.
     */
    private int nodeCount;
    private Token token;
    /**
     * parseDocument overwrites this with the declared version before any body is read; parseBody
     * reads it to reject contract references below designer 3.
     */
    private int designerVersion = 3;

    DocumentParser( String file, String text, Encoding limits )
    {
        this.sourceName = Objects.requireNonNull( file, "file" );
        this.limits = Objects.requireNonNull( limits, "limits" );
        Objects.requireNonNull( text, "text" );
        // The limit is checked against the raw length, before line endings are normalized.
        if ( text.length() > limits.maxCharacters() )
        {
            throw new PropertyType( file, 1, 1 ).error( "document exceeds the character read limit" );
        }
        // "\r\n" must be replaced first; otherwise each CRLF would become two line breaks. After
        // this step the scanner treats '\n' as the only line break, which keeps line numbers
        // right.
        this.text = text.replace( "\r\n", "\n" ).replace( '\r', '\n' );
        // Primes the lookahead, so an unterminated literal at the very start of the text already
        // fails inside the constructor.
        this.token = scanToken();
    }

    Document readDocument()
    {
        // Only flat forms can be returned here; a form with an extends line gives a base
        // reference, which is reported as an issue with the code "extends".
        ParseResult result = parseDocument();
        BaseRef base = result.base();
        if ( base == null )
        {
            return result.document();
        }
        String reason = "extends form " + base.baseName()
            + "; read it with the forms it may extend (DesignedForms)";
        throw new DesignedException(
            new FormIssue( base.location(), "", "", "", "extends", reason ) );
    }

    /** Reads only the document identity from the head of a text; the rest stays unread. */
    static UUID readDocumentId( String file, String text, Encoding limits )
    {
        DocumentParser parser = new DocumentParser( file, text, limits );
        // Repeats the opening steps of parseDocument, then stops right after the UUID without
        // checking that the line ends, so any later content is never scanned.
        parser.skipNewlines();
        parser.expectWord( "designer" );
        parser.parseDesignerVersion( parser.readName() );
        parser.expectEndOfLine();
        parser.expectWord( "document" );
        return parser.readUuid( "invalid document UUID" );
    }

    /** Reads the base identity of a form that extends one, or empty for a flat form;
        the rest of the text stays unread. */
    static Optional<UUID> readBaseDocumentId( String file, String text, Encoding limits )
    {
        DocumentParser parser = new DocumentParser( file, text, limits );
        parser.skipNewlines();
        parser.expectWord( "designer" );
        int designer = parser.parseDesignerVersion( parser.readName() );
        parser.expectEndOfLine();
        parser.expectWord( "document" );
        parser.readUuid( "invalid document UUID" );
        parser.expectEndOfLine();
        // Tests only the lookahead; the keyword is consumed only once it is known to be present.
        if ( !parser.token.value().equals( "extends" ) )
        {
            return Optional.empty();
        }
        Token extendsToken = parser.advance();
        // The version is checked after extends is consumed, so the error points at the extends
        // keyword.
        if ( designer < 2 )
        {
            throw extendsToken.location().error(
                "extends needs designer 2: a form that extends another is written designer 2" );
        }
        return Optional.of( parser.readUuid( "invalid base document UUID" ) );
    }

    /** The whole form file. A form that extends another carries change and after
        blocks where its root would stand and yields a base reference instead of a
        document. */
    ParseResult parseDocument()
    {
        skipNewlines();
        // Taken before the keyword is consumed, so the document's location is where "designer"
        // stands.
        PropertyType designerLocation = this.token.location();
        expectWord( "designer" );
        int designerVersion = parseDesignerVersion( readName() );
        this.designerVersion = designerVersion;
        expectEndOfLine();
        expectWord( "document" );
        UUID documentId = readUuid( "invalid document UUID" );
        expectEndOfLine();
        UUID baseDocumentId = null;
        PropertyType baseLocation = null;
        if ( this.token.value().equals( "extends" ) )
        {
            Token extendsToken = advance();
            if ( designerVersion < 2 )
            {
                throw extendsToken.location().error(
                    "extends needs designer 2: a form that extends another is written designer 2" );
            }
            baseLocation = extendsToken.location();
            baseDocumentId = readUuid( "invalid base document UUID" );
            expectEndOfLine();
        }
        // Each "texts" line declares one catalogue alias. The alias must be a valid segment and
        // must not repeat, and the list keeps declaration order.
        List<String> textCatalogues = new ArrayList<>();
        Set<String> declared = new HashSet<>();
        while ( this.token.value().equals( "texts" ) )
        {
            advance();
            Token catalogue = readName();
            if ( !PropertyNameRules.isSegment( catalogue.value() ) )
            {
                throw catalogue.location().error( "invalid text catalogue alias" );
            }
            if ( !declared.add( catalogue.value() ) )
            {
                throw catalogue.location().error( "duplicate text catalogue " + catalogue.value() );
            }
            textCatalogues.add( catalogue.value() );
            expectEndOfLine();
        }
        // The contract is read for both kinds of form; for an extending form parseContract rejects
        // any value or event line.
        FormOptions options = parseContract(
            designerVersion, baseDocumentId != null, textCatalogues );
        if ( baseDocumentId != null )
        {
            // An extending form ends here, with a null document and no window or root of its own.
            BaseRef base = parseExtendingForm(
                documentId, baseDocumentId, baseLocation, textCatalogues, designerLocation );
            return new ParseResult( null, base );
        }
        Optional<FormNode> window = Optional.empty();
        if ( this.token.value().equals( "window" ) )
        {
            Token windowToken = advance();
            Token windowName = readName();
            // The window's name is followed by a body parsed at depth 0, so its child nodes start
            // at depth 1, the same depth as the root.
            expectWord( "{" );
            LinkedHashMap<String, PropertyValue> properties = new LinkedHashMap<>();
            ArrayList<FormNode> children = new ArrayList<>();
            parseBody( properties, children, 0 );
            // The window node has schema 1, the fixed key "window", an empty identity and is never
            // exported.
            window = Optional.of( new FormNode(
                windowName.value(), 1L, "window", "", false, properties, children,
                windowToken.location() ) );
            skipNewlines();
        }
        // The root starts at depth 1, so a root with no children already uses one level of
        // maxNesting.
        FormNode root = parseNode( 1 );
        skipNewlines();
        // The empty token marks the end of the text; any other token left after the root, such as
        // a second root, is an error.
        if ( !this.token.value().isEmpty() )
        {
            throw this.token.location().error( "expected end of document after the root node" );
        }
        Optional<FormRef> extended = Optional.empty();
        Document document = new Document(
            documentId, textCatalogues, window, root, designerLocation, extended, options );
        return new ParseResult( document, null );
    }

    private int parseDesignerVersion( Token version )
    {
        // Only the exact strings "1", "2" and "3" are accepted, so "2.0" falls through to the
        // checks below.
        if ( version.value().equals( "1" ) )
        {
            return 1;
        }
        if ( version.value().equals( "2" ) )
        {
            return 2;
        }
        if ( version.value().equals( "3" ) )
        {
            return 3;
        }
        // A well-formed number above 3, such as "4", gives a "newer-schema" issue telling the user
        // to open the form with a later version. Anything else is reported as unsupported.
        if ( PropertyNameRules.isCanonicalNumber( version.value() ) )
        {
            String reason = "designer " + version.value()
                + " was written by a newer version; this one reads up to designer 3."
                + " Open the form with that version or a later one.";
            throw new DesignedException( new FormIssue(
                version.location(), "", "", "", "newer-schema", reason ) );
        }
        throw version.location().error( "unsupported designer version " + version.value() );
    }

    /** The contract declarations between the text catalogues and the root: one value or
        event per line. A form that extends another may declare none. A default that
        names a text catalogue must name one the form declares. */
    private FormOptions parseContract(
        int designerVersion, boolean extendsForm, List<String> forms )
    {
        List<ContractValue<?>> values = new ArrayList<>();
        List<ContractEvent> events = new ArrayList<>();
        // Values and events share one namespace, so a value and an event cannot have the same
        // name.
        Set<String> names = new HashSet<>();
        while ( this.token.value().equals( "value" ) || this.token.value().equals( "event" ) )
        {
            Token keyword = advance();
            // This check runs before the version check, so an extending form always gets the
            // inheritance message, whatever its designer version.
            if ( extendsForm )
            {
                throw keyword.location().error(
                    "a form that extends another inherits the contract of the form it extends; "
                        + "list its values and events there" );
            }
            if ( designerVersion < 3 )
            {
                throw keyword.location().error( keyword.value()
                    + " needs designer 3: a form with a contract is written designer 3" );
            }
            Token name = readName();
            if ( !PropertyNameRules.isSegment( name.value() ) )
            {
                throw name.location().error( "invalid contract name" );
            }
            if ( !names.add( name.value() ) )
            {
                throw name.location().error( "duplicate contract name " + name.value() );
            }
            if ( keyword.value().equals( "event" ) )
            {
                events.add( new ContractEvent( name.value(), name.location() ) );
            }
            else
            {
                values.add( parseContractValue( name, forms ) );
            }
            expectEndOfLine();
        }
        // With no declarations the shared EMPTY options are returned instead of a new instance.
        if ( values.isEmpty() && events.isEmpty() )
        {
            return FormOptions.EMPTY;
        }
        return new FormOptions( values, events );
    }

    /** The kind word names the kind; an optional '=' introduces the default. */
    private ContractValue<?> parseContractValue( Token name, List<String> forms )
    {
        Token kind = readName();
        // A null type means the kind word is not known; the message lists the accepted kinds.
        ValueType<?> type = FormOptions.valueType( kind.value() );
        if ( type == null )
        {
            throw kind.location().error( "unknown value kind '" + kind.value()
                + "': a contract value is text, flag or integer" );
        }
        if ( !this.token.value().equals( "=" ) )
        {
            return FormOptions.contractValue( name.value(), type, name.location() );
        }
        advance();
        Token defaultToken = this.token;
        List<String> tokens = new ArrayList<>();
        // The default runs to the end of the line or of the text. For example, "value title text =
        // text main.TITLE" gives the tokens ["text", "main.TITLE"]. An unquoted brace or '='
        // cannot appear in a default.
        while ( !this.token.value().equals( "\n" ) && !this.token.value().isEmpty() )
        {
            Token value = advance();
            if ( !value.quoted() && ( value.value().equals( "{" )
                || value.value().equals( "}" ) || value.value().equals( "=" ) ) )
            {
                throw value.location().error( "invalid default value" );
            }
            tokens.add( value.value() );
        }
        if ( tokens.isEmpty() )
        {
            throw defaultToken.location().error( "missing default value" );
        }
        PropertyValue raw = new PropertyValue( tokens, defaultToken.location() );
        ContractValue<?> value = create( name, type, raw, defaultToken );
        // A default that refers to a catalogue text must use an alias declared on a texts line of
        // this form.
        if ( value.defaultValue() instanceof KeyedText catalogue
            && !forms.contains( catalogue.alias() ) )
        {
            throw defaultToken.location().error( "the default names text catalogue '"
                + catalogue.alias() + "', which this form does not declare" );
        }
        return value;
    }

    // Reports a default the kind rejects at the position of the default
    private static ContractValue<?> create(
        Token name, ValueType<?> type, PropertyValue defaultValue, Token defaultToken )
    {
        // Turns a rejection by FormOptions into a located error, so the user sees the position of
        // the default rather than that of the name.
        try
        {
            return FormOptions.contractValue( name.value(), type, defaultValue, name.location() );
        }
        catch ( IllegalArgumentException e )
        {
            throw defaultToken.location().error( e.getMessage() );
        }
    }

    private UUID readUuid( String error )
    {
        Token id = readName();
        try
        {
            // UUID.fromString failures become an error at the identity token, with the message the
            // caller passes in.
            return UUID.fromString( id.value() );
        }
        catch ( IllegalArgumentException e )
        {
            throw id.location().error( error );
        }
    }

    /** The body of a form that extends another: an optional window block, then only
        change and after blocks. */
    private BaseRef parseExtendingForm(
        UUID documentId,
        UUID baseDocumentId,
        PropertyType baseLocation,
        List<String> textCatalogues,
        PropertyType location )
    {
        Optional<WindowOverride> window = Optional.empty();
        if ( this.token.value().equals( "window" ) )
        {
            Token windowToken = advance();
            // The name before the brace may be left out
            Optional<String> controlType = Optional.empty();
            // An override may leave out the window's control type and open the brace directly.
            if ( !this.token.value().equals( "{" ) )
            {
                controlType = Optional.of( readName().value() );
            }
            expectWord( "{" );
            LinkedHashMap<String, PropertyValue> properties = new LinkedHashMap<>();
            ArrayList<FormNode> children = new ArrayList<>();
            parseBody( properties, children, 0 );
            window = Optional.of( new WindowOverride(
                controlType, properties, children, windowToken.location() ) );
            skipNewlines();
        }
        List<DesignBlock> blocks = new ArrayList<>();
        // Change blocks and after blocks keep separate identity sets, so the same node may get one
        // change block and one after block, but not two of either kind.
        Set<String> overriddenIds = new HashSet<>();
        Set<String> addedParentIds = new HashSet<>();
        // Blocks are read until the end of the text. Each block counts once against maxNodes, and
        // nodes inside after blocks are counted again by parseNode.
        while ( !this.token.value().isEmpty() )
        {
            this.nodeCount++;
            if ( this.nodeCount > this.limits.maxNodes() )
            {
                throw this.token.location().error( "document exceeds the node read limit" );
            }
            if ( this.token.value().equals( "change" ) )
            {
                blocks.add( parseChangeBlock( overriddenIds ) );
            }
            else if ( this.token.value().equals( "after" ) )
            {
                blocks.add( parseAfterBlock( addedParentIds ) );
            }
            else
            {
                throw this.token.location().error(
                    "expected a change or after block: a form that extends another has no root of its own" );
            }
            skipNewlines();
        }
        return new BaseRef(
            documentId, baseDocumentId, baseLocation, textCatalogues, window, blocks,
            location );
    }

    private SemanticRoleBase parseChangeBlock( Set<String> overriddenIds )
    {
        // Syntax: change type[@schema] #id [in type[@schema]] { properties }.
        Token keyword = advance();
        Token controlType = readControlType();
        long formSchemaVersion = readSchema();
        expectWord( "#" );
        Token id = readNodeId();
        Optional<ControlTarget> target = parseTarget();
        expectWord( "{" );
        LinkedHashMap<String, PropertyValue> properties = new LinkedHashMap<>();
        ArrayList<FormNode> children = new ArrayList<>();
        parseBody( properties, children, 0 );
        // The body is parsed in full first, so a child node is reported at its own position rather
        // than at the keyword.
        if ( !children.isEmpty() )
        {
            throw children.getFirst().location().error(
                "a change block holds property values; add controls in an after block" );
        }
        // The duplicate check comes after the body, so a repeated identity is reported only once
        // its block has parsed cleanly.
        if ( !overriddenIds.add( id.value() ) )
        {
            throw id.location().error( "duplicate change block for #" + id.value() );
        }
        return new SemanticRoleBase(
            controlType.value(), formSchemaVersion, id.value(), target, properties, keyword.location() );
    }

    private AfterBlock parseAfterBlock( Set<String> addedParentIds )
    {
        // Syntax: after #id [in type[@schema]] { nodes }. Unlike a change block, it has no control
        // type of its own.
        Token keyword = advance();
        expectWord( "#" );
        Token id = readNodeId();
        Optional<ControlTarget> target = parseTarget();
        expectWord( "{" );
        LinkedHashMap<String, PropertyValue> properties = new LinkedHashMap<>();
        ArrayList<FormNode> children = new ArrayList<>();
        parseBody( properties, children, 0 );
        if ( !properties.isEmpty() )
        {
            // The properties map keeps insertion order, so the error points at the first property
            // written in the block.
            throw properties.values().iterator().next().location().error(
                "an after block holds controls; set property values in a change block" );
        }
        if ( !addedParentIds.add( id.value() ) )
        {
            throw id.location().error( "duplicate after block for #" + id.value() );
        }
        return new AfterBlock( id.value(), target, children, keyword.location() );
    }

    /** An optional "in" clause before the block's opening brace names the control the
        block applies to. */
    private Optional<ControlTarget> parseTarget()
    {
        if ( !this.token.value().equals( "in" ) )
        {
            return Optional.empty();
        }
        advance();
        // The target takes the same type and optional @schema form as a node head.
        Token controlType = readControlType();
        long formSchemaVersion = readSchema();
        return Optional.of( new ControlTarget( controlType.value(), formSchemaVersion, true ) );
    }

    private Token readControlType()
    {
        Token controlType = readName();
        if ( !PropertyNameRules.isKebab( controlType.value() ) )
        {
            throw controlType.location().error( "invalid control type tag" );
        }
        return controlType;
    }

    /** The schema version written after the control type as '@' and a positive integer;
        no marker reads as version 1. */
    private long readSchema()
    {
        // No '@' marker means schema 1. "@2" gives 2, while "@0", "@-1" and "@x" are all rejected
        // with the same message.
        if ( !this.token.value().equals( "@" ) )
        {
            return 1;
        }
        advance();
        Token version = readName();
        long result;
        try
        {
            result = Long.parseLong( version.value() );
        }
        catch ( NumberFormatException e )
        {
            throw version.location().error( "schema must be a positive integer" );
        }
        if ( result < 1 )
        {
            throw version.location().error( "schema must be a positive integer" );
        }
        return result;
    }

    private Token readNodeId()
    {
        Token id = readName();
        // The identity is checked by shape only; whether it is unique within the document is not
        // checked here.
        if ( !PropertyNameRules.isShortId( id.value() ) )
        {
            throw id.location().error(
                "node identity must have 12 lower-case Crockford base32 characters" );
        }
        return id;
    }

    private FormNode parseNode( int depth )
    {
        // Nesting is checked before the node is counted, so a document that is too deep fails on
        // depth even if it is also over the node limit.
        if ( depth > this.limits.maxNesting() )
        {
            throw this.token.location().error( "document exceeds the nesting read limit" );
        }
        this.nodeCount++;
        if ( this.nodeCount > this.limits.maxNodes() )
        {
            throw this.token.location().error( "document exceeds the node read limit" );
        }
        Token controlType = readControlType();
        long formSchemaVersion = readSchema();
        // The key must be dotted names that start in lower case; the window alone uses the fixed
        // key "window", set by the caller.
        Token key = readName();
        if ( !PropertyNameRules.isDotted( key.value() ) )
        {
            throw key.location().error( "node key must contain dot-separated lower-case-starting names" );
        }
        expectWord( "#" );
        Token id = readNodeId();
        boolean exported = this.token.value().equals( "exported" );
        if ( exported )
        {
            advance();
        }
        expectWord( "{" );
        LinkedHashMap<String, PropertyValue> properties = new LinkedHashMap<>();
        ArrayList<FormNode> children = new ArrayList<>();
        parseBody( properties, children, depth );
        // The node's location is that of its control type token, the first token of the node.
        return new FormNode(
            controlType.value(), formSchemaVersion, key.value(), id.value(), exported,
            properties, children, controlType.location() );
    }

    private void parseBody( LinkedHashMap<String, PropertyValue> properties, List<FormNode> children, int depth )
    {
        skipNewlines();
        // The loop ends at '}', which expectWord consumes last; reaching the end of the text first
        // means a brace is missing.
        while ( !this.token.value().equals( "}" ) )
        {
            if ( this.token.value().isEmpty() )
            {
                throw this.token.location().error( "missing closing brace" );
            }
            // Saved before advance, while the cursor sits just past `current`. This lets the
            // scanner step back one token if `current` turns out to start a child node.
            int checkpointPosition = this.position;
            int checkpointLine = this.line;
            int checkpointColumn = this.column;
            Token current = advance();
            // One token of lookahead cannot tell "name = value" from "type ... {", so the token
            // after `current` decides which it is.
            if ( this.token.value().equals( "=" ) )
            {
                advance();
                // A property name must be unquoted and made of hyphenated dotted segments;
                // "label.text-size" is one example.
                if ( current.quoted() || !PropertyNameRules.isHyphenatedDotted( current.value() ) )
                {
                    throw current.location().error( "invalid property name" );
                }
                List<String> tokens = new ArrayList<>();
                // A value ends at a line break, at '}' or at the end of the text. So "{ a = 1 }"
                // on one line works: the '}' ends the value and then closes the body.
                while ( !this.token.value().equals( "\n" )
                    && !this.token.value().equals( "}" ) && !this.token.value().isEmpty() )
                {
                    Token value = advance();
                    if ( !value.quoted() && ( value.value().equals( "{" ) || value.value().equals( "=" ) ) )
                    {
                        throw value.location().error( "invalid property value" );
                    }
                    tokens.add( value.value() );
                }
                if ( tokens.isEmpty() )
                {
                    throw current.location().error( "missing property value" );
                }
                PropertyValue value = new PropertyValue( tokens, current.location() );
                // A property that names a contract value needs designer 3
                if ( FormOptions.referenceOf( value ).isPresent()
                    && this.designerVersion < 3 )
                {
                    throw current.location().error(
                        "value needs designer 3: a form whose properties name contract values is written "
                            + "designer 3" );
                }
                if ( properties.putIfAbsent( current.value(), value ) != null )
                {
                    throw current.location().error( "duplicate property " + current.value() );
                }
            }
            else
            {
                // Rewinds the cursor and restores `current` as the lookahead, so parseNode reads
                // the node head from its first token. The token scanned after `current` is scanned
                // again.
                this.position = checkpointPosition;
                this.line = checkpointLine;
                this.column = checkpointColumn;
                this.token = current;
                children.add( parseNode( depth + 1 ) );
            }
            skipNewlines();
        }
        expectWord( "}" );
    }

    /**
     * Splits a standalone value text into tokens using the same scanner. Line and column restart
     * at 1 for the payload, and only the source name of `location` is used. Unlike parseBody, an
     * unquoted line break or '}' is rejected here too.
     */
    static List<String> parsePropertyValues( String payload, PropertyType location )
    {
        DocumentParser parser = new DocumentParser(
            location.sourceName(), payload, Encoding.DEFAULT );
        List<String> result = new ArrayList<>();
        while ( !parser.token.value().isEmpty() )
        {
            Token value = parser.advance();
            boolean unquoted = value.value().equals( "\n" )
                || value.value().equals( "{" ) || value.value().equals( "}" )
                || value.value().equals( "=" );
            if ( !value.quoted() && unquoted )
            {
                throw value.location().error( "invalid property value" );
            }
            result.add( value.value() );
        }
        // An empty or blank payload is reported at the end-of-text token of the payload.
        if ( result.isEmpty() )
        {
            throw parser.token.location().error( "missing property value" );
        }
        return result;
    }

    private void expectEndOfLine()
    {
        // Accepts the end of the text as well as a line break, then skips any blank lines after
        // it.
        if ( !this.token.value().equals( "\n" ) && !this.token.value().isEmpty() )
        {
            throw this.token.location().error( "expected end of line" );
        }
        skipNewlines();
    }

    private void skipNewlines()
    {
        while ( this.token.value().equals( "\n" ) )
        {
            advance();
        }
    }

    private void expectWord( String value )
    {
        // A quoted token never matches, so a quoted brace or keyword cannot stand in for the real
        // one.
        if ( this.token.quoted() || !this.token.value().equals( value ) )
        {
            throw this.token.location().error( "expected '" + value + "'" );
        }
        advance();
    }

    private Token readName()
    {
        // Rejects quoted tokens, the end of the text and single delimiter tokens. Every structural
        // word and identifier is read through this method.
        if ( this.token.quoted() || this.token.value().isEmpty() || "\n{}=@#".contains( this.token.value() ) )
        {
            throw this.token.location().error( "expected a name or value" );
        }
        return advance();
    }

    private Token advance()
    {
        // Returns the token that was looked ahead and scans the next one. This is the only place,
        // apart from the rewind in parseBody, where the lookahead changes.
        Token result = this.token;
        this.token = scanToken();
        return result;
    }

    private Token scanToken()
    {
        // Only spaces and tabs are skipped, because line breaks are tokens that end properties and
        // header lines.
        while ( this.position < this.text.length()
            && ( this.text.charAt( this.position ) == ' ' || this.text.charAt( this.position ) == '\t' ) )
        {
            advanceChar();
        }
        // The location is taken after the whitespace is skipped, so it marks the first character
        // of the token.
        PropertyType location = new PropertyType( this.sourceName, this.line, this.column );
        if ( this.position == this.text.length() )
        {
            // The end of the text is the empty unquoted token; every loop stops on an empty value.
            return new Token( "", false, location );
        }
        int start = this.position;
        char first = this.text.charAt( this.position );
        advanceChar();
        if ( first == '"' )
        {
            // A backslash escapes the next character, so in "a\\" the second backslash clears the
            // flag and the final quote closes the literal.
            boolean escaped = false;
            while ( this.position < this.text.length() )
            {
                char current = this.text.charAt( this.position );
                if ( current == '\n' )
                {
                    throw location.error( "literal must end on the same line" );
                }
                advanceChar();
                if ( current == '"' && !escaped )
                {
                    String literal = this.text.substring( start, this.position );
                    try
                    {
                        // The literal is read and written out again, so tokens in the same form
                        // compare equal whatever escapes they were written with; a bad escape
                        // becomes a located error.
                        return new Token(
                            StringLiterals.quote( StringLiterals.unquote( literal ) ),
                            true, location );
                    }
                    catch ( IllegalArgumentException e )
                    {
                        throw location.error( e.getMessage() );
                    }
                }
                escaped = current == '\\' && !escaped;
            }
            throw location.error( "unterminated literal" );
        }
        // A line break and each of { } = @ # are single-character tokens, even when nothing
        // separates them from a word.
        if ( "\n{}=@#".indexOf( first ) >= 0 )
        {
            String value = this.text.substring( start, this.position );
            return new Token( value, false, location );
        }
        // A word runs until whitespace, a delimiter or a quote, so "label@2" scans as "label",
        // "@", "2" and "a.b=1" as "a.b", "=", "1".
        while ( this.position < this.text.length() && " \t\n{}=@#\"".indexOf( this.text.charAt( this.position ) ) < 0 )
        {
            advanceChar();
        }
        String value = this.text.substring( start, this.position );
        return new Token( value, false, location );
    }

    private void advanceChar()
    {
        // Columns count chars, and a tab moves the column by one; a line break starts the next
        // line at column 1.
        if ( this.text.charAt( this.position++ ) == '\n' )
        {
            this.line++;
            this.column = 1;
        }
        else
        {
            this.column++;
        }
    }
}
