/*
 * Builds the failure presentation's dialog form from the parts held by the screen content. The
 * body stacks a lifecycle dialog, the prompt label and, when present, the detail label. The action
 * bar puts the copy-detail button, when present, ahead of the action buttons, and passes the
 * default button, default and cancel actions and triggers through unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.FailurePresentation;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Desktop.DialogParts;
import ApplicationFramework.UserInterface.Toolkit.Desktop.FormDialog;

import java.util.ArrayList;
import java.util.List;

/** Form of the failure presentation: a lifecycle dialog, the prompt, the
 * optional detail, and an action bar built from the screen's buttons. */
final class FailureForm extends FormDialog<Long> {

    private final FailureScreenContent parts;

    FailureForm(FailureScreenContent parts, String title) {
        super("failurePresentation.form", title, false);
        this.parts = parts;
    }

    /** Returns this presentation's content tree. */
    final BaseControl getRoot() {
        return createContent();
    }

    @Override
    protected List<BaseControl> buildBody() {
        // The lifecycle dialog is always the first body control and shares the form's title and
        // the parts' session.
        FailureDialog dialog = new FailureDialog(
                semanticIdentityOf("lifecycle"), getTitle(), parts.session);
        List<BaseControl> cancelContent = new ArrayList<>(3);
        cancelContent.add(dialog);
        cancelContent.add(parts.promptLabel);
        if (parts.detailLabel != null) {
            cancelContent.add(parts.detailLabel);
        }
        return cancelContent;
    }

    @Override
    protected DialogParts buildActionBar() {
        List buttons = new ArrayList<>();
        // Copy-detail goes first so the screen's action buttons keep their own order after it.
        if (parts.copyDetailButton != null) {
            buttons.add(parts.copyDetailButton);
        }
        buttons.addAll(parts.actionButtons);
        return new DialogParts(buttons, parts.defaultButton,
                parts.defaultAction, parts.cancelAction, parts.actionTriggers);
    }
}
