package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.PreferencesChange;

final class NoOpConsumer2 implements PreferenceChangeHandler{

    /**
     * This is a shared instance, and the private constructor prevents others. Preference changes
     * are ignored.
     */
    static final PreferenceChangeHandler INSTANCE=new NoOpConsumer2();

    private NoOpConsumer2(){
    }

    @Override public void onPreferenceChange(PreferencesChange event){
    }

}
