/*
 * Casts its argument to Throwable and returns the result of SqliteStore.mapError.
 */
package app.database.callbacks;

public final class ErrorMapper implements SqliteStore.Function {
   @Override
   public final Object apply(Object error) {
      return SqliteStore.mapError((Throwable)error);
   }
}
