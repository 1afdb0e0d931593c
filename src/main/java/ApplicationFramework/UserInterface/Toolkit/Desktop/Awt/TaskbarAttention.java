package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Taskbar;
import java.awt.Window;
import java.util.Objects;

/**
 * <p>
 * Attention for one AWT window through the {@code USER_ATTENTION_WINDOW} feature of the AWT
 * {@link Taskbar}.
 * </p>
 */
final class TaskbarAttention implements AttentionPlatform
{

	/** The AWT window that the attention belongs to. */
	private final Window window;
	/**
	 * The taskbar providing the attention, obtained when support is probed; {@code null} until a
	 * taskbar has been obtained.
	 */
	private Taskbar taskbar;


	/**
	 * Creates taskbar-based attention that belongs to the specified window.
	 *
	 * @param window The exact AWT window that must receive the attention.
	 */
	TaskbarAttention(final Window window)
	{
		super();
		this.window = window;
	}


	/**
	 * Tells whether the taskbar can request user attention for a window, obtaining the taskbar on
	 * the way.
	 *
	 * @return Whether the user attention can be requested.
	 */
	@Override
	public boolean isSupported()
	{
		// Tested first because Taskbar.getTaskbar throws UnsupportedOperationException on a
		// platform without a taskbar.
		if (!Taskbar.isTaskbarSupported())
			return false;
		try
		{
			// Kept for requestAttention. A later probe that returns false at the check above
			// leaves a taskbar from an earlier probe in place.
			this.taskbar = Taskbar.getTaskbar();
		}
		catch (final UnsupportedOperationException error)
		{
			return false;
		}
		return this.taskbar.isSupported(Taskbar.Feature.USER_ATTENTION_WINDOW);
	}


	/**
	 * Requests the attention of the user of the desktop for the window, through the taskbar
	 * obtained by {@link #isSupported()}.
	 */
	@Override
	public void requestAttention()
	{
		// Throws NullPointerException when no earlier isSupported call has obtained a taskbar.
		final Taskbar taskbarFacility = Objects.requireNonNull(this.taskbar, "taskbar");
		taskbarFacility.requestWindowUserAttention(this.window);
	}

}
