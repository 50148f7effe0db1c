/*
 * Binds a store and a long id. On apply it casts its argument to SQLiteDatabase and passes all
 * three to SqliteStore.runTimed, returning its result.
 */
package app.database.callbacks;

import android.database.sqlite.SQLiteDatabase;

public final class TimedDatabaseFunction implements SqliteStore.Function {
   public final SqliteStore database;
   public final long id;

   public TimedDatabaseFunction(SqliteStore database, long id) {
      this.database = database;
      this.id = id;
   }

   @Override
   public final Object apply(Object db) {
      return SqliteStore.runTimed(this.database, this.id, (SQLiteDatabase)db);
   }
}
