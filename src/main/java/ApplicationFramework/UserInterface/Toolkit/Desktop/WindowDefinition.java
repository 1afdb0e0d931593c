/*
 * Holds every setting needed to open a window as an immutable value and validates all of it in the
 * constructor. As a result, an instance never carries a null reference, a blank application name,
 * or a modal window set to start maximized. The title is fitted at construction: a missing or
 * blank title falls back to the application name, and fitTitle shortens one longer than
 * MAX_TITLE_LENGTH around an ellipsis. Optional handlers are stored as Optionals. Several of their
 * accessors are package-private, while the public hasFileDropHandler and hasFocusHandler reveal
 * only whether a handler is present. The aliases at the end each delegate to fitTitle or
 * requireApplicationName.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ApplicationMenuPlacement;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Immutable description of a window before it is opened.
 */
public final class WindowDefinition {
    /** The window title's length limit, in code units. */
    public static final int MAX_TITLE_LENGTH = 4096;

    private final DialogModel id;
    private final String title;
    private final SemanticId semanticApplicationId;
    private final String semanticApplicationName;
    private final BaseControl root;
    private final Theme theme;
    private final WindowIconSet windowIcons;
    private final Optional<PngWindowIcon> applicationIcon;
    private final DiagnosticSink diagnostics;
    private final List<Command> applicationCommands;
    private final ControlTree commandBindings;
    private final Optional<ApplicationMenuPlacement> applicationMenuPlacement;
    private final WindowSizeConstraints sizeConstraints;
    private final InitialWindowSizePolicy initialSizePolicy;
    private final InitialPlacement initialPlacement;
    private final WindowModality modality;
    private final Optional<EventHandler> resultHandler;
    private final Optional<WindowListener> fileDropHandler;
    private final Optional<CloseRequestHandler> closeRequestHandler;
    private final Optional<WindowCallback> focusHandler;
    private final boolean visibleOnOpen;

    WindowDefinition(DialogModel id, String title,
                     SemanticId semanticApplicationId, String semanticApplicationName,
                     BaseControl root, Theme theme, WindowIconSet windowIcons,
                     Optional<PngWindowIcon> applicationIcon, DiagnosticSink diagnostics,
                     List<Command> applicationCommands, ControlTree commandBindings,
                     Optional<ApplicationMenuPlacement> applicationMenuPlacement,
                     WindowSizeConstraints sizeConstraints, InitialWindowSizePolicy initialSizePolicy,
                     InitialPlacement initialPlacement, WindowModality modality,
                     Optional<EventHandler> resultHandler,
                     Optional<WindowListener> fileDropHandler,
                     Optional<CloseRequestHandler> closeRequestHandler,
                     Optional<WindowCallback> focusHandler,
                     boolean visibleOnOpen) {
        this.id = Objects.requireNonNull(id, "id");
        this.semanticApplicationId = Objects.requireNonNull(semanticApplicationId, "semanticApplicationId");
        // The application name is validated before the title is fitted because the name serves as
        // the title's fallback.
        this.semanticApplicationName = requireApplicationName(semanticApplicationName);
        this.title = fitTitle(title, this.semanticApplicationName);
        this.root = Objects.requireNonNull(root, "root");
        this.theme = Objects.requireNonNull(theme, "theme");
        this.windowIcons = Objects.requireNonNull(windowIcons, "windowIcons");
        this.applicationIcon = Objects.requireNonNull(applicationIcon, "applicationIcon");
        this.diagnostics = Objects.requireNonNull(diagnostics, "diagnostics");
        // List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
        // reach this definition; it also rejects null elements with NullPointerException.
        this.applicationCommands = List.copyOf(Objects.requireNonNull(applicationCommands, "applicationCommands"));
        this.commandBindings = Objects.requireNonNull(commandBindings, "commandBindings");
        this.applicationMenuPlacement = Objects.requireNonNull(applicationMenuPlacement, "applicationMenuPlacement");
        this.sizeConstraints = Objects.requireNonNull(sizeConstraints, "sizeConstraints");
        this.initialSizePolicy = Objects.requireNonNull(initialSizePolicy, "initialSizePolicy");
        this.initialPlacement = Objects.requireNonNull(initialPlacement, "initialPlacement");
        this.modality = Objects.requireNonNull(modality, "modality");
        // Runs only after initialPlacement and modality are known to be non-null. A maximized
        // initial placement with a modal modality throws, while the same placement with a
        // non-modal modality is accepted.
        if (this.initialPlacement.getState().isMaximized() && this.modality.isModal()) {
            throw new IllegalArgumentException("a modal window opening cannot start maximized");
        }
        this.resultHandler = Objects.requireNonNull(resultHandler, "resultHandler");
        this.fileDropHandler = Objects.requireNonNull(fileDropHandler, "fileDropHandler");
        this.closeRequestHandler = Objects.requireNonNull(closeRequestHandler, "closeRequestHandler");
        this.focusHandler = Objects.requireNonNull(focusHandler, "focusHandler");
        this.visibleOnOpen = visibleOnOpen;
    }

