package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.InputEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Set;

/**
 * How a table selects: which selection options it allows, what selection requests and navigation
 * keys do, and which semantic roles the table then reports. One instance serves many tables.
 */
abstract class SelectionBehavior {

    /** Throws IllegalArgumentException when the builder's selection options do not fit this behavior. */
    abstract void validateOptions(boolean cellSelection, boolean rowSelection, boolean secondaryPress);

    /** A selection request from input. */
    abstract Outcome select(VirtualTable model, long rowId, long columnCode,
            SelectionOrigin origin, String primaryEventType);

    /** An explicit programmatic selection. */
    abstract Outcome setSelection(VirtualTable model, long rowId, long columnCode);

    abstract Outcome clearSelection(VirtualTable model);

    abstract Outcome extendSelection(VirtualTable model, long rowId, long columnCode);

    abstract Outcome toggleSelection(VirtualTable model, long rowId, long columnCode);

    /** Selects the rows from {@code first} to {@code last}, by row key, in the selected column. */
    abstract Outcome selectRange(VirtualTable model, long first, long last);

    /**
     * Commits the active editor and pending edits and republishes a present selection; run by
     * {@link SelectionCommitAction}.
     */
    Outcome update(VirtualTable model) {
        return model.flushEdits();
    }

    abstract ActionResult handleNavigationKey(VirtualTable model, NavigationKey key, InputEvent event);

    /** A key that targets one row, such as a type-ahead match. */
    abstract ActionResult handleRowTarget(VirtualTable model, long rowId, InputEvent event);

    abstract Set<SemanticRole> semanticRoles(VirtualTable model);
}
