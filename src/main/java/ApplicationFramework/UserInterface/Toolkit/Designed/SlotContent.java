package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

/**
 * Java-owned slot content.
 */
public interface SlotContent {

	/**
	 * Returns a fresh control from the application.
	 *
	 * @return application-owned control
	 */
	BaseControl getContent();
}
