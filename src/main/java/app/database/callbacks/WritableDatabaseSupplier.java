/*
 * Implements SqliteStore.Producer so that each produce call asks the helper for its writable
 * database at that moment; the constructor only stores the helper.
 */
package app.database.callbacks;

public final class WritableDatabaseSupplier implements SqliteStore.Producer {
   public final DatabaseHelper helper;

   public WritableDatabaseSupplier(DatabaseHelper helper) {
      this.helper = helper;
   }

   @Override
   public final Object produce() {
      return this.helper.getWritableDatabase();
   }
}
