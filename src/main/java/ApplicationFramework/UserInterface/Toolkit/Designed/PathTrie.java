package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The branching structure of the path index: each step on a path leads to a child, and the part bindings
 * whose paths end at this step hang off it, keyed by part key.
 *
 */
final class PathTrie
	{
	/** The part bindings whose paths end at this node, keyed by part key. */
	final Map<String, PartBinding<?, ?>> leaves = new HashMap<>();

	/** The descendants, keyed by view key. */
	final Map<String, PathTrie> children = new HashMap<>();

	/**
	 * Walks the path from the current node, creating the nodes along the way, and returns the node of the
	 * destination.
	 *
	 * @param view the path of views from this node
	 * @return the node at the end of that path
	 */
	PathTrie nodeFor( List<ViewDeclaration> view )
		{
		// An empty path returns this node. Missing steps are created, so lookups also grow the
		// trie.
		PathTrie current = this;
		for ( ViewDeclaration step : view )
			{
			// Steps are matched by key only, so two views with the same key share one node.
			String key = step.key();
			PathTrie child = current.children.get( key );
			if ( child == null )
				{
				child = new PathTrie();
				current.children.put( key, child );
				}
			current = child;
			}
		return current;
		}
	}
