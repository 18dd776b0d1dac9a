// Stands in for Kotlin's RestrictedSuspendLambda of arity 2 (renamed): o = create, q = invokeSuspend.
package unnamed;

public abstract class mf1 extends st1 {
    public mf1(ss completion) {
        super(2, completion);
    }
}
