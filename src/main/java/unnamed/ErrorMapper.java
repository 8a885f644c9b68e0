/*
 * Single-method contract for turning a Throwable into an ErrorResult.
 */
package unnamed;

public interface ErrorMapper {
   ErrorResult mapError(Throwable throwable);
}
