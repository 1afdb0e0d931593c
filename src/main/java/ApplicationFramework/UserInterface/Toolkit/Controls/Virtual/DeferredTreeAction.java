package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.KeyMapperBase;

/** Base for tree table actions; {@code isLocked} defaults to true. */
abstract class DeferredTreeAction extends KeyMapperBase {
	/**
	 * The Set actions shown override this to return true unless their run changed the value.
	 */
	@Override protected boolean isLocked() { return true; }
}
