package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * The semantic ids of a form dialog's layout: the body panel, the column that stacks body and
 * footer, and the padded root.
 */
record DialogSemantics(SemanticId sections, SemanticId column, SemanticId root) {
}
