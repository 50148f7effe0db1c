/*
 * Holds a store, a query and a mapper fixed at construction. On apply it casts its argument to
 * SQLiteDatabase, passes all four to SqliteStore.runTransaction, and returns what that yields.
 */
package app.database.callbacks;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseTransactionFunction implements SqliteStore.Function {
   public final SqliteStore database;
   public final data.Query query;
   public final data.Mapper mapper;

   public DatabaseTransactionFunction(SqliteStore database, data.Query query, data.Mapper mapper) {
      this.database = database;
      this.query = query;
      this.mapper = mapper;
   }

   @Override
   public final Object apply(Object db) {
      return SqliteStore.runTransaction(this.database, this.query, this.mapper, (SQLiteDatabase)db);
   }
}
