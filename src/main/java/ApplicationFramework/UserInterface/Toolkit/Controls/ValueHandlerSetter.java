package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/**
 * A write that installs a new change handler on a time selector when applied.
 */
final class ValueHandlerSetter extends KeyMapperBase
{
	/**
	 * The selector whose handler is set.
	 */
	private final TimeSelector selector;

	/**
	 * The new handler.
	 */
	private final TimeChangeHandler handler;

	/**
	 * Whether this write changed the selector's handler.
	 */
	private boolean applied;

	/**
	 * Constructs the write setting {@code targetSelector}'s handler.
	 *
	 * @param targetSelector the target selector.
	 * @param valueHandler the value handler.
	 */
	ValueHandlerSetter(final TimeSelector targetSelector, final TimeChangeHandler valueHandler)
	{
		super();
		selector = targetSelector;
		handler = valueHandler;
	}

	@Override
	public Outcome computeResult()
	{
		// Handlers are compared by identity: reinstalling the same handler changes nothing and
		// leaves applied false.
		if (selector.handler == handler)
		{
			return Outcome.NONE;
		}

		selector.handler = handler;
		applied = true;
		// A handler swap needs no repaint, so the outcome is NONE either way.
		return Outcome.NONE;
	}

	@Override
	public boolean isLocked()
	{
		// The write stays locked until it has actually replaced the handler.
		return !applied;
	}

}
