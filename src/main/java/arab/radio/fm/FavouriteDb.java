/*
 * A single shared helper owns the database file. openDb must be called before any query or write,
 * because every one of those methods uses the db field it sets. closeDb closes the helper again.
 */
package arab.radio.fm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of favourite stations, keyed by stream URL with a status (1 favourite, 0 not).
 */
public class FavouriteDb extends SQLiteOpenHelper
{
    /**
     * Static, so every caller in the process shares one helper and one open connection.
     */
    private static FavouriteDb instance;
    private SQLiteDatabase db;

    private FavouriteDb(Context context) {
        super(context, "favourites.db", null, 1);
    }

    public static synchronized FavouriteDb getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's stops the static instance
            // from holding on to an Activity.
            instance = new FavouriteDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The url primary key allows one row per station. A row inserted without a status gets 1.
        db.execSQL("CREATE TABLE favourite (url TEXT PRIMARY KEY, status INTEGER NOT NULL DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Must run before getFavouriteUrls, addFavourite, removeFavourite or updateFavourite, since
     * they all use db.
     */
    public void openDb() {
        db = getWritableDatabase();
    }

    public void closeDb() {
        close();
    }

    public ArrayList<String> getFavouriteUrls() {
        ArrayList<String> urls = new ArrayList<>();
        // Returns only rows whose status is 1. The try-with-resources closes the cursor even if
        // reading fails.
        try (Cursor cursor = db.rawQuery("SELECT url FROM favourite WHERE status = ?", new String[]{"1"})) {
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(0));
            }
        }
        return urls;
    }

    public void addFavourite(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // Adding a URL that is already stored is ignored, so its existing status stays, even 0.
        // Only updateFavourite changes it back.
        db.insertWithOnConflict("favourite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavourite(String url) {
        // Deletes the row outright, so a later updateFavourite on that URL matches no row and
        // changes nothing.
        db.delete("favourite", "url = ?", new String[]{url});
    }

    public void updateFavourite(String url, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // A URL with no row is left absent; update never inserts.
        db.update("favourite", values, "url = ?", new String[]{url});
    }
}
