/*
 * Casts its argument to a Cursor and forwards it to SqliteStore.readCursor.
 */
package app.database.callbacks;

import android.database.Cursor;

public final class CursorReader implements SqliteStore.Function {
   @Override
   public final Object apply(Object cursor) {
      return SqliteStore.readCursor((Cursor)cursor);
   }
}
