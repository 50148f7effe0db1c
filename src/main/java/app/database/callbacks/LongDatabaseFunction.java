/*
 * Binds a long id at construction. On apply it passes that id, with the argument cast to
 * SQLiteDatabase, to SqliteStore.runWithId.
 */
package app.database.callbacks;

import android.database.sqlite.SQLiteDatabase;

public final class LongDatabaseFunction implements SqliteStore.Function {
   public final long id;

   public LongDatabaseFunction(long id) {
      this.id = id;
   }

   @Override
   public final Object apply(Object db) {
      return SqliteStore.runWithId(this.id, (SQLiteDatabase)db);
   }
}
