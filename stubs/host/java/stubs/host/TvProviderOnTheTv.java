package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TV's TV provider (android.media.tv's content provider, part of the Android TV host):
 * it keeps the channels and preview programmes apps insert (TvContract's `channel` and `preview_program`
 * tables, each row its own columns, ids given in order), answers queries of a table or one row, updates
 * and deletes rows (a channel's programmes go with it, as the provider's do) and keeps each channel's logo
 * (`channel/ID/logo`) in a file. The TV's launcher shows the channels' programmes from these rows.
 */
public class TvProviderOnTheTv extends ContentProvider {
    private final Map<String, Map<Long, ContentValues>> tables = new LinkedHashMap<>();
    private long lastId;

    /** Puts the TV provider on the TV (the runner does this for a TV). */
    public static TvProviderOnTheTv install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = TvContract.AUTHORITY;
        return Robolectric.buildContentProvider(TvProviderOnTheTv.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized Map<Long, ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), name -> new LinkedHashMap<>());
    }

    private static Long id(Uri uri) {
        return uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(TvContract.BaseTvColumns._ID, ++lastId);
        row.put(TvContract.BaseTvColumns.COLUMN_PACKAGE_NAME, getCallingPackage() != null ? getCallingPackage() : getContext().getPackageName());
        table(uri).put(lastId, row);
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = rows(uri);
        if (projection == null) {
            LinkedHashSet<String> columns = new LinkedHashSet<>();
            for (ContentValues row : rows) columns.addAll(row.keySet());
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    private List<ContentValues> rows(Uri uri) {
        Long id = id(uri);
        List<ContentValues> rows = new ArrayList<>();
        for (Map.Entry<Long, ContentValues> row : table(uri).entrySet()) {
            if (id == null || id.equals(row.getKey())) rows.add(row.getValue());
        }
        return rows;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> rows = rows(uri);
        for (ContentValues row : rows) row.putAll(values);
        return rows.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> rows = rows(uri);
        for (ContentValues row : rows) {
            long id = row.getAsLong(TvContract.BaseTvColumns._ID);
            table(uri).remove(id);
            if (uri.getPathSegments().get(0).equals("channel")) {
                table(TvContract.PreviewPrograms.CONTENT_URI).values().removeIf(
                        program -> Long.valueOf(id).equals(program.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID)));
            }
        }
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A channel's logo, `channel/ID/logo`, written and read as a file of the provider's. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.size() != 3 || !path.get(0).equals("channel") || !path.get(2).equals("logo")) {
            throw new FileNotFoundException(uri.toString());
        }
        File logo = new File(getContext().getCacheDir(), "tv-channel-logo-" + path.get(1) + ".png");
        return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
    }
}
