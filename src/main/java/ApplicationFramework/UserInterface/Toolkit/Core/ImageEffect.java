/*
 * Defines four fixed image-effect singletons, compared by reference, whose ordinals match their
 * positions in one shared list.
 */
package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.List;

/**
 * Image effects: {@link #NONE}, {@link #DESATURATE}, {@link #FADE} and {@link #TINT}.
 */
public final class ImageEffect extends NamedOrdinal{

    public static final ImageEffect NONE =  new ImageEffect("NONE",0);
    public static final ImageEffect DESATURATE =  new ImageEffect("DESATURATE",1);
    public static final ImageEffect FADE =  new ImageEffect("FADE",2);
    public static final ImageEffect TINT =  new ImageEffect("TINT",3);

    /**
     * List.of gives an unmodifiable list, so values() can return this one instance without
     * copying, and add or remove calls throw UnsupportedOperationException.
     */
    private static final List<ImageEffect> VALUES=List.of(NONE,DESATURATE,FADE,TINT);

    private ImageEffect(String name, int ordinal) {super(name,ordinal);}

    public static List<ImageEffect> values() {
        return VALUES;
    }

    /**
     * Returns the very same list as values().
     */
    public static List<ImageEffect> asList() {
        return values();
    }
}
