/*
 * Stand-in for the sync-server companion app's content provider
 * content://com.elvania.syncserver.appversion.provider/AppVersionProvider
 * (LocalUserService.isSyncServerAppUpdatedOnPlayStore). The stand-in is never behind a store
 * release, so its one row says APP_UPDATE_AVAILABLE = N. Register it with
 * Robolectric.setupContentProvider(SyncServerAppVersionProvider.class, AUTHORITY).
 */
package standin.syncserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SyncServerAppVersionProvider extends ContentProvider {
    public static final String AUTHORITY = "com.elvania.syncserver.appversion.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"APP_UPDATE_AVAILABLE"});
        cursor.addRow(new Object[]{"N"});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
