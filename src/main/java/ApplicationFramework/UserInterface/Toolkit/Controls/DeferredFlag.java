/*
 * Finishes the gesture's pending deferred release. Once a run finds none pending, it returns NONE
 * and reports itself transient.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class DeferredFlag extends Mutation {
    final GestureState gesture;
    private boolean done;

    DeferredFlag(GestureState gesture) { this.gesture = gesture; }

    @Override public Outcome effectKind() {
        if (gesture.deferredNode == null) { done = true; return Outcome.NONE; }
        return gesture.runDeferred();
    }

    @Override public boolean isTransient() { return done; }
}
