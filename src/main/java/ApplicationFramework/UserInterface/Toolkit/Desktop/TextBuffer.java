/*
 * Collects characters between begin calls into one StringBuilder; begin empties it while keeping
 * its capacity, and text() copies out what was gathered.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/** A text sink that collects characters into a reusable string builder. */
final class TextBuffer implements TextSink{

    private final StringBuilder builder;

    /**
     * A negative capacity makes StringBuilder throw NegativeArraySizeException.
     */
    TextBuffer(int capacity){
        builder=new StringBuilder(capacity);
    }

    @Override
    public void begin(){
        builder.setLength(0);
    }

    @Override
    public int length(){
        return builder.length();
    }

    @Override
    public void append(char ch){
        builder.append(ch);
    }

    String text(){
        return builder.toString();
    }

}
