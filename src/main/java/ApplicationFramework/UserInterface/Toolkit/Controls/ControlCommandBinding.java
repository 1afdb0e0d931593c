package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The edit-menu commands of a control: whether they are available, where a press resolves, and how the
 * context menu opens.
 */
final class ControlCommandBinding {

    /** The owning control, whose host and identity the commands and the menu use. */
    private final BaseControl control;

    /** The clipboard state the commands act on. */
    private final ClipboardState clipboard;

    /** The commands the control collects, frozen. */
    private final List<EditCommand> commands;

    /** The context menu the commands open. */
    private final ContextMenuController menu;

    /** {@code true} while {@link #buildPeer} runs. */
    private boolean building;

    /**
     * @param control the control whose commands the binding collects; the popup they open is that control's
     * @param target  the shared clipboard state the commands act on
     * @param commands the commands to collect, copied
     */
    ControlCommandBinding (BaseControl control, ClipboardState target, List<EditCommand> commands) {
        // The control's semantic identity is needed for the menu, so it must be present before the
        // menu is created.
        this.control = Objects.requireNonNull (control, "control");
        this.clipboard = Objects.requireNonNull (target, "target");
        // Copied, so later changes to the caller's list do not change the menu contents or
        // availability.
        this.commands = List.copyOf (commands);
        // The menu takes the control's edit-menu identity, the same prefix semanticFor gives each
        // item.
        this.menu = new ContextMenuController (control, EditCommand.editMenuOf (control.semanticId ()), target);
    }

    /**
     * The context menu the commands open.
     *
     * @return the context menu controller
     */
    ContextMenuController menu () {
        return menu;
    }

    /** Alias of {@link #menu()}. */
    ContextMenuController contextMenu () {
        return menu;
    }

    /** Whether the context menu is showing; callers use both names. */
    boolean isOpen () {
        return menu.isOpen ();
    }

    boolean isMenuOpen () {
        return isOpen ();
    }

    /** Alias of {@link #acceptsCommands()}. */
    boolean canOpenMenu () {
        return acceptsCommands ();
    }

    /**
     * Whether focus left the control for its open menu, so the loss is not a real one.
     *
     * @return {@code true} while the menu is showing
     */
    boolean holdsFocus () {
        return isOpen ();
    }

    boolean isSuspendingFocus () {
        return holdsFocus ();
    }

    boolean isAcknowledged () {
        return holdsFocus ();
    }

    /**
     * Whether focus comes back from a dismissed menu; reading it clears the pending dismissal.
     *
     * @return whether a dismissal was pending
     */
    boolean isRestoringFocus () {
        return hasPendingDismiss ();
    }

    boolean isRestoring () {
        return isRestoringFocus ();
    }

    /** Opens the context menu at a position, as a key action. */
    ActionResult openAt (int x, int y) {
        return ActionResult.of (pointerOutcome (x, y));
    }

    ActionResult openMenuAt (int x, int y) {
        return openAt (x, y);
    }

    /** Clears the menu's tracking state when the control unmounts. */
    void reset () {
        menu.reset ();
    }

    void unbind () {
        reset ();
    }

    /**
     * Resolves the outcome of a press at the given position, absent when the control accepts no commands.
     *
     * @param x the x position in the control's local coordinates
     * @param y the y position in the control's local coordinates
     *
     * @return a present outcome when commands are accepted, absent otherwise
     */
    HighlightRange highlightAt (int x, int y) {
        // An absent range is returned before pointerOutcome runs, so no menu opens when commands
        // are refused.
        if (!acceptsCommands ()) {
            return HighlightRange.none ();
        }
        // Resolving the press opens the menu; the present outcome is the result of that opening.
        return HighlightRange.of (pointerOutcome (x, y));
    }

    /**
     * Whether this control accepts commands: no ancestor carries a layout hook and at least one collected
     * command is currently available.
     *
     * @return whether the control accepts commands
     */
    boolean acceptsCommands () {
        // A layout hook on any ancestor blocks commands, even when some command is available.
        if (hasLayoutHookAncestor ()) {
            return false;
        }
        return hasAvailableCommand ();
    }

