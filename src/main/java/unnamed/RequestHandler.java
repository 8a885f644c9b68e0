package unnamed;

public interface RequestHandler {

  public Object handle(String name, SuspendBlock block, Continuation2 continuation);
}
