package unnamed;

/**
 * Turns any thrown error into an ErrorResult value.
 */
public interface ErrorMapper {
   ErrorResult toErrorResult(Throwable throwable);
}
