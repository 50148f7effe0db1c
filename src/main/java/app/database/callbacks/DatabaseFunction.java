/*
 * Casts its argument to an SQLiteDatabase and returns the result of SqliteStore.runOnDatabase for
 * it.
 */
package app.database.callbacks;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseFunction implements SqliteStore.Function {
   @Override
   public final Object apply(Object db) {
      return SqliteStore.runOnDatabase((SQLiteDatabase)db);
   }
}
