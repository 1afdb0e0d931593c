/*
 * A single shared preference change handler that ignores every change event; the private
 * constructor leaves INSTANCE as the only instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.PreferencesChange;

final class NoOpPreferenceChangeHandler implements PreferenceChangeHandler{

    static final PreferenceChangeHandler INSTANCE=new NoOpPreferenceChangeHandler();

    private NoOpPreferenceChangeHandler(){
    }

    @Override public void onPreferenceChange(PreferencesChange event){
    }

}
