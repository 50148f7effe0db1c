/*
 * Captures a store, a column map and a converter at construction. A later apply call passes them,
 * with the cursor it receives, to SqliteStore.mapCursor.
 */
package app.database.callbacks;

import android.database.Cursor;

import java.util.Map;

public final class CursorMapper implements SqliteStore.Function {
   public final SqliteStore database;
   public final Map columnMap;
   public final model.Entry.Converter converter;

   public CursorMapper(SqliteStore database, Map columnMap, model.Entry.Converter converter) {
      this.database = database;
      this.columnMap = columnMap;
      this.converter = converter;
   }

   @Override
   public final Object apply(Object cursor) {
      // The argument must be a Cursor; any other type fails here with ClassCastException before
      // mapCursor runs.
      return SqliteStore.mapCursor(this.database, this.columnMap, this.converter, (Cursor)cursor);
   }
}
