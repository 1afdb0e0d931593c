/*
 * Builds the find bar's child controls before the bar exists, then points their handlers at it.
 * The constructor makes a single-line search field and previous, next and close buttons, each with
 * a semantic ID derived from the target's ID. It lists them with the target as the bar's children.
 * bind must be called with the owning FindBar before a press or query reaches the handlers. Until
 * then the close handler's owner is null, and the search action answers with no outcome.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ButtonSkinDelegate;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextDocument;

import java.util.List;
import java.util.Objects;

/**
 * The controls of a find bar: the search field, the previous, next and close
 * buttons, and the target they search.
 */
final class FindBarParts
{
    final TextField searchField;

    final Button previousButton;

    final Button nextButton;

    final Button closeButton;

    final List<BaseControl> children;

    /**
     * The handlers of the previous and next buttons.
     */
    private final SteppingHandler previousCommand;

    private final SteppingHandler nextCommand;

    /**
     * The handler of the close button.
     */
    private final CloseHandler closeCommand;

    private final ScrollAction searchAction;


    FindBarParts(SemanticId targetSemanticId, TextFieldBase target)
    {
        // The handlers are created first so each control can be built with its handler; their bar
        // is filled in later by bind.
        this.previousCommand = new SteppingHandler(false);
        this.nextCommand = new SteppingHandler(true);
        this.closeCommand = new CloseHandler();
        this.searchAction = new ScrollAction();

        Objects.requireNonNull(targetSemanticId, "id");
        Objects.requireNonNull(target, "target");

        // All four controls share this one style, built with COLLAPSED visibility.
        final var style = new Alignment(true, ControlVisibility.COLLAPSED);

        // The search field starts on an empty document, and its ID is FIND_FIELD resolved against
        // the target's ID.
        final var searchBuilder = TextField.builder(
            FindAction.FIND_FIELD.findIn(targetSemanticId),
            "Find",
            new TextDocument(""));
        searchBuilder.withColumns(24);
        searchBuilder.singleLine();
        searchBuilder.setStyle(style);
        this.searchField = searchBuilder.build();
        // The field asks the search action, which returns the current match only once bind has set
        // a bar and that bar is active.
        this.searchField.setObserver(this.searchAction);

        final var previousSkin = ButtonSkinDelegate.forPrevious();
        this.previousButton = createButton(
            FindAction.PREVIOUS_MATCH,
            targetSemanticId,
            "Previous",
            style,
            this.previousCommand,
            previousSkin);

        final var nextSkin = ButtonSkinDelegate.forNext();
        this.nextButton = createButton(
            FindAction.NEXT_MATCH,
            targetSemanticId,
            "Next",
            style,
            this.nextCommand,
            nextSkin);

        final var closeSkin = ButtonSkinDelegate.forClose();
        this.closeButton = createButton(
            FindAction.CLOSE_FIND,
            targetSemanticId,
            "Close",
            style,
            this.closeCommand,
            closeSkin);

        // The target is listed last, after the field and the three buttons; List.of makes the list
        // unmodifiable.
        this.children = List.of(
            this.searchField,
            this.previousButton,
            this.nextButton,
            this.closeButton,
            target);
    }

    /**
     * Returns a find-bar button with the given name as text and description.
     */
    private static Button createButton(
        FindAction disposition,
        SemanticId targetSemanticId,
        String name,
        Alignment style,
        ActionHandler action,
        ButtonSkinDelegate skin)
    {
        final var builder = Button.builder(disposition.findIn(targetSemanticId));
        builder.setText(name);
        builder.setDescription(name);
        // Every button uses the shared button skin family with its own delegate for the previous,
        // next or close look.
        builder.setFactory(new ControlSkinInstance<EditorViewport>(Button.buttonType, skin));
        builder.setStyle(style);
        builder.setAction(action);
        return builder.build();
    }

    /**
     * Points each handler at the bar it acts on.
     */
    final void bind(FindBar owner)
    {
        // bind only assigns fields, so calling it again points every handler at the new bar.
        this.previousCommand.stepper = owner;
        this.nextCommand.stepper = owner;
        this.closeCommand.owner = owner;
        this.searchAction.owner = owner;
    }
}
