package com.jalvitra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evbevia.base.CXZApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper of the app's local database CXZApplication.DB, holding the tables of
 * DBDataModels (Group, UserModel).
 */
public class DBOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static DBOpenHelper instance;

    private DBOpenHelper(Context context) {
        super(context, CXZApplication.DB, null, DATABASE_VERSION);
    }

    /**
     * The helper, created on first use; null while the application is not running yet.
     */
    public static synchronized DBOpenHelper getInstance() {
        if (instance == null && CXZApplication.getInstance() != null) {
            instance = new DBOpenHelper(CXZApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DBDataModels.GroupModel.class);
            TableUtils.createTable(connectionSource, DBDataModels.UserModel.class);
        } catch (SQLException e) {
            Log.e("DBOpenHelper", "cannot create tables", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The tables only cache server data, so an upgrade drops and recreates them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, DBDataModels.GroupModel.class, true);
            TableUtils.dropTable(connectionSource, DBDataModels.UserModel.class, true);
        } catch (SQLException e) {
            Log.e("DBOpenHelper", "cannot drop tables", e);
        }
        onCreate(database, connectionSource);
    }
}
