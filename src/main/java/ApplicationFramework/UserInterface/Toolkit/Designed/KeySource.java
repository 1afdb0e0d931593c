package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;

/**
 * Turns the text a form writes for a key into the semantic identity the application
 * matches against.
 */
public interface KeySource
{
	/**
	 * Returns the identity for the given text.
	 */
	SemanticId semanticId(String gesture);

	/**
	 * Returns a source that combines this one with the given label.
	 */
	default KeySource withLabel(String gesture)
	{
		// Each call returns a new source that holds this one together with the label.
		return new OptionalCursor(this, gesture);
	}

	/**
	 * Returns the source for the nodes of a form placed at the node with the given key: their
	 * identities lie beneath that node's.
	 */
	default KeySource forNode(String key)
	{
		return withLabel(key);
	}

	/**
	 * Returns a source built from the given text.
	 */
	static KeySource literal(String gesture)
	{
		return new LiteralKeySource(gesture);
	}

	/**
	 * Returns a source that answers from the given semantic path.
	 */
	static KeySource ofPath(SemanticPath path)
	{
		return new SpanLookup(path);
	}

	/**
	 * Same as {@link #ofPath(SemanticPath)}.
	 */
	static KeySource of(SemanticPath path)
	{
		return ofPath(path);
	}
}
