package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Check box colours of one state.
 */
public record CheckBoxStateColors(
        ArgbColor first,
        ArgbColor second,
        ArgbColor third,
        ArgbColor fourth,
        ArgbColor fifth,
        ArgbColor sixth) {

    /**
     * Blends every colour toward {@code to}.
     */
    public CheckBoxStateColors interpolate(CheckBoxStateColors to, float t) {
        ColorInterpolator mix = ColorInterpolator.INSTANCE;
        return new CheckBoxStateColors(
                mix.interpolate(first, to.first, t),
                mix.interpolate(second, to.second, t),
                mix.interpolate(third, to.third, t),
                mix.interpolate(fourth, to.fourth, t),
                mix.interpolate(fifth, to.fifth, t),
                mix.interpolate(sixth, to.sixth, t));
    }

    public CheckBoxStateColors blendWith(CheckBoxStateColors to, float t) {
        return interpolate(to, t);
    }

    /*
     * The six colours under the names CheckRadioSkinHelper paints them by: background, fill, border, mark, then the upper and lower edges.
     */

    public ArgbColor getBackground() {
        return first;
    }

    public ArgbColor getFill() {
        return second;
    }


    public ArgbColor getBorder() {
        return third;
    }

    public ArgbColor getMark() {
        return fourth;
    }

    public ArgbColor getUpperEdge() {
        return fifth;
    }

    public ArgbColor getLowerEdge() {
        return sixth;
    }

    /*
     * The six colours under the names CheckStyleCodec stores them by (its fill is the first slot, which CheckRadioSkinHelper calls the background), and the second under the name SeparatorStyler uses.
     */

    public ArgbColor fill() {
        return first;
    }

    public ArgbColor wash() {
        return second;
    }

    public ArgbColor edge() {
        return third;
    }

    public ArgbColor mark() {
        return fourth;
    }

    public ArgbColor markEdge() {
        return fifth;
    }

    public ArgbColor markBottomEdge() {
        return sixth;
    }

    public ArgbColor overlay() {
        return second;
    }
}
