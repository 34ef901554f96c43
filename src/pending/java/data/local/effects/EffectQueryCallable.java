/*
 * Runs a prepared ArEffect query and maps every cursor row to an ArEffect, in cursor order. The
 * cursor comes from y_2.k with the dao's database and the stored statement, and it is closed in
 * finally even when mapping throws. The statement is released only in finalize, so call can run
 * repeatedly on the same statement.
 */
package data.local.effects;

import android.database.Cursor;

import androidx.lifecycle.m1_2;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;

import d7.x_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import database.y_2;

public final class EffectQueryCallable implements Callable<List<ArEffect>> {
    public final ArEffectDaoImpl dao;
    public final x_2 statement;

    @Override
    public final void finalize() {
        this.statement.release();
    }

    public EffectQueryCallable(ArEffectDaoImpl dao, x_2 statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final List<ArEffect> call() throws Exception {
        String name;
        String uri;
        String preview;
        String eTag;
        Cursor cursor = y_2.k(this.dao.database, this.statement);
        try {
            // Column positions are looked up once through m1_2.j before the loop, so each row only
            // does positional reads.
            int idIndex = m1_2.j(cursor, "id");
            int nameIndex = m1_2.j(cursor, "name");
            int uriIndex = m1_2.j(cursor, "uri");
            int previewIndex = m1_2.j(cursor, "preview");
            int eTagIndex = m1_2.j(cursor, "eTag");
            int isDefaultIndex = m1_2.j(cursor, "isDefault");
            int typeIdIndex = m1_2.j(cursor, "typeId");
            int arTypeIndex = m1_2.j(cursor, "arType");
            // Sized to the row count; with no rows the result is an empty list.
            ArrayList<ArEffect> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                // Text columns are checked with isNull and left null, while id and typeId are read
                // as ints without that check.
                if (cursor.isNull(nameIndex)) {
                    name = null;
                } else {
                    name = cursor.getString(nameIndex);
                }
                if (cursor.isNull(uriIndex)) {
                    uri = null;
                } else {
                    uri = cursor.getString(uriIndex);
                }
                if (cursor.isNull(previewIndex)) {
                    preview = null;
                } else {
                    preview = cursor.getString(previewIndex);
                }
                if (cursor.isNull(eTagIndex)) {
                    eTag = null;
                } else {
                    eTag = cursor.getString(eTagIndex);
                }
                // isDefault, the column added by MIGRATION_2_3, is stored as an integer: 0 maps to
                // false, and 1 or any other nonzero value maps to true.
                arrayList.add(new ArEffect(id, name, uri, preview, eTag, cursor.getInt(isDefaultIndex) != 0, cursor.getInt(typeIdIndex), cursor.isNull(arTypeIndex) ? null : cursor.getString(arTypeIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }
}
