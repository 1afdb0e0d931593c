package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * One method per role class, and each role's accept calls exactly one of them. Adding a role means
 * adding a method here and to every implementation.
 */
public interface SemanticRoleVisitor<T> {
    T visitSlot0();

    T visitSlot1();

    T visitRoleR();

    T visitSlot3();

    T visitSlot4();

    T visitSlot5();

    T visitRoleS();

    T visitRoleQ();

    T visitRoleP();

    T visitRoleO();

    T visitRoleG();

    T visitSlot11();

    T visitRoleF();

    T visitRoleE();

    T visitRoleW();

    T visitRoleC();

    T visitRoleH();

    T visitRoleI();

    T visitSlot18();

    T visitSlot19();

    T visitSlot20();

    T visitSlot21();

    T visitRoleU();

    T visitRoleJ();

    T visitSlot24();

    T visitRoleD();

    T visitRoleK();

    T visitSlot27();

    T visitSlot28();

    T visitRoleN();

    T visitRoleT();

    T visitRoleM();

    T visitSlot32();

    T visitSlot33();

    T visitRoleA();

    T visitSlot35();

    T visitRoleL();

    T visitSlot37();

    T visitRoleV();
}
