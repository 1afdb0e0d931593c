/*
 * Builds and runs a small modal prompt that shows a message, optionally a name field, and confirm
 * and cancel buttons. open wires two named commands to confirm and cancel, builds the content,
 * creates an owner-modal window through the parent's builder, focuses the field and shows the
 * window. confirm and cancel record the outcome in committed and committedName and then request a
 * close. DialogCloseHandler reads those fields on close, clears window, nameField and
 * committedName, and passes the outcome to answer.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.NaturalWidthRow;
import ApplicationFramework.UserInterface.Toolkit.Controls.NaturalWidthRowBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlTree;
import ApplicationFramework.UserInterface.Toolkit.Core.InitialWindowSizePolicy;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FocusCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;

import java.util.List;
import java.util.Objects;

/**
 * A small confirm/cancel prompt window, optionally with a single name field
 * pre-filled with an initial name. Visible strings other than the title,
 * message and confirm label come from the supplied {@link PathChooserStrings}.
 */
final class ConfirmDialog {
    static final int MAX_LENGTH = 255;
    /**
     * Result tag attached to the close request that confirm sends; cancel sends a cancelled
     * request instead.
     */
    private static final String CONFIRMED = "confirmed";

    private final SemanticPath scope;
    private final DialogModel windowId;
    private final PathChooserStrings s;
    private final String title;
    private final String message;
    private final String confirmLabel;
    private final boolean withNameField;
    private final String initialName;
    /**
     * Package-private so that DialogCloseHandler can deliver the outcome through it.
     */
    final AnswerCallback answer;

    /**
     * Mutable state shared with DialogCloseHandler. window is null until open's create returns and
     * again after close, and the confirm and cancel guards rely on that null.
     */
    Window2 window;
    TextField nameField;
    /**
     * Set by confirm or cancel before the close request, because the close handler reads these
     * fields rather than the close result.
     */
    boolean committed;
    String committedName = "";

    /**
     * Every reference argument is checked for null here, so create passes an empty initialName
     * even though no field will use it.
     */
    private ConfirmDialog(SemanticPath scope, DialogModel windowId, PathChooserStrings s,
                          String title, String message, String confirmLabel,
                          boolean withNameField, String initialName, AnswerCallback answer) {
        this.scope = Objects.requireNonNull(scope, "scope");
        this.windowId = Objects.requireNonNull(windowId, "windowId");
        this.s = Objects.requireNonNull(s, "words");
        this.title = Objects.requireNonNull(title, "title");
        this.message = Objects.requireNonNull(message, "message");
        this.confirmLabel = Objects.requireNonNull(confirmLabel, "confirmLabel");
        this.withNameField = withNameField;
        this.initialName = Objects.requireNonNull(initialName, "initialName");
        this.answer = Objects.requireNonNull(answer, "answer");
    }

    /** Creates a prompt without a name field. */
    static ConfirmDialog create(SemanticPath scope, DialogModel windowId,
                                PathChooserStrings s, String title, String message,
                                String confirmLabel, AnswerCallback answer) {
        return new ConfirmDialog(scope, windowId, s, title, message, confirmLabel, false, "", answer);
    }

    /** Creates a prompt with a single name field pre-filled with {@code initialName}. */
    static ConfirmDialog createWithName(SemanticPath scope, DialogModel windowId,
                                        PathChooserStrings s, String title, String message,
                                        String initialName, String confirmLabel,
                                        AnswerCallback answer) {
        return new ConfirmDialog(scope, windowId, s, title, message, confirmLabel, true, initialName, answer);
    }

    /**
     * Opens the prompt as an owner-modal window from {@code parent}; the outcome
     * is delivered through {@code answer} when the window closes.
     */
    void open(Window2 parent, Theme theme) {
        // Command names come from the scope's string form plus a suffix, so two prompts that share
        // a scope get the same command names.
        Command confirmCommand = Command.of(
            new CommandName(scope + ".confirm"), this::confirm);
        Command cancelCommand = Command.of(
            new CommandName(scope + ".cancel"), this::cancel);

        // Must run before the window is created: buildContent assigns nameField, and
        // focusNameField reads it once the window exists.
        BaseControl root = buildContent(confirmCommand, cancelCommand);

        SemanticId rootSemanticId = scope.child("application");
        // The title is passed in both title positions of the builder call.
        WindowBuilder wb = parent.newWindow(
            windowId, title, rootSemanticId, title, root, theme);
        ControlTree controlTree = ControlTree.of(confirmCommand, cancelCommand);
        wb.setCommands(List.of(confirmCommand, cancelCommand));
        wb.setControlTree(controlTree);
        wb.setModality(WindowModality.OWNER_MODAL);
        wb.setCloseHandler(new DialogCloseHandler(this));
        // The window gets a fixed starting rectangle, and its size policy is taken from the
        // content.
        Rect bounds = Rect.ofExtents(360, 140, 640, 260);
        InitialWindowSizePolicy sizePolicy = InitialWindowSizePolicy.contentSize();
        wb.setBounds(bounds);
        wb.setSizePolicy(sizePolicy);

        // window is set only after create returns; confirm or cancel before that is ignored.
        Window2 opened = wb.create();
        window = opened;
        // Focus is set before show. When the prompt has no name field this does nothing, because
        // nameField stays null.
        focusNameField(opened);
        opened.show();
    }

