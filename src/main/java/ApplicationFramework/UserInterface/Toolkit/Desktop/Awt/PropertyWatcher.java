package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * Listens to desktop properties of the AWT toolkit and raises a signal on the event dispatch
 * thread when any of them changes. Changes that arrive before the signal has been raised are
 * folded into one.
 * </p>
 */
final class PropertyWatcher implements PropertyChangeListener
{

	/**
	 * The desktop properties of Windows to watch.
	 */
	static final List<String> WINDOWS_PROPERTIES = List.of("win.highContrast.on", "win.frame.backgroundColor", "win.frame.textColor", "win.item.hotTrackedColor", "win.text.grayedTextColor", "win.item.highlightColor", "win.item.highlightTextColor", "win.button.textColor", "win.3d.backgroundColor");

	/**
	 * The desktop properties of GNOME to watch.
	 */
	static final List<String> GNOME_PROPERTIES = List.of("gnome.Net/ThemeName", "gnome.Gtk/EnableAnimations", "gnome.Gdk/UnscaledDPI", "gnome.Gtk/OverlayScrolling");

	/** The signal raised on a change. */
	private final Signal signal;

	/**
	 * Whether raising the signal has been scheduled and not yet run.
	 */
	private final AtomicBoolean pending = new AtomicBoolean();

	/** The task that raises the signal on the event dispatch thread. */
	private final Runnable notifier = new DispatchTask(this);


	/**
	 * Creates a watcher that raises the given signal.
	 *
	 * @param signal The signal.
	 */
	PropertyWatcher(final Signal signal)
	{
		super();
		this.signal = Objects.requireNonNull(signal, "signal");
	}


	/**
	 * Registers a watcher of the given desktop properties with the default toolkit.
	 *
	 * @param signal The signal to raise when a property changes.
	 * @param properties The names of the desktop properties.
	 */
	static void watchProperties(final Signal signal, final List<String> properties)
	{
		final Signal validSignal = Objects.requireNonNull(signal, "signal");
		// One watcher serves every property, so changes to several of them fold into a single
		// signal. Each call registers a new watcher, and none is removed here.
		final PropertyWatcher watcher = new PropertyWatcher(validSignal);
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		// A null list throws NullPointerException here. Each name is registered as its own
		// listener.
		for (final String name : properties)
			toolkit.addPropertyChangeListener(name, watcher);
	}


	/**
	 * Schedules raising the signal, unless it is already scheduled.
	 *
	 * @param event The change.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent event)
	{
		// Only the first change since the last dispatch schedules a run, from whatever thread
		// reports it.
		if (this.pending.compareAndSet(false, true))
			EventQueue.invokeLater(this.notifier);
	}


	/**
	 * Clears the pending state and raises the signal.
	 */
	final void dispatch()
	{
		// Cleared before the signal is raised, so a change during the signal schedules another run
		// instead of being lost.
		this.pending.set(false);
		this.signal.signal();
	}

}
