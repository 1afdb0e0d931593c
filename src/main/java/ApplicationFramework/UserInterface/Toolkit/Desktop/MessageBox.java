package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ScrollViewportSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.Command;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandName;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlSkinInstance;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewportBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewportSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.WindowSizeConstraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;

import java.util.ArrayList;
import java.util.List;

/// A message box: a message, an optional severity mark, and one button per
/// choice. The `Choice` is what each button answers with. The default button
/// takes the focus when the box is shown.
public final class MessageBox<Choice> extends FormDialog<Choice> {

    /// The most buttons whose keys a message box can name.
    public static final int MAX_BUTTONS = 8;

    /// The key prefix of a button slot.
    private static final String BUTTON_PREFIX = "button.";

    private static final String MESSAGE_KEY = "message";

    /// The box's strings, used instead of the dialog's when set.
    private final PathChooserStrings captions;
    /// The text shown as the box's message.
    private final String message;
    /// What the severity mark shows, or `null` for no mark.
    private final MessageBoxSeverity severity;
    /// Replaces the severity's own text when set.
    private final String severityName;
    private final List<String> buttonLabels;
    /// The choice each button answers with.
    private final List<Choice> choices;
    /// The index of the default button.
    private final int defaultIndex;
    /// The choice the box answers with when it is not answered by a button.
    private final Choice defaultChoice;
    /// The box's bounds, or `null` for the dialog's own.
    private final WindowSizeConstraints bounds;

    /// The default button, focused when the box is shown.
    private Button defaultButton;

    MessageBox(MessageBoxBuilder<Choice> builder, List<String> buttonLabels, List<Choice> choices,
            int defaultIndex, Choice defaultChoice) {
        // The title goes to the dialog. The message is kept in message and returned by getMessage.
        super(builder.identity, builder.title);
        this.message = builder.message;
        this.captions = builder.text;
        this.severity = builder.severity;
        this.severityName = builder.severityCaption;
        this.buttonLabels = buttonLabels;
        this.choices = choices;
        this.defaultIndex = defaultIndex;
        this.defaultChoice = defaultChoice;
        this.bounds = builder.sizeConstraints;
    }

    /// Starts building a message box.
    ///
    /// @param identity the box's identity
    /// @param title    the box's title
    /// @param message  the text shown as the box's message
    /// @param <Choice> the type the buttons answer with
    /// @return a builder for the box
    public static <Choice> MessageBoxBuilder<Choice> builder(String identity, String title, String message) {
        return new MessageBoxBuilder<>(identity, title, message);
    }

    /// The box's message.
    ///
    /// @return the message
    public String getMessage() {
        return message;
    }

    /// The key of one of this box's buttons.
    ///
    /// @param index the button's position
    /// @return its key
    /// @throws IndexOutOfBoundsException if the box has no button at `index`
    public SemanticId buttonKey(long index) {
        int size = choices.size();
        // Bounded by this box's choices; buttonKeyFor then also bounds the index by MAX_BUTTONS.
        if (index >= 0L && index < size) {
            return buttonKeyFor(getIdentity(), index);
        }
        throw new IndexOutOfBoundsException("a message box has no button at " + index);
    }

    /// The key of a button of the box with the given identity.
    ///
    /// @param identity the box's identity
    /// @param index    the button's position
    /// @return its key
    /// @throws IndexOutOfBoundsException if `index` is not below [#MAX_BUTTONS]
    public static SemanticId buttonKeyFor(String identity, long index) {
        if (index >= 0L && index < MAX_BUTTONS) {
            // Index 3 gives the slot "button.3" under the identity. Valid indices run from 0 to 7,
            // so a ninth choice makes buildActionBar throw.
            return suffixedSemantic(identity, BUTTON_PREFIX + index);
        }
        throw new IndexOutOfBoundsException(
                "a message box has no button at " + index);
    }

    /// The key of the message of the box with the given identity.
    ///
    /// @param identity the box's identity
    /// @return the message's key
    public static SemanticId messageKey(String identity) {
        return suffixedSemantic(identity, MESSAGE_KEY);
    }

    @Override
    protected PathChooserStrings getCaptions() {
        // Null captions fall back to the dialog's strings.
        return captions == null ? super.getCaptions() : captions;
    }

    @Override
    boolean isCompact() {
        return true;
    }

