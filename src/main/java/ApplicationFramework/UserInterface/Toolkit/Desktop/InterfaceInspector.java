package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSplitPane;
import ApplicationFramework.UserInterface.Toolkit.Controls.Inspection;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollText;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitPaneBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Accessibility.ReleaseHandle;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/// The interface inspector: a window that shows, as text, a summary, the
/// control hierarchy and the recent frames of the window it was opened for.
/// A refresh asked for while an inspection is running is remembered, and
/// the running inspection is followed by exactly one more.
public final class InterfaceInspector {

    /// The prefix of every key and identity the inspector uses.
    private static final String KEY_PREFIX = "toolkit.interfaceInspector.";

    /// The keys of the inspector's views.
    public static final SemanticId SUMMARY_KEY = SemanticId.of(KEY_PREFIX + "summary");
    public static final SemanticId HIERARCHY_KEY = SemanticId.of(KEY_PREFIX + "hierarchy");
    public static final SemanticId FRAMES_KEY = SemanticId.of(KEY_PREFIX + "frames");

    private static final SemanticId SPLIT_KEY = SemanticId.of(KEY_PREFIX + "split");
    private static final SemanticId APPLICATION_KEY = SemanticId.of(KEY_PREFIX + "application");

    private static final String TITLE = "Interface inspector";

    private static final String INSPECTING_TEXT = "Inspecting\u2026";

    private static final int INITIAL_X = 480;
    private static final int INITIAL_Y = 320;
    private static final int INITIAL_WIDTH = 1080;
    private static final int INITIAL_HEIGHT = 680;
    private static final int SPLIT_POSITION = 620;
    private static final int SPLIT_GAP = 16;

    private final Window2 window;
    private final TextLabel summaryView;
    private final ScrollText hierarchyView;
    private final ScrollText framesView;
    /**
     * Guards refreshing, refreshPending, closed and subscription. The status, the text fields and
     * the views are touched outside it.
     */
    private final Object lock = new Object();

    private boolean refreshing;
    /**
     * Keeps at most one pending refresh: any number of requests made during a running inspection
     * collapse into one more.
     */
    private boolean refreshPending;
    private boolean closed;
    private ReleaseHandle subscription;
    /**
     * Starts equal to the label's initial text, so setStatus skips an identical first update.
     */
    private String status = INSPECTING_TEXT;
    private String hierarchyText = "";
    private String framesText = "";

    private InterfaceInspector(Window2 window) {
        this.window = window;
        summaryView = new TextLabel(SUMMARY_KEY, "Summary", INSPECTING_TEXT);
        TextSource emptyText = TextSource.of("");
        hierarchyView = new ScrollText(HIERARCHY_KEY, "Hierarchy", emptyText);
        framesView = new ScrollText(FRAMES_KEY, "Frames", emptyText);
    }

    /// Opens an interface inspector for a window.
    /// The returned future is the one of the inspector's window.
    ///
    /// @throws IllegalArgumentException if the window is itself the
    ///                                  inspector of its owner
    public static UiFuture<Window2> open(Window2 inspected) {
        Window2 subject = Objects.requireNonNull(inspected, "window");
        Optional<Window2> owner = subject.owner();
        // Refuses a window whose id is the inspector id derived from its own owner.
        if (owner.isPresent() && subject.id().equals(inspectorIdFor(owner.get()))) {
            throw new IllegalArgumentException(
                    "an interface inspector does not inspect an inspector");
        }
        InterfaceInspector inspector = new InterfaceInspector(subject);
        return inspector.buildWindow();
    }

    /// The identity of the inspector of `inspected`: the key prefix
    /// joined to the inspected window's key.
    public static DialogModel inspectorIdFor(Window2 inspected) {
        UuidValue windowKey = Objects.requireNonNull(inspected, "inspected").key();
        // A window whose key prints as k gets "toolkit.interfaceInspector.k". Both open and
        // buildWindow derive the id here, so they always agree.
        return new DialogModel(KEY_PREFIX + windowKey);
    }

    private UiFuture<Window2> buildWindow() {
        SplitPaneBuilder split = HorizontalSplitPane.builder(
                SPLIT_KEY, "Interface inspector", hierarchyView, framesView);
        split.setRequestedDividerPosition(SPLIT_POSITION);
        split.setKeyboardChange(SPLIT_GAP);
        HorizontalSplitPane panes = split.build();

        ColumnBuilder column = ColumnLayout.builder(List.of(summaryView, panes));
        column.addGrowthWeight(panes, 1);
        ColumnLayout content = column.build();

        DialogModel id = inspectorIdFor(window);
        WindowBuilder builder = window.builder(id, TITLE, APPLICATION_KEY, TITLE,
                content);
        builder.setBounds(Rect.ofExtents(
                INITIAL_X, INITIAL_Y, INITIAL_WIDTH, INITIAL_HEIGHT));
        builder.setSizePolicy(InitialWindowSizePolicy.authored());
        builder.withResultHandler(new InspectorClosedHandler(this));
        UiFuture<Window2> opened = builder.showWithCallback(new InspectorOpenedHandler(this));
        return opened;
    }

