/*
 * Implements the AWT desktop window backend by building an event-queue scheduler, a text layout
 * engine and two clipboards, then handing the first three to one PlatformLoop that every window
 * created here shares. Window creation validates its arguments, loads the window icons, builds an
 * AwtWindowPeer around a PageRenderer, and flushes the loaded icons if construction throws. Owned
 * windows must name an owner peer that this same toolkit created and that is not yet disposed. A
 * one-shot flag lets text-shaping warm-up be submitted at most once per toolkit.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderExporter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferSource;
import ApplicationFramework.UserInterface.Toolkit.Desktop.FileSystemView;
import ApplicationFramework.UserInterface.Toolkit.Desktop.ModalRegistry;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PathTrasher;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PlatformLoop;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PngWindowIcon;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TransferFactory;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PlatformWindowBackend;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowDefinition;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeerListener;
import ApplicationFramework.UserInterface.Toolkit.Desktop.WindowPeer;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The public AWT implementation of the desktop window backend. It assembles the scheduler, text
 * measurer, clipboards and window loop used by the AWT window peers.
 */
public final class AwtToolkit implements PlatformWindowBackend
{
	private final EventQueueScheduler scheduler;
	private final TextLayoutEngine textMeasurer;
	private final TextClipboard textClipboard;
	/**
	 * Null only in the constructors that take injected services; getTransferService then falls
	 * back to the interface's default service instead of a SystemClipboard.
	 */
	private final TransferSource transferHandler;
	private final TransferFactory transferFactory = new ScaledSnapshotRenderer();
	private final PlatformLoop loop;
	private final PathTrasher pathTrasher = new DefaultDialogProvider();
	/**
	 * Flipped once by shapeText and never cleared, so it also stays set after a failed attempt.
	 */
	private final AtomicBoolean warmupScheduled = new AtomicBoolean();

	/** Creates the AWT backend with its default services. */
	public AwtToolkit()
	{
		scheduler = new EventQueueScheduler();
		textMeasurer = new TextLayoutEngine();
		textClipboard = new AwtClipboard();
		transferHandler = new SystemClipboard();
		// The loop gets the same scheduler, measurer and clipboard instances the fields hold, so
		// peers and loop share one text measurer.
		loop = new PlatformLoop(scheduler, textMeasurer, textClipboard);
	}

	/** Creates the AWT backend using the given application modality domain. */
	AwtToolkit(final ModalRegistry modalityDomain)
	{
		// The domain is checked before any service is constructed, so a null domain fails without
		// creating a scheduler or clipboard.
		final var domain = Objects.requireNonNull(modalityDomain,
				"applicationModalityDomain");
		scheduler = new EventQueueScheduler();
		textMeasurer = new TextLayoutEngine();
		textClipboard = new AwtClipboard();
		transferHandler = new SystemClipboard();
		loop = new PlatformLoop(scheduler, textMeasurer,
				textClipboard, domain);
	}

	AwtToolkit(final EventQueueScheduler scheduler, final TextLayoutEngine textMeasurer,
			final TextClipboard textClipboard)
	{
		this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
		this.textMeasurer = Objects.requireNonNull(textMeasurer, "textMeasurer");
		this.textClipboard = Objects.requireNonNull(textClipboard, "textClipboard");
		// Leaving this null makes getTransferService return the interface default rather than a
		// system clipboard.
		this.transferHandler = null;
		this.loop = new PlatformLoop(
				this.scheduler, this.textMeasurer, this.textClipboard);
	}

	AwtToolkit(final EventQueueScheduler scheduler, final TextLayoutEngine textMeasurer,
			final TextClipboard textClipboard, final ModalRegistry modalityDomain)
	{
		this.scheduler = Objects.requireNonNull(scheduler, "scheduler");
		this.textMeasurer = Objects.requireNonNull(textMeasurer, "textMeasurer");
		this.textClipboard = Objects.requireNonNull(textClipboard, "textClipboard");
		this.transferHandler = null;
		final var domain = Objects.requireNonNull(modalityDomain,
				"applicationModalityDomain");
		this.loop = new PlatformLoop(this.scheduler,
				this.textMeasurer, this.textClipboard, domain);
	}

	@Override public PlatformLoop getLoop() { return loop; }

	@Override public TransferFactory getTransferFactory() { return transferFactory; }

	@Override public TransferSource getTransferService()
	{
		// A null handler means one of the service-injecting constructors was used.
		return transferHandler == null ? PlatformWindowBackend.super.getTransferService()
				: transferHandler;
	}

	/**
	 * Submits one background shaping task for the theme's body font and returns true only when
	 * that submission succeeded. Once any call has claimed the flag, every later call returns
	 * false without touching content or listener.
	 */
	boolean shapeText(final WindowContent content, final WindowPeerListener listener)
	{
		// The compare-and-set makes only the first caller proceed, even when several threads call
		// at once.
		if (!warmupScheduled.compareAndSet(false, true)) return false;
		try {
			final var bodyFont = content.getSkinSource().getTheme()
					.get(ThemeTokens.bodyFont);
			content.getCurrentState().submitTask(
					new TextShapingWarmup(textMeasurer, bodyFont),
					new ShapingCallback(listener));
			return true;
		} catch (final RuntimeException failure) {
			// A runtime failure while reading the theme or submitting the task is reported under
			// this key and does not propagate; the flag remains set, so no retry happens.
			listener.onError("awt-text.shaping-preparation", failure);
			return false;
		}
	}

