/*
 * Gives sort directions as signs: ascending returns -1 from negative() and descending returns 1
 * from positive(), both as boxed Integer.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.SortDirectionPalette;

final class SignOrder implements SortDirectionPalette
{

    @Override public Object descending() { return this.positive(); }

    public Integer negative() { return -1; }

    public Integer positive() { return 1; }

    @Override public Object ascending() { return this.negative(); }

}
