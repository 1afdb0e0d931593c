package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;

/** A measurement-pass token that carries the constraints of the pass. */
record ConstraintPass(Constraints constraints) {
    Constraints getConstraints() {
        return constraints;
    }
}