	/** Reads the desktop's hidden-file preference on every call. */
	@Override
	public FileSystemView getFileSystemView()
	{
		// The hidden-file preference is read from the default AWT toolkit each call, so a changed
		// desktop setting is seen by the next view.
		return KnownFolders.collectFolders(Toolkit.getDefaultToolkit()
				.getDesktopProperty("awt.file.showHiddenFiles"));
	}

	@Override public PathTrasher getPathTrasher() { return pathTrasher; }

	/**
	 * Each call returns a new exporter instance.
	 */
	@Override public RenderExporter getRenderExporter() { return new DocumentExporter(); }

	@Override
	public WindowPeer createWindow(final WindowDefinition specification,
			final WindowContent content, final WindowPeerListener listener)
	{
		// Delegates with no application icon, so only the definition's own window icons are
		// loaded.
		return createWindow(specification, content, listener, Optional.empty());
	}

	@Override
	public WindowPeer createWindow(final WindowDefinition specification,
			final WindowContent content, final WindowPeerListener listener,
			final Optional<PngWindowIcon> applicationIcon)
	{
		final var definition = Objects.requireNonNull(specification, "specification");
		final var session = Objects.requireNonNull(content, "windowContent");
		final var events = Objects.requireNonNull(listener, "listener");
		final var executableIcon = Objects.requireNonNull(applicationIcon, "applicationIcon");
		final String title = definition.title();
		final var sizeConstraints = definition.sizeConstraints();
		final var sizePolicy = definition.initialSizePolicy();
		final var placement = definition.initialPlacement();
		final var modality = definition.modality();
		final boolean fileDrop = definition.hasFileDropHandler();
		final boolean focus = definition.hasFocusHandler();
		final boolean visible = definition.isVisibleOnOpen();
		final var systemTarget = definition.applicationMenuPlacement();
		// Icons are loaded before the peer exists, so on failure they are released here rather
		// than by the peer.
		final var icons = IconLoader.loadIcons(definition.windowIcons(), executableIcon);
		final var frameIcons = icons.frameIcons();
		final var renderer = new PageRenderer(textMeasurer);
		final AwtWindowPeer peer;
		// Catching Throwable covers errors as well as exceptions; the failure is rethrown
		// unchanged after the icons are flushed.
		try {
			peer = AwtWindowPeer.create(this, title, session, renderer,
					sizeConstraints, sizePolicy, placement, modality, fileDrop, focus,
					visible, systemTarget, frameIcons, events);
		} catch (final Throwable failure) {
			// Release the loaded icons when the peer could not be created.
			IconLoader.flushIcons(icons);
			throw failure;
		}

		// The taskbar icon is handled only after the peer exists, so an icon that was applied can
		// be tied to the peer's lifetime.
		final var taskbarReference = icons.taskbarIcon();
		if (taskbarReference.isPresent())
		{
			final Image taskbarIcon = taskbarReference.orElseThrow();
			// If the listener-aware setter succeeds the peer retains the image; otherwise it is
			// flushed at once so no loaded image is left unowned.
			if (IconLoader.setTaskbarIconWithListener(taskbarIcon, events))
			{
				peer.retainIcon(taskbarIcon);
			}
			else IconLoader.flushImage(taskbarIcon);
		}
		return peer;
	}

	@Override
	public WindowPeer reparentWindow(final WindowPeer owner, final WindowDefinition specification,
			final WindowContent content, final WindowPeerListener listener)
	{
		// The owner's null check and type check come before the specification, content and
		// listener checks, so a null owner fails first.
		if (Objects.requireNonNull(owner, "owner") instanceof AwtWindowPeer ownerPeer)
		{
			if (!ownerPeer.isOwnedBy(this))
				throw new IllegalArgumentException(
						"an AWT owned window requires an owner peer from the same backend");
			if (ownerPeer.isDisposed())
				throw new IllegalStateException(
						"an AWT owned window cannot use a disposing or disposed owner peer");
			final var definition = Objects.requireNonNull(specification, "specification");
			final var session = Objects.requireNonNull(content, "windowContent");
			final var events = Objects.requireNonNull(listener, "listener");
			final String title = definition.title();
			final var sizeConstraints = definition.sizeConstraints();
			final var sizePolicy = definition.initialSizePolicy();
			final var placement = definition.initialPlacement();
			final var modality = definition.modality();
			final boolean fileDrop = definition.hasFileDropHandler();
			final boolean focus = definition.hasFocusHandler();
			// Owned windows never receive an application icon or a taskbar icon, and visibility
			// and menu placement are not passed to the peer.
			final var icons = IconLoader.loadIcons(definition.windowIcons(), Optional.empty());
			final var frameIcons = icons.frameIcons();
			final var renderer = new PageRenderer(textMeasurer);
			try {
				return AwtWindowPeer.createOwned(this, ownerPeer, title, session, renderer,
						sizeConstraints, sizePolicy, placement, modality, fileDrop, focus,
						frameIcons, events);
			} catch (final Throwable failure) {
				IconLoader.flushIcons(icons);
				throw failure;
			}
		}
		// Reached for any owner peer that is not an AwtWindowPeer.
		throw new IllegalArgumentException(
				"an AWT owned window requires an AWT owner peer");
	}
}