    public DialogModel id() {
        return id;
    }

    public String title() {
        return title;
    }

    public SemanticId semanticApplicationId() {
        return semanticApplicationId;
    }

    public String semanticApplicationName() {
        return semanticApplicationName;
    }

    public BaseControl root() {
        return root;
    }

    public Theme theme() {
        return theme;
    }

    public WindowIconSet windowIcons() {
        return windowIcons;
    }

    Optional<PngWindowIcon> applicationIcon() {
        return applicationIcon;
    }

    public DiagnosticSink diagnostics() {
        return diagnostics;
    }

    public List<Command> applicationCommands() {
        return applicationCommands;
    }

    public ControlTree commandBindings() {
        return commandBindings;
    }

    public Optional<ApplicationMenuPlacement> applicationMenuPlacement() {
        return applicationMenuPlacement;
    }

    public WindowSizeConstraints sizeConstraints() {
        return sizeConstraints;
    }

    public InitialWindowSizePolicy initialSizePolicy() {
        return initialSizePolicy;
    }

    public InitialPlacement initialPlacement() {
        return initialPlacement;
    }

    public WindowModality modality() {
        return modality;
    }

    public Optional<EventHandler> resultHandler() {
        return resultHandler;
    }

    /**
     * Code outside the package can learn whether a drop handler exists, while the handler itself
     * is reachable only through the package-private accessor below.
     */
    public boolean hasFileDropHandler() {
        return fileDropHandler.isPresent();
    }

    Optional<WindowListener> fileDropHandler() {
        return fileDropHandler;
    }

    Optional<CloseRequestHandler> closeRequestHandler() {
        return closeRequestHandler;
    }

    Optional<WindowCallback> focusHandler() {
        return focusHandler;
    }

    public boolean hasFocusHandler() {
        return focusHandler.isPresent();
    }

    public boolean isVisibleOnOpen() {
        return visibleOnOpen;
    }

    /**
     * Fits a title into the window-title limit, using the fallback for a
     * missing or blank title. An over-long title keeps its head and tail
     * around an ellipsis.
     */
    static String fitTitle(String title, String fallback) {
        String checkedFallback = Objects.requireNonNull(fallback, "fallback");
        // A null title and a title of only whitespace both take the fallback; the fallback may
        // itself be over-long and is then shortened like any other title.
        String text = title == null || title.isBlank() ? checkedFallback : title;
        if (text.length() <= MAX_TITLE_LENGTH) {
            return text;
        }
        // Copies the first MAX_TITLE_LENGTH + 1 chars into a buffer for
        // TextTruncation.prefixLength, which sets the head length with 2047 as its limit argument.
        char[] cs = new char[MAX_TITLE_LENGTH + 1];
        text.getChars(0, cs.length, cs, 0);
        int prefix = TextTruncation.prefixLength(cs, cs.length, 2047);
        String head = text.substring(0, prefix);
        // The tail gets the room left after the head and one ellipsis char. For a 5000-char title
        // with a prefix of 2047, the tail starts at 5000 - (4096 - 2047 - 1) = 2952, which gives
        // 2047 + 1 + 2048 = 4096 chars.
        int index = text.length() - (MAX_TITLE_LENGTH - prefix - 1);
        // If the tail would begin on the low half of a surrogate pair, moving one char later keeps
        // the pair whole. This step and the mark skipping below only move the start forward, so
        // the tail can shrink but never grow.
        if (Character.isLowSurrogate(text.charAt(index))) {
            index++;
        }
        // Skip combining marks so the tail does not start mid-character.
        for (; index < text.length();) {
            // Steps by whole code points through codePointAt and charCount, so a supplementary
            // combining mark is skipped as a unit; if every remaining char is a mark, the tail
            // becomes empty.
            int codePoint = text.codePointAt(index);
            int type = Character.getType(codePoint);
            if (type != Character.NON_SPACING_MARK
                    && type != Character.COMBINING_SPACING_MARK
                    && type != Character.ENCLOSING_MARK) {
                break;
            }
            index += Character.charCount(codePoint);
        }
        return head + "\u2026" + text.substring(index);
    }

    /**
     * A null name throws NullPointerException and a blank one such as "  " throws
     * IllegalArgumentException; any other name is returned unchanged, without trimming.
     */
    static String requireApplicationName(String name) {
        String checked = Objects.requireNonNull(name, "semanticApplicationName");
        if (checked.isBlank()) {
            throw new IllegalArgumentException("semanticApplicationName must not be blank");
        }
        return checked;
    }

    /** Same as {@link #requireApplicationName}. */
    static String normalizeApplicationName(String name) {
        return requireApplicationName(name);
    }

    /** Same as {@link #fitTitle}. */
    static String titleOrDefault(String title, String fallback) {
        return fitTitle(title, fallback);
    }

    /** Same as {@link #fitTitle}. */
    static String resolveTitle(String title, String fallback) {
        return fitTitle(title, fallback);
    }
}
