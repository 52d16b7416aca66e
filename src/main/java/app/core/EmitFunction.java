/*
 * A function reference to FlowCollector.emit with arity 3, shared as INSTANCE. invoke treats its
 * arguments as collector, value and continuation, and returns whatever emit returns.
 */
package app.core;

public final class EmitFunction extends FunctionReferenceBase implements Function3 {
  public static final EmitFunction INSTANCE = new EmitFunction(3, FlowCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);

  @Override
  public Object invoke(Object p0, Object p1, Object p2) {
    return ((FlowCollector) p0).emit(p1, (CoroutineResumer) p2);
  }

  public EmitFunction(int arity, Class owner, String name, String signature, int flags) {
    super(arity, owner, name, signature, flags);
  }
}