    /**
     * Whether at least one collected command is currently available.
     *
     * @return whether any collected menu command is available right now
     */
    boolean hasAvailableCommand () {
        // Stops at the first available command; an empty command list gives false.
        for (EditCommand command : commands) {
            if (command.isAvailable (clipboard)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether any ancestor of this control carries a layout hook.
     *
     * @return {@code true} when any ancestor above this control carries a layout hook
     */
    boolean hasLayoutHookAncestor () {
        // Starts at the parent, so a hook on the control itself is not considered.
        BaseControl ancestor = control.getParent ();
        while (ancestor != null) {
            if (ancestor.getLayoutHook () != null) {
                return true;
            }
            ancestor = ancestor.getParent ();
        }
        return false;
    }

    /**
     * Resolves the layout group the press at a position belongs to through the control's host.
     *
     * @param x the x position in the control's local coordinates
     * @param y the y position in the control's local coordinates
     *
     * @return the present result for a group at that position, absent otherwise
     */
    ActionResult actionAt (int x, int y) {
        // Returns absent before asking the host for a group when isAttachedOutsidePopup holds.
        if (isAttachedOutsidePopup ()) {
            return ActionResult.none ();
        }
        HighlightRange container = control.requireHost ().createLayoutGroup (control, x, y);
        if (!container.isPresent ()) {
            return ActionResult.none ();
        }
        return ActionResult.of (container.value ());
    }

    /**
     * Whether the peer rebuild is running inside this binding.
     *
     * @return {@code true} while {@link #buildPeer} runs
     */
    boolean isBuilding () {
        return building;
    }

    /**
     * Opens the context menu at the pointer position.
     * <p>
     *     Skipped when the menu is already open or the control is attached outside a popup.
     * </p>
     *
     * @param x the x position in the control's local coordinates
     * @param y the y position in the control's local coordinates
     *
     * @return the outcome of opening the menu, or an empty outcome when skipped
     */
    Outcome pointerOutcome (int x, int y) {
        return openMenu (new PointQuery (x, y));
    }

    /** Whether the control's host is window content that reports the control as outside its open popup. */
    private boolean isAttachedOutsidePopup () {
        // True only when the host is window content and it reports the control as outside the
        // topmost open popup. Any other host gives false.
        return control.requireHost () instanceof WindowContent host && host.isOutsidePopup (control);
    }

    /**
     * Requests dismissal of the context menu.
     *
     * @return whether the request was received
     */
    boolean dismissMenu () {
        return menu.requestDismiss ();
    }

    /**
     * Whether a dismissal is still pending, clearing the flag.
     *
     * @return whether a dismissal was pending
     */
    boolean hasPendingDismiss () {
        return menu.consumeDismissPending ();
    }

    /** Closes the context menu. */
    void closeMenu () {
        menu.close ();
    }

    /**
     * Opens the context menu for a query position, after rebuilding the control's peer.
     *
     * @param query the position the menu opens at
     *
     * @return the combined outcome, or an empty outcome when the menu is open or the control is attached
     *     outside a popup
     */
    private Outcome openMenu (WindowTitleBarVariant query) {
        // Returns an empty outcome when the menu is already showing, so a repeated press does not
        // reopen it.
        if (!menu.isOpen () && !isAttachedOutsidePopup ()) {
            // The peer is rebuilt before the labels and items are created.
            Outcome built = buildPeer ();
            List<ImmutableText> labels = menuLabels ();
            ContextMenuPresenter labelSet = new ContextMenuPresenter (new ArrayList<ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource> (labels), false);
            List<ContextMenuItem> items = createItems (menu, labelSet);
            // show receives both an immutable copy and the mutable list.
            List<BaseControl> frozenItems = List.copyOf (items);
            PopupId popup = EditCommand.popupFor (control.semanticId ());
            // The rebuild outcome is combined with the show outcome, so both are reported
            // together.
            return built.combine (menu.open (popup, frozenItems, items, query));
        }
        return Outcome.EMPTY;
    }

    /**
     * Rebuilds the control's peer through its host, flagging {@link #isBuilding} while it runs.
     *
     * @return the rebuild outcome, or an empty outcome when the control is disposed
     */
    Outcome buildPeer () {
        // A disposed control gets no rebuild and building is never set.
        if (control.isDisposed ()) {
            return Outcome.EMPTY;
        }
        ControlPeer host = control.requireHost ();
        building = true;
        try {
            return host.invalidationOnChange (control);
        } finally {
            // Cleared in finally, so isBuilding returns false again even if the host throws.
            building = false;
        }
    }

    /**
     * The captions of the collected commands, in order.
     *
     * @return one label per command
     */
    List<ImmutableText> menuLabels () {
        TextEditingVocabulary vocabulary = control.requireHost ().vocabulary ();
        int count = commands.size ();
        ArrayList<ImmutableText> labels = new ArrayList<ImmutableText> (count);
        for (EditCommand command : commands) {
            // One label per command, in the same order as createItems, so each label matches its
            // item.
            labels.add (ImmutableText.of (command.getText (vocabulary)));
        }
        return labels;
    }

    /**
     * Creates one menu item per collected command.
     *
     * @param controller the context menu the items belong to
     * @param labels     the label set shared by the items
     *
     * @return the menu items, in command order
     */
    List<ContextMenuItem> createItems (ContextMenuController controller, ContextMenuPresenter labels) {
        TextEditingVocabulary vocabulary = control.requireHost ().vocabulary ();
        SemanticId controlId = control.semanticId ();
        int count = commands.size ();
        ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem> (count);
        for (EditCommand command : commands) {
            // Each item identity is the control's identity, then the edit-menu name, then the
            // command's segment.
            SemanticId itemId = command.semanticFor (controlId);
            String text = command.getText (vocabulary);
            items.add (new ContextMenuEditItem (controller, labels, command, clipboard, itemId, text, vocabulary));
        }
        return items;
    }

}
