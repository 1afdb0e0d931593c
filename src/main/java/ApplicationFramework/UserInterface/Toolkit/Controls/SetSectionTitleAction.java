/*
 * A control action that replaces a FoldableSection's title, then calls refreshText, and reports
 * CHANGED every time, even when the title is unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

final class SetSectionTitleAction extends ControlAction {

    private final TextSource title;
    final FoldableSection section;

    SetSectionTitleAction(FoldableSection section, TextSource title) {
        this.section = section;
        this.title = title;
    }

    @Override
    public Outcome computeResult() {
        section.title = title;
        // Runs after the field write so the refresh sees the new title.
        section.refreshText();
        return Outcome.CHANGED;
    }
}
