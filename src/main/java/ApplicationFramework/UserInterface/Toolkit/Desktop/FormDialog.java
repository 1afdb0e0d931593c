package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.AlignmentContainerBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.AccessKey;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColumnLayout;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandHandler;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContainerElement;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Controls.DialogButtonRow;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalAlignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaddingContainer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.VerticalAlignment;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/// Shared shell for dialogs that collect or confirm information before returning a value.
///
/// The foundation builds the body, a centered action footer with Commit and an optional Cancel,
/// and keeps the created commands so they can be reported to the owning dialog. Subclasses supply
/// the body and may customize the footer through the protected hooks.
public abstract class FormDialog<ResultT>
        extends Dialog<ResultT> {
    private static final String COMMIT_ID = "commit";

    private static final String CANCEL_ID = "cancel";

    private final boolean showCancel;

    private final List<Command> commands = new ArrayList<>();

    private Command commitCommand;

    private Button commitButton;

    private ControlTree controlTree = ControlTree.empty();

    private PathChooserStrings cachedCaptions;

    /// Creates a dialog with the normal Cancel command.
    ///
    /// @param title window caption
    protected FormDialog(final String identity, final String title) {
        this(identity, title, true);
    }

    /// Creates a dialog, optionally without a Cancel button.
    ///
    /// @param title      window caption
    /// @param showCancel whether a Cancel button is offered
    protected FormDialog(final String identity, final String title, final boolean showCancel) {
        super(identity, title);

        this.showCancel = showCancel;
    }

    /// Returns the captions captured at the beginning of content construction.
    ///
    /// @return captured captions, or the current ones before content has been built
    protected PathChooserStrings getCaptions() {
        // Captions are fixed once createContent starts, so every label in one build comes from the
        // same captions, even if the theme changes part way through.
        return cachedCaptions == null ? getChooserStrings() : cachedCaptions;
    }

    /// Builds the body controls shown above the action footer.
    ///
    /// @return body controls in display order
    protected abstract List<BaseControl> buildBody();

    /// Hook for subclasses; empty by default.
    protected void isOwnerActive() {
    }

    /// Reports whether the dialog may be dismissed.
    ///
    /// @return `true` by default
    protected boolean canDismiss() {
        return true;
    }

    /// Reports whether Commit starts enabled.
    ///
    /// @return `true` by default
    protected boolean isCommitEnabled() {
        return true;
    }

    /// Explains why Commit starts disabled when [#isCommitEnabled()] returns `false`.
    ///
    /// @return disabled reason, or empty
    protected Optional<String> getCommitHint() {
        return Optional.empty();
    }

    /// Supplies the footer Commit caption.
    ///
    /// @return footer Commit caption
    protected String getCommitCaption() {
        return getCaptions().title();
    }

    /// Optionally supplies a Commit image.
    ///
    /// @return Commit image, or empty for text only
    protected Optional<AccessKey> getCommitImage() {
        return Optional.empty();
    }

    /// Optionally supplies a Cancel image.
    ///
    /// @return Cancel image, or empty for text only
    protected Optional<AccessKey> getCancelImage() {
        return Optional.empty();
    }

    /// Reports whether Commit is marked as a dangerous action.
    ///
    /// @return `false` by default
    protected boolean hasDangerousCommit() {
        return false;
    }

    /// @return controls appended after Commit and Cancel, in display order
    protected List<BaseControl> getExtraActions() {
        return List.of();
    }

    /// @return controls placed before Commit, in display order
    protected List<BaseControl> getHeaderActions() {
        return List.of();
    }

    /// Reports whether the action row is laid out compactly.
    ///
    /// @return `false` by default
    boolean isCompact() {
        return false;
    }

    /// Wraps the aligned action footer before it is added to the dialog.
    ///
    /// @param content aligned action footer
    /// @return control to install; the footer itself by default
    protected BaseControl wrapContent(final BaseControl content) {
        return content;
    }

    /// Reports whether the action footer is shown.
    ///
    /// @return `true` by default
    protected boolean showsFooter() {
        return true;
    }

    /// Enables or disables the Commit command.
    ///
    /// @param enabled whether Commit is available
    protected final void setPrimaryEnabled(final boolean enabled) {
        // commitCommand is only set by createContent, so calling this earlier throws
        // NullPointerException.
        commitCommand.setEnabled(enabled);
    }

    /// Supplies the explanation shown while Commit is disabled.
    ///
    /// @param reason explanation text
    protected final void setPrimaryDisabledReason(final CharSequence reason) {
        // Same precondition as setPrimaryEnabled: content must already be built.
        commitCommand.setDisabledReason(reason);
    }

    /// Replaces the Commit caption.
    ///
    /// @param label new Commit caption
    protected final void setCommitLabel(final String label) {
        // Text and label are both replaced so the two never disagree. Like the other setters, this
        // needs createContent to have run.
        var text = TextSource.of(label);
        commitButton.setText(text);
        commitButton.setLabel(label);
    }

    /// Derives a semantic id for one part of this dialog.
    ///
    /// @param suffix dotted suffix
    /// @return nested semantic id
    protected final SemanticId semanticFor(final String suffix) {
        return suffixedSemantic(getIdentity(), suffix);
    }

    /// Derives the semantic id `identity.suffix`.
    ///
    /// @param identity dialog identity
    /// @param suffix     dotted suffix
    /// @return nested semantic id
    public static SemanticId suffixedSemantic(final String identity, final String suffix) {
        // Both parts are required and joined with a dot. For example "export" and "commit" give
        // the path "export.commit". A null argument throws NullPointerException naming it.
        return SemanticPath.parse(Objects.requireNonNull(identity, "identity") + "." + Objects.requireNonNull(suffix, "suffix"))
                .getId();
    }

    /// Derives the Commit id for one dialog identity.
    ///
    /// @param identity dialog identity
    /// @return semantic id of the Commit button
    public static SemanticId commitSemantic(final String identity) {
        return suffixedSemantic(identity, COMMIT_ID);
    }

    /// Derives the Cancel id for one dialog identity.
    ///
    /// @param identity dialog identity
    /// @return semantic id of the Cancel button
    public static SemanticId cancelSemantic(final String identity) {
        return suffixedSemantic(identity, CANCEL_ID);
    }

    /// Creates a labeled button that is not forced.
    ///
    /// @param id        id suffix
    /// @param label     button caption
    /// @param action    operation run when the button is used
    /// @return created button
    protected final Button button(final String id, final String label, final Runnable action) {
        return button(id, label, action, false);
    }

    /// Creates a labeled button backed by its own enabled command.
    ///
    /// @param id        id suffix
    /// @param label     button caption
    /// @param action    operation run when the button is used
    /// @param forced    value passed to the button's forced flag
    /// @return created button
    protected final Button button(final String id, final String label, final Runnable action, final boolean forced) {
        // The id names both the command (identity.id) and the button's semantic id, so it must be
        // unique within the dialog.
        return button(id, label, command(id, wrapAction(action), true), forced, Optional.empty());
    }

    /// Creates a command and keeps it in this dialog's command list.
    ///
    /// @param id        id suffix
    /// @param action    operation run by the command
    /// @param enabled   whether the command starts enabled
    /// @return created command
    protected final Command command(final String id, final Runnable action, final boolean enabled) {
        // The command is added to the list that createCommands reports.
        return command(id, wrapAction(action), enabled);
    }

    /// Builds the body with the action footer below it.
    ///
    /// @return dialog root
    @Override
    protected final BaseControl createContent() {
        // Must come first: the caption hooks called by onCancel and buildActionBar read
        // getCaptions, which returns this snapshot.
        cachedCaptions = getChooserStrings();
        var content = buildBody();
        var footer = buildActionBar();
        // Taken from the returned parts rather than the fields buildActionBar set, so an
        // overriding buildActionBar decides what the setters act on.
        commitButton = footer.commitButton();
        commitCommand = footer.commitCommand();
        var cancelCommand = footer.cancelCommand();
        // Before this point createControlTree returns an empty tree.
        controlTree = ControlTree.of(commitCommand, cancelCommand);
        commands.addAll(footer.allCommands());
        var actions = footer.actions();
        var actionSemantic = semanticFor("actions");
        var actionsBuilder = DialogButtonRow.builder(actions);
        actionsBuilder.withSemanticId(actionSemantic);
        var primaryAction = footer.commitButton();

        // An overriding footer may leave Commit out, so it only becomes the default button when it
        // is actually in the row.
        if (actions.contains(primaryAction)) {
            actionsBuilder.withDefaultButton(primaryAction);
        }

        var cancelButtonSemantic = cancelSemantic(getIdentity());

        for (var action : actions) {
            var actionSemantics = action.getSemanticId();

            // Compared by reference, so Commit never becomes the Cancel button, even if it carries
            // the Cancel id.
            if (action != primaryAction && actionSemantics.equals(cancelButtonSemantic)) {
                actionsBuilder.withCancelButton(action);
            }
        }

        actionsBuilder.withFixedWidth(isCompact());
        var actionsRow = actionsBuilder.build();
        var    actionSemantics      = semanticFor("actions.alignment");
        var    aligned = new AlignedContent(actionSemantics, actionsRow);
        // When showsFooter is false the footer is never wrapped, and layout adds no action row.
        BaseControl footerContent = showsFooter() ? wrapContent(aligned) : null;
        var    section          = semanticFor("sections");
        var    column           = semanticFor("column");
        var    root             = semanticFor("root");
        return layout(new DialogSemantics(section, column, root), content, footerContent);
    }

    static BaseControl finishAlignment(final AlignmentContainerBuilder alignment) {
        alignment.withHorizontalAlignment(HorizontalAlignment.CENTER);
        alignment.withVerticalAlignment(VerticalAlignment.CENTER);
        return alignment.build();
    }

    /**
     * With an empty body no panel is added. One control is used directly, and several are stacked
     * with rowGap spacing. A null actionsRow adds no footer.
     */
    static BaseControl layout(final DialogSemantics semantics, final List<BaseControl> content, final BaseControl actionsRow) {
        var            contentChildren = new ArrayList<BaseControl>();

        if (!content.isEmpty()) {
            BaseControl body;

            if (content.size() > 1) {
                var bodyBuilder = ColumnLayout.builder(content);
                bodyBuilder.setSpacingRole(ThemeTokens.rowGap);
                body = bodyBuilder.build();
            } else {
                body = content.getFirst();
            }

            contentChildren.add(new PanelControl(semantics.sections(), body));
        }

        if (actionsRow != null) {
            contentChildren.add(actionsRow);
        }

        var    columnBuilder  = ColumnLayout.builder(contentChildren);
        columnBuilder.setSemanticId(semantics.column());
        columnBuilder.setSpacingRole(ThemeTokens.buttonRowGap);
        var    column         = columnBuilder.build();
        ContainerElement    contentRoot;

        // Without a body the footer is centered horizontally and pushed to the bottom.
        if (content.isEmpty()) {
            var alignment = PlainTextControl.builder(column);
            alignment.withHorizontalAlignment(HorizontalAlignment.CENTER);
            alignment.withVerticalAlignment(VerticalAlignment.BOTTOM);
            contentRoot = alignment.build();
        } else {
            contentRoot = column;
        }

        var padding = PaddingContainer.builder(contentRoot);
        padding.setSemanticId(semantics.root());
        padding.setPadding(ThemeTokens.windowMargin);
        return padding.build();
    }

    /// Builds the footer commands and buttons.
    ///
    /// @return footer buttons and commands
    protected DialogParts buildActionBar() {
        // Commit starts enabled per isCommitEnabled. The hint is only requested when it starts
        // disabled.
        var primary     = wrapAction(new CommitAction(this));
        var commitEnabled = isCommitEnabled();
        commitCommand = command(COMMIT_ID, primary, commitEnabled, commitEnabled ? Optional.empty() : getCommitHint());
        // Cancel is always created and registered, even when showCancel hides its button, so the
        // command tree always holds it.
        var    cancel   = command(CANCEL_ID, wrapAction(new CancelAction(this)), true);
        // Row order is header actions, Commit, Cancel (when shown), then extra actions.
        var    bodyActions      = getHeaderActions();
        var bodyCommands = new ArrayList<BaseControl>(bodyActions);
        commitButton = button(COMMIT_ID, getCommitCaption(), commitCommand, hasDangerousCommit(), getCommitImage());
        bodyCommands.add(commitButton);

        if (showCancel) {
            bodyCommands.add(button(CANCEL_ID, getCaptions().cancelLabel(), cancel, false, getCancelImage()));
        }

        bodyCommands.addAll(getExtraActions());
        var    extraCommands   = List.<Command>of();
        return new DialogParts(bodyCommands, commitButton, commitCommand, cancel, extraCommands);
    }

    /// @return a copy of all commands created by this dialog
    @Override
    protected final List<Command> createCommands() {
        // Returns a snapshot; later additions do not show up in lists already handed out.
        return List.copyOf(commands);
    }

    /// @return command tree of Commit and Cancel captured during content construction
    @Override
    protected final ControlTree createControlTree() {
        return controlTree;
    }

    void dismissIfAllowed() {
        if (canDismiss()) {
            dismiss();
        }
    }

    private Command command(final String id, final CommandHandler action, final boolean enabled) {
        return command(id, action, enabled, Optional.empty());
    }

    /**
     * The command is named identity.id, and every command is recorded in commands. A disabled
     * reason is applied only when present.
     */
    private Command command(final String id, final CommandHandler action, final boolean enabled, final Optional<String> disabledReason) {
        var name = getIdentity() + "." + id;
        var builder = Command.create(new CommandName(name), action).setCheckable(enabled);

        if (disabledReason.isPresent()) {
            builder.setDisabledReason(disabledReason.orElseThrow());
        }

        var      command = builder.build();
        commands.add(command);
        return command;
    }

    /**
     * The semantic id is identity.id, the same pattern commitSemantic and cancelSemantic build for
     * outside callers.
     */
    private Button button(final String id, final String label, final Command command, final boolean dangerous, final Optional<AccessKey> image) {
        var builder = Button.builder(semanticFor(id), label);
        builder.setText(label);
        builder.setCommand(command);
        builder.setForced(dangerous);
        if (image.isPresent()) {
            builder.setAccessKey(image.orElseThrow());
        }
        return builder.build();
    }

    /// Supplies the identity under which the window placement is saved.
    ///
    /// @return placement identity, or `null` to skip saving and restoring
    protected String getPlacementIdentity() {
        return getIdentity();
    }

    protected InitialPlacement placementFor(final String identity) {
        // With no observed reading, the window opens in the restored state with default bounds.
        // Otherwise the saved normal bounds are reused, and the state is always restored, never
        // whatever state was saved.
        var reading = readPlacement(identity);

        if (!reading.isObserved()) {
            return InitialPlacement.ofState(WindowPlacementState.RESTORED);
        }

        return InitialPlacement.ofBoundsAndState(reading.normalOuterBounds(), WindowPlacementState.RESTORED);
    }

    protected void persistPlacement(final String identity, final WindowPlacementReading reading) {
        savePlacement(identity, reading);
    }

    @Override
    protected final InitialPlacement createPlacement() {
        var identity = getPlacementIdentity();

        // A null identity skips both lookup and saving of placement.
        if (identity == null) {
            return InitialPlacement.ofState(WindowPlacementState.RESTORED);
        }

        return placementFor(identity);
    }

    @Override
    protected final void onRestore(final WindowPlacementReading reading) {
        // Saves an observed placement, then always runs afterResult().
        try {
            var identity = getPlacementIdentity();

            // Placement is saved only with an identity and an observed reading. The finally block
            // runs afterResult even if saving throws.
            if ((identity != null) && reading.isObserved()) {
                persistPlacement(identity, reading);
            }
        } finally {
            afterResult();
        }
    }

    protected void afterResult() {
    }

    /// Supplies the preferred width passed to [WindowSizeConstraints#ofPreferredWidth(int)].
    ///
    /// @return `0` by default
    protected int getPreferredWidth() {
        return 0;
    }

    @Override
    protected WindowSizeConstraints createSizeConstraints() {
        return WindowSizeConstraints.ofPreferredWidth(getPreferredWidth());
    }

    @Override
    protected InitialWindowSizePolicy createSizePolicy() {
        var sizeConstraints = createSizeConstraints();
        // Content-sized only when the preference is content-minimum with preferred width 0. For
        // example, getPreferredWidth returning 480 gives preferred width 480, so only the height
        // follows content.
        var fixedWidth = sizeConstraints.isContentMinimum() && (sizeConstraints.getPreferredWidth() == 0);
        return fixedWidth ? InitialWindowSizePolicy.contentSize() : InitialWindowSizePolicy.contentHeight();
    }
}
