/*
 * Double-dispatch interface with one method per semantic role. Each role's visit override calls
 * its matching method and returns that result, so an implementation must supply a T for every
 * role.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

public interface SemanticRoleVisitor<T> {
    /**
     * Adding a method here forces every implementing visitor to supply it.
     */
    T application();

    T group();

    T visitRoleR();

    T button();

    T list();

    T custom();

    T visitRoleS();

    T visitRoleQ();

    T visitRoleP();

    T visitRoleO();

    T visitRoleG();

    T checkBox();

    T visitRoleF();

    T visitRoleE();

    T visitRoleW();

    T visitRoleC();

    T visitRoleH();

    T visitRoleI();

    T menuBar();

    T menu();

    T menuItem();

    T menuSeparator();

    T visitRoleU();

    T visitRoleJ();

    T contextMenuRegion();

    T visitRoleD();

    T visitRoleK();

    T groupBox();

    T hyperlink();

    T visitRoleN();

    T visitRoleT();

    T visitRoleM();

    T image();

    T dateEditor();

    T visitRoleA();

    T maskedTextField();

    T visitRoleL();

    T colorEditor();

    T visitRoleV();
}