    /// Starts following the inspected window once the inspector has opened,
    /// or marks the inspector closed when it did not open.
    void subscribe(Throwable failure) {
        // An inspector that failed to open never subscribes. Marking it closed makes later refresh
        // calls do nothing and keeps showResult from showing anything.
        if (failure != null) {
            synchronized (lock) {
                closed = true;
            }
            return;
        }
        WindowContent content = window.content();
        InspectorRefreshListener listener = new InspectorRefreshListener(this);
        ReleaseHandle handle;
        try {
            // An IllegalStateException here is taken as the content having closed meanwhile, and
            // it ends the inspector the same way as a failed open.
            handle = content.addAccessibilityListener(listener);
        } catch (IllegalStateException closeRaced) {
            synchronized (lock) {
                closed = true;
            }
            return;
        }
        boolean alreadyClosed;
        // close() may run between addListener and this block. It then finds no subscription to
        // release, so the handle is released here instead, outside the lock.
        synchronized (lock) {
            alreadyClosed = closed;
            if (!alreadyClosed) {
                subscription = handle;
            }
        }
        if (alreadyClosed) {
            handle.close();
            return;
        }
        // The first inspection starts only after the subscription is stored.
        refresh();
    }

    /// Starts an inspection, unless one is already in flight, in which
    /// case one more is remembered.
    final void refresh() {
        synchronized (lock) {
            if (closed) {
                return;
            }
            if (refreshing) {
                refreshPending = true;
                return;
            }
            // Only one inspection runs at a time. This flag is set under the lock and cleared only
            // in showResult.
            refreshing = true;
        }
        // The lock is not held while the inspection runs, so refresh and close can proceed while
        // it is in flight.
        window.content().captureSnapshot().future().whenComplete((result, failure) -> {
            showResult(result, failure);
        });
    }

    /// Shows a finished inspection, unless the inspector has closed, and
    /// then starts the remembered inspection, if any.
    final void showResult(Inspection inspection, Throwable failure) {
        boolean more;
        boolean showing;
        synchronized (lock) {
            // Clearing refreshing and taking the pending flag in one block means a refresh asked
            // for after this block starts its own inspection rather than being lost. A closed
            // inspector drops the pending one.
            refreshing = false;
            more = refreshPending && !closed;
            refreshPending = false;
            showing = !closed;
        }
        // A result wins over a failure when both are given. With neither, the views stay as they
        // were.
        if (showing && inspection != null) {
            setStatus(InspectionText.summarize(inspection));
            String hierarchy = InspectionText.describeControls(inspection);
            hierarchyText = replaceText(hierarchyView, hierarchyText, hierarchy);
            String frames = InspectionText.describeFrames(inspection);
            framesText = replaceText(framesView, framesText, frames);
        } else if (showing && failure != null) {
            setStatus(InspectionText.describeFailure(failure));
        }
        // The follow-up starts after the views are updated and outside the lock; refresh rechecks
        // closed itself.
        if (more) {
            refresh();
        }
    }

    private void setStatus(String text) {
        // Skipping equal text avoids restarting the label's animation for an unchanged summary.
        if (text.equals(status)) {
            return;
        }
        status = text;
        TextSource summary = TextSource.of(text);
        summaryView.animateText(summary);
    }

    /// Puts new text into a text view unless it is unchanged, and puts
    /// back the scroll offset the view had before.
    private static String replaceText(ScrollText view, String current, String text) {
        if (text.equals(current)) {
            return current;
        }
        // The offset is read before setText, so it is the old text's offset. Zero is not written
        // back.
        int place = view.scrollOffset();
        view.setText(TextSource.of(text));
        if (place > 0) {
            view.setScrollOffset(place);
        }
        return text;
    }

    /// Closes the inspector: releases its subscription to the inspected
    /// window, then notifies the inspected window's content.
    final void close() {
        ReleaseHandle toRelease;
        synchronized (lock) {
            if (closed) {
                return;
            }
            closed = true;
            // The handle is taken under the lock and released outside it. A second close therefore
            // finds null and never releases it twice.
            toRelease = subscription;
            subscription = null;
        }
        if (toRelease != null) {
            toRelease.close();
        }
        window.content().isReadyAsync();
    }
}
