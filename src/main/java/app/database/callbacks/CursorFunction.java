/*
 * Casts its argument to a Cursor and passes it to SqliteStore.applyToCursor as a
 * SqliteStore.Function.
 */
package app.database.callbacks;

import android.database.Cursor;

public final class CursorFunction implements SqliteStore.Function {
   @Override
   public final Object apply(Object cursor) {
      return SqliteStore.applyToCursor((Cursor)cursor);
   }
}
