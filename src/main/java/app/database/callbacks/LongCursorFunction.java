/*
 * Binds a long id at construction. On apply it passes that id, with the argument cast to Cursor,
 * to SqliteStore.readWithId.
 */
package app.database.callbacks;

import android.database.Cursor;

public final class LongCursorFunction implements SqliteStore.Function {
   public final long id;

   public LongCursorFunction(long id) {
      this.id = id;
   }

   @Override
   public final Object apply(Object cursor) {
      return SqliteStore.readWithId(this.id, (Cursor)cursor);
   }
}
