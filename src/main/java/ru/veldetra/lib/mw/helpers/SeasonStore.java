package ru.veldetra.lib.mw.helpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class SeasonStore {

    public static class SeasonDatabase {

        public static void saveSeason(String filmId, String seasonNumber, String episodeNumber) {
            String data = "s" + seasonNumber + "e" + episodeNumber + ";";
            //Check and create Tables
            try {
                File f = new File(Environment.getExternalStorageDirectory().getPath() + "/KinoHD/DataBase/");
                if (!f.exists())
                    f.mkdirs();
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(Environment.getExternalStorageDirectory().getPath() + "/KinoHD/DataBase/kinohd.db"),null);
                db.execSQL("CREATE TABLE IF NOT EXISTS seasons(id VARCHAR,data VARCHAR);");
                Cursor cursor = db.rawQuery("SELECT * FROM seasons WHERE id=?;", new String[]{filmId});
                // creating table rows
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String saved_data = cursor.getString(cursor.getColumnIndex("data"));
                    data = saved_data + data;
                    db.execSQL("DELETE FROM seasons WHERE id=?;", new Object[]{filmId});
                    db.execSQL("INSERT INTO seasons" + " VALUES(?,?);", new Object[]{filmId, data});
                } else
                    db.execSQL("INSERT INTO seasons" + " VALUES(?,?);", new Object[]{filmId, data});
                cursor.close();
                db.close();
            } catch (Exception e) {

            }
        }

        public static boolean hasSeason(String filmId, String seasonNumber, String episodeNumber) {
            String data = "s" + seasonNumber + "e" + episodeNumber + ";";
            // Check and create Tables
            try {
                File f = new File(Environment.getExternalStorageDirectory().getPath() + "/KinoHD/DataBase/");
                if (!f.exists())
                    f.mkdirs();
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(Environment.getExternalStorageDirectory().getPath() + "/KinoHD/DataBase/kinohd.db"), null);
                db.execSQL("CREATE TABLE IF NOT EXISTS seasons(id VARCHAR,data VARCHAR);");
                Cursor cursor = db.rawQuery("SELECT * FROM seasons WHERE id=?;", new String[]{filmId});
                boolean exist = false;
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String saved_data = cursor.getString(cursor.getColumnIndex("data"));
                    exist = saved_data.contains(data);
                }
                cursor.close();
                db.close();
                return exist;
            } catch (Exception e) {

            }

            return false;
        }
    }
}
