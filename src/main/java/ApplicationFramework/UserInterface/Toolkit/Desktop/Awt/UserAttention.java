package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowAttentionOutcome;
import java.awt.Window;
import java.util.Objects;

/**
 * <p>
 * Decides whether the one AWT window needs the attention of the user of the desktop, and requests
 * it from the platform when the platform supports it.
 * </p>
 */
final class UserAttention
{

	/** No public constructor. */
	private UserAttention()
	{
		super();
	}


	/**
	 * Requests the attention of the user of the desktop for the specified AWT window.
	 *
	 * @param window The exact AWT window the user of the desktop should notice.
	 * @return The outcome.
	 */
	static WindowAttentionOutcome attentionFor(final Window window)
	{
		final Window target = Objects.requireNonNull(window, "window");
		// The window's focus and showing state are read here, before the platform is built.
		// TaskbarAttention touches no taskbar until isSupported is called.
		return attentionState(target.isFocused(), target.isShowing(), new TaskbarAttention(target));
	}


	/**
	 * Decides attention from an attention platform and the focus state of the target AWT window.
	 * A focused window already has the attention of the user. A window that is not showing is
	 * refused. Otherwise an environment advertising no user attention reports
	 * {@code UNSUPPORTED}, and a supporting one is asked to flag the window.
	 *
	 * @param focused Whether the target window holds the keyboard focus.
	 * @param showing Whether the target window is showing.
	 * @param platform The attention platform.
	 * @return The outcome.
	 * @throws IllegalStateException When the target window is neither showing nor focused.
	 */
	static WindowAttentionOutcome attentionState(final boolean focused, final boolean showing,
			final ApplicationFramework.UserInterface.Toolkit.Desktop.Awt.AttentionPlatform platform)
	{
		final ApplicationFramework.UserInterface.Toolkit.Desktop.Awt.AttentionPlatform attention = Objects.requireNonNull(platform, "platform");
		// Focus is tested before showing, so a focused window returns ALREADY_FOCUSED even when it
		// reports not showing, and the platform is never probed.
		if (focused)
			return WindowAttentionOutcome.ALREADY_FOCUSED;
		if (!showing)
			throw new IllegalStateException(
					"native user attention requires the exact AWT window to be showing");
		if (!attention.isSupported())
			return WindowAttentionOutcome.UNSUPPORTED;
		// isSupported must run first: TaskbarAttention obtains its taskbar there, and
		// requestAttention throws without it.
		attention.requestAttention();
		return WindowAttentionOutcome.REQUESTED;
	}

}
