/*
 * Defines a closed, enum-like set of three singleton faces, each with a name and an ordinal.
 * values returns a copy of the fixed array, and valueOf finds a face by exact name. Subclasses
 * must paint the face and the fill. The frame, sheen, fill color, base and hit-test steps have
 * defaults here that a face may replace.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.Objects;

/**
 * The paint strategies of a radio choice card: gradient sheen, flat wash
 * and bare ground.
 */
public abstract class RadioChoiceCardFace extends NamedOrdinal {
    public static final RadioChoiceCardFace gradientSheen = new GradientSheenChoiceCardFace("GRADIENT_SHEEN", 0);

    public static final RadioChoiceCardFace flatWash = new FlatWashFace("FLAT_WASH", 1);

    public static final RadioChoiceCardFace bareGround = new BareGroundFace("BARE_GROUND", 2);

    /**
     * The array order matches ordinals 0 to 2 and drives both values and valueOf.
     */
    private static final RadioChoiceCardFace[] faces = {gradientSheen, flatWash, bareGround};

    protected RadioChoiceCardFace(String name, int ordinal ) {
        super(name, ordinal );
    }

    public static RadioChoiceCardFace[] values() {
        // A clone is returned so callers cannot reorder or replace the shared array.
        return faces.clone();
    }

    public static RadioChoiceCardFace valueOf(String name) {
        // Matching is exact and case-sensitive; a null name matches no face, since equals(null) is
        // false, and ends in the exception below.
        for (RadioChoiceCardFace face : faces) {
            if (face.getName().equals(name)) {
                return face;
            }
        }

        throw new IllegalArgumentException("Unknown radio choice card face: " + name);
    }

    protected abstract void paintFace(PaintContext2 paintContext,
                                      Rect r, int radius, Border border, boolean accented, float hoverBlend);

    protected abstract void paintFill(PaintContext2 paintContext,
                                      Rect r, int radius, Border border);


    protected void paintCardFace(PaintContext2 paintContext, Rect r,
                                       int radius, Border border, boolean pressed, boolean hovered, boolean enabled) {

        // Hover on an enabled card wins over press, so a disabled, hovered, pressed card gets the
        // highlight frame and a disabled, unpressed one the bevel.
        if (enabled && hovered){
            SkinPainter3.paintAlternateFrame(paintContext, r, radius, border);

        } else if(pressed){
            SkinPainter3.paintHighlightFrame(paintContext, r, radius, border);

        } else {
            SkinPainter3.paintBevelFrame(paintContext, r, radius, border);

        }
    }

    void paintSheen(PaintContext2 paintContext, Theme theme, Rect r,
                          int radius, boolean active, boolean colored, boolean pressed, float hoverBlend ) {
        // The flags are passed in the order active, pressed, colored, then a fourth flag set only
        // when both colored and active are true.
        SkinRenderer2.paintSkin(paintContext, theme, r, radius, active, pressed, colored, colored &&  active, hoverBlend);
    }

    ArgbColor fillColor( Theme theme, boolean accented, boolean enabled, boolean pressed) {
        return SkinRenderer2.pickBackgroundColor(theme, accented, pressed, enabled);
    }

    void paintBase(PaintContext2 paintContext, Theme theme, Rect r, int radius) {
        SkinPaintHelper.paintFill(paintContext, theme, r, radius);
    }
    boolean  needsRepaint(PaintContext2 paintContext, Theme theme, Rect rect, int radius ){
        // The default face passes -1 to the hit check; the flat-wash face passes -2 instead.
        return InteractionSkin.dispatchHit(paintContext, theme, rect, radius, -1);
    }

    static RadioChoiceCardFace requireFace(RadioChoiceCardFace face) {
        // A null face throws NullPointerException with the message "face".
        return Objects.requireNonNull(face, "face");
    }
}
