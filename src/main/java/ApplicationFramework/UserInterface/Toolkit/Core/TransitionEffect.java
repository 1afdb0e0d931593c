/*
 * Defines three fixed transition-effect singletons, compared by reference, whose ordinals match
 * their list positions.
 */
package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.List;

/**
 * Transition effects: {@link #NONE}, {@link #FADE} and {@link #TINT}.
 */
public final class TransitionEffect extends NamedOrdinal {

    public static final TransitionEffect NONE =  new TransitionEffect("NONE",0);
    public static final TransitionEffect FADE =  new TransitionEffect("FADE",1);
    public static final TransitionEffect TINT =  new TransitionEffect("TINT",2);

    /**
     * Being built with List.of, the list cannot be changed, so it is shared rather than copied on
     * every call.
     */
    private static final List<TransitionEffect> VALUES=List.of(NONE, FADE, TINT );

    private TransitionEffect(String name, int ordinal) {super(name, ordinal);}

    public static List<TransitionEffect> values() {
        return VALUES;
    }

    /**
     * Returns the very same list as values().
     */
    public static List<TransitionEffect> asList() {
        return values();
    }
}