    private void focusNameField(Window2 opened) {
        if (nameField == null) return;
        // Selecting from 0 to the storage size covers the whole pre-filled name, so the first
        // keystroke replaces it.
        nameField.selectRange(0, nameField.getStorage().size());
        SemanticId id = nameField.semanticId();
        FocusCommand command = new FocusCommand(id);
        // Focus goes through a semantic request on the window content, addressed by the field's
        // semantic id rather than by the control object.
        opened.getWindowContent().invokeSemanticRequest(command);
    }

    BaseControl buildContent(Command confirmCommand, Command cancelCommand) {
        SemanticId messageId = scope.child("message");
        String textLabel = s.messageLabel();
        TextBlock messageBlock = new TextBlock(messageId, textLabel, message);

        ButtonBuilder confirmButtonBuilder = Button.builder(
            ChooserKey.PROMPT_CONFIRM_BUTTON.lookup(scope), confirmLabel);
        confirmButtonBuilder.setText(confirmLabel);
        confirmButtonBuilder.setCommand(confirmCommand);
        confirmButtonBuilder.setForced(true);
        Button confirmButton = confirmButtonBuilder.build();
        SemanticId cancelButtonId = ChooserKey.PROMPT_CANCEL_BUTTON.lookup(scope);
        String cancelLabel = s.cancelText();
        ButtonBuilder cancelButtonBuilder = Button.builder(cancelButtonId, cancelLabel);
        cancelButtonBuilder.setText(cancelLabel);
        cancelButtonBuilder.setCommand(cancelCommand);
        Button cancelButton = cancelButtonBuilder.build();
        SemanticId commitButtonsId = scope.child("buttons");
        String commitButtonsLabel = s.buttonsLabel();
        NaturalWidthRow buttonRow = new NaturalWidthRow(commitButtonsId, commitButtonsLabel,
            List.of(confirmButton, cancelButton));
        BaseControl commitButtons = FormDialog.finishAlignment(
            PlainTextControl.builder(scope.child("buttonArea"), commitButtonsLabel, buttonRow));

        DialogSemantics view = new DialogSemantics(
            scope.child("sections"), scope.child("root"), scope.child("padded"));
        // Without a name field only the message block is laid out and nameField stays null, so
        // currentName returns an empty string.
        if (!withNameField) {
            return FormDialog.layout(view, List.of(messageBlock), commitButtons);
        }

        SemanticId fieldBodyId = scope.child("nameField");
        String fieldBodyLabel = s.nameLabel();
        TextField field = new TextField(fieldBodyId, fieldBodyLabel, initialName);
        // Stored so that focusNameField can select and focus the field and currentName can read
        // it.
        nameField = field;
        SemanticId fieldRowLabelId = scope.child("nameLabel");
        TextLabel fieldLabel = new TextLabel(fieldRowLabelId, fieldBodyLabel, fieldBodyLabel);
        NaturalWidthRowBuilder nameRowBuilder = NaturalWidthRow.builderWithId(
            scope.child("nameRow"), fieldBodyLabel, List.of(fieldLabel, field));
        // The field, not its label, is marked as the row's filling child.
        nameRowBuilder.setFillingChild(field);
        NaturalWidthRow nameRow = nameRowBuilder.build();

        return FormDialog.layout(view, List.of(messageBlock, nameRow), commitButtons);
    }

    /**
     * Returns null when the prompt has no field, and again after the close handler has cleared it.
     */
    TextField fieldOrNull() { return nameField; }

    /**
     * The outcome is recorded before requestClose, so it is in place whenever the close handler
     * runs.
     */
    void confirm() {
        Window2 w = window;
        // Also a no-op after the close handler has nulled window, so a repeated confirm or cancel
        // requests no second close.
        if (w == null) return;
        committed = true;
        committedName = currentName();
        w.requestClose(WindowCloseRequest.withResult(CONFIRMED));
    }

    void cancel() {
        Window2 w = window;
        if (w == null) return;
        committed = false;
        committedName = "";
        w.requestClose(WindowCloseRequest.cancelled());
    }

    /**
     * Reads at most 256 characters from the start of the field's storage. For example, a size of
     * 300 gives length 256, and only the first 256 characters are returned.
     */
    private String currentName() {
        if (nameField == null) return "";
        RunWriter buffer = nameField.getStorage();
        long carrierLength = buffer.size();
        // A size of zero or less returns the empty string without creating a sink.
        if (carrierLength <= 0) return "";
        // The cast to int is safe because the value has already been limited to 256.
        int length = (int) Math.min(carrierLength, 256L);
        StringSink sink = new StringSink(length);
        buffer.write(0, length, sink);
        return sink.text();
    }
}
