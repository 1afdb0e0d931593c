/*
 * Clipboard contract with four parallel groups for cut, copy, paste and select-all: an
 * availability check, a vocabulary-based display string and an action returning an Outcome. It
 * also inherits Updatable's update.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

interface ClipboardState extends Updatable {
    boolean canCut();
    boolean canCopy();
    boolean canPaste();
    boolean canSelectAll();

    String cutText(TextEditingVocabulary vocabulary);
    String copyText(TextEditingVocabulary vocabulary);
    String pasteText(TextEditingVocabulary vocabulary);
    String selectAllText(TextEditingVocabulary vocabulary);

    Outcome cutAction();
    Outcome copyAction();
    Outcome pasteAction();
    Outcome selectAllAction();
}
