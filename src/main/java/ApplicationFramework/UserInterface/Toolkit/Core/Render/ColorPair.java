package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/** Two-stop linear gradient: the first colour at the leading edge, the second at the trailing one. */
public record ColorPair(ArgbColor first, ArgbColor second, LinearGradientAxis axis) {
    public ColorPair {
        Objects.requireNonNull(first, "first");
        Objects.requireNonNull(second, "second");
        Objects.requireNonNull(axis, "axis");
    }

    /** A vertical pair: outer colour first, inner second. */
    public ColorPair(ArgbColor outer, ArgbColor inner) {
        this(outer, inner, LinearGradientAxis.VERTICAL);
    }

    public ArgbColor outer() {
        return first;
    }

    public ArgbColor inner() {
        return second;
    }

    public ArgbColor top() {
        return first;
    }

    public ArgbColor start() {
        return first;
    }

    public ArgbColor bottom() {
        return second;
    }

    public ArgbColor end() {
        return second;
    }

    public ArgbColor getStart() {
        return first;
    }

    public ArgbColor getStartColor() {
        return first;
    }

    public ArgbColor getEnd() {
        return second;
    }

    public ArgbColor getEndColor() {
        return second;
    }

    /** The leading colour, used where the pair stands for one colour. */
    public ArgbColor color() {
        return first;
    }

    public ArgbColor getColor() {
        return first;
    }

    public ArgbColor primary() {
        return first;
    }

    public ArgbColor secondary() {
        return second;
    }

    public LinearGradientAxis getAxis() {
        return axis;
    }

    public LinearGradientAxis orientation() {
        return axis;
    }
}