    /// One button and one command per choice, plus a cancel command. The
    /// default command is the one of the default button.
    @Override
    protected DialogParts buildActionBar() {
        String identity = getIdentity();
        int buttonCount = choices.size();
        List<Command> commands = new ArrayList<>(buttonCount);
        List<Button> buttons = new ArrayList<>(buttonCount);
        // Buttons, commands, labels and choices share the index i, so buttonLabels must be at
        // least as long as choices.
        for (int i = 0; i < buttonCount; i++) {
            Choice choice = choices.get(i);
            String label = buttonLabels.get(i);
            // For identity "save" and i = 2, the command name is "save.button.2".
            CommandName commandName = new CommandName(identity + "." + BUTTON_PREFIX + i);
            Command command = Command.of(
                    commandName, () -> {
                        // choice is a fresh local on each pass, so each command answers with its
                        // own button's choice.
                        choose(choice);
                    });
            ButtonBuilder button = Button.builder(buttonKey(i), label);
            button.setText(label);
            button.setCommand(command);
            Button built = button.build();
            commands.add(command);
            buttons.add(built);
            // defaultButton is set only here; onShown depends on this having run.
            if (i == this.defaultIndex) {
                this.defaultButton = built;
            }
        }
        Command cancelCommand = Command.of(
                new CommandName(identity + ".cancel"), () -> {
                    // Cancel answers with getResult(), which is defaultChoice, not necessarily the
                    // default button's choice.
                    choose(getResult());
                });
        // A defaultIndex outside 0 to buttonCount - 1 makes this get throw
        // IndexOutOfBoundsException.
        Command defaultCommand = commands.get(this.defaultIndex);
        List<Command> commandOrder = new ArrayList<>(commands);
        commandOrder.add(cancelCommand);
        // Choice commands keep button order and cancel comes last. List.copyOf makes the list
        // unmodifiable and rejects null entries.
        List<Command> allCommands = List.copyOf(commandOrder);
        return new DialogParts(
                buttons, this.defaultButton, defaultCommand, cancelCommand,
                allCommands);
    }

    /// The box's body: the message in a scroll viewport, with the severity
    /// mark beside it when the box has a severity.
    @Override
    protected List<BaseControl> buildBody() {
        String identity = getIdentity();
        String text = getTitle();
        SemanticId messageKey = messageKey(identity);
        // The message serves as both the block's label and its content.
        TextBlock messageBlock = new TextBlock(messageKey, message, message);
        ScrollViewportBuilder messageViewport = ScrollViewport.builder(
                keyOf(identity + ".messageViewport"), text, messageBlock);
        ScrollViewportSkin scrollViewportSkin = ScrollViewportSkin.trailingVariant();
        messageViewport.setSkin(
                new ControlSkinInstance<ScrollViewportSkinView>(
                        ScrollViewport.SCROLL_VIEWPORT_TYPE, scrollViewportSkin));
        ScrollViewport shortMessage = messageViewport.build();
        MessageRow messageRow = buildMessageBody(identity, text, shortMessage);
        return List.of(messageRow);
    }

    /// The box's own bounds when it has them, else the dialog's.
    @Override
    protected WindowSizeConstraints createSizeConstraints() {
        return bounds == null ? super.createSizeConstraints() : bounds;
    }

    @Override
    protected String getPlacementIdentity() {
        return null;
    }

    /// Gives the default button the focus.
    @Override
    protected void onShown(WindowContent window) {
        // Throws NullPointerException if the box is shown before buildActionBar has run.
        this.defaultButton.requestFocus();
    }

    @Override
    protected Choice getResult() {
        return defaultChoice;
    }

    private void choose(Choice choice) {
        finish(choice);
    }

    private MessageRow buildMessageBody(String identity, String text, BaseControl textBlock) {
        SemanticId textId = keyOf(identity + ".body");
        // Without a severity, the row holds the message alone and no severity key is made.
        if (severity == null) {
            return MessageRow.messageOnly(textId, text, textBlock);
        }
        SemanticId severityId = keyOf(identity + ".severity");
        PathChooserStrings strings = getCaptions();
        // A set severityName replaces the severity's own text. Otherwise the text comes from
        // strings(), so the box's strings win over the dialog's.
        String severityText = severityName == null ? severity.textOf(strings) : severityName;
        SeverityMark mark = new SeverityMark(severityId, severityText, severity);
        return MessageRow.withMark(textId, text, mark, textBlock);
    }

    private static SemanticId keyOf(String identity) {
        return SemanticPath.parse(identity).getId();
    }
}
