// Stands in for kotlin.jvm.internal.FunctionBase (a function object that knows its arity) under the name the code casts to.
package unnamed;

public interface FunctionBase extends kotlin.jvm.internal.FunctionBase<Object> {
}
