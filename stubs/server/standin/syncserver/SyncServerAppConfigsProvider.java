/*
 * Stand-in for the sync-server companion app's content provider
 * content://com.elvania.syncserver.appconfig.provider/AppConfigsProvider, which the order manager
 * reads to know whether the companion is activated (LocalUserService.isSyncServerActivated).
 * One row: CURRENT_LOGIN_PERSON_ID, the person id the running SyncServerStub was activated with
 * (0 when it is not running or not activated). Register it the way the host would:
 * Robolectric.setupContentProvider(SyncServerAppConfigsProvider.class, AUTHORITY).
 */
package standin.syncserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SyncServerAppConfigsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.elvania.syncserver.appconfig.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SyncServerStub server = SyncServerStub.current();
        MatrixCursor cursor = new MatrixCursor(new String[]{"CURRENT_LOGIN_PERSON_ID"});
        cursor.addRow(new Object[]{server != null ? server.getActivatedPersonId() : 0});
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
