/*
 * Adapts SqliteStore.extractFromCursor to SqliteStore.Function by casting the argument to Cursor.
 */
package app.database.callbacks;

import android.database.Cursor;

public final class CursorExtractor implements SqliteStore.Function {
   @Override
   public final Object apply(Object cursor) {
      return SqliteStore.extractFromCursor((Cursor)cursor);
   }
}
