// Stand-in for the SQLite storage engine of couchbase-lite-android 1.4.1, whose native SQLite exists
// only for Android: the same contract over sqlite-jdbc, with android.database.sqlite's semantics
// (arguments of rawQuery bound as text, insert() gives -1 on error, booleans stored as 1/0).
// One connection; a lock held from beginTransaction to endTransaction keeps threads apart.
package com.couchbase.lite.android;

import com.couchbase.lite.internal.database.ContentValues;
import com.couchbase.lite.storage.Cursor;
import com.couchbase.lite.storage.SQLException;
import com.couchbase.lite.storage.SQLiteStorageEngine;
import com.couchbase.lite.support.security.SymmetricKey;
import com.couchbase.lite.util.Log;

import org.sqlite.JDBC;

import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class AndroidSQLiteStorageEngine implements SQLiteStorageEngine {

    private static final String TAG = "Database";
    private static final String[] CONFLICT_VALUES =
            {"", " OR ROLLBACK", " OR ABORT", " OR FAIL", " OR IGNORE", " OR REPLACE"};

    private final ReentrantLock lock = new ReentrantLock();
    private Connection connection;
    private boolean transactionSuccessful;

    @Override
    public boolean open(String path, SymmetricKey encryptionKey) throws SQLException {
        if (isOpen()) {
            return true;
        }
        if (encryptionKey != null) {
            throw new SQLException(SQLException.SQLITE_ENCRYPTION_NOTAVAILABLE, "Encryption not available");
        }
        try {
            connection = JDBC.createConnection(JDBC.PREFIX + path, new Properties());
            SQLiteCollations.register(connection);
            execSQL("PRAGMA busy_timeout = 10000");
            execSQL("PRAGMA journal_mode = WAL");
            return true;
        } catch (java.sql.SQLException e) {
            close();
            throw error(e);
        }
    }

    @Override
    public int getVersion() {
        Cursor cursor = rawQuery("PRAGMA user_version", null);
        try {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void setVersion(int version) {
        execSQL("PRAGMA user_version = " + version);
    }

    @Override
    public boolean isOpen() {
        return connection != null;
    }

    /**
     * Transactions do not nest here. A second call on the same thread sends another BEGIN, which
     * SQLite rejects inside an open transaction. Android's SQLiteDatabase instead joins the inner
     * transaction to the outer one, and rolls the whole back if any inner level ends without being
     * marked successful.
     */
    @Override
    public void beginTransaction() {
        lock.lock();
        try {
            execSQL("BEGIN EXCLUSIVE");
            transactionSuccessful = false;
        } catch (RuntimeException e) {
            lock.unlock();
            throw e;
        }
    }

    @Override
    public void endTransaction() {
        try {
            execSQL(transactionSuccessful ? "COMMIT" : "ROLLBACK");
        } finally {
            transactionSuccessful = false;
            lock.unlock();
        }
    }

    /**
     * This only raises the flag, with no check. Android's SQLiteDatabase throws
     * IllegalStateException when no transaction is open, or when the transaction is already marked
     * successful.
     */
    @Override
    public void setTransactionSuccessful() {
        transactionSuccessful = true;
    }

    /** Runs each statement of {@code sql} (sqlite-jdbc would run only the first, and fails on blank ones). */
    @Override
    public void execSQL(String sql) throws SQLException {
        lock.lock();
        try (Statement statement = connection.createStatement()) {
            for (String piece : split(sql)) {
                statement.execute(piece);
            }
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        lock.lock();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; bindArgs != null && i < bindArgs.length; i++) {
                bind(statement, i + 1, bindArgs[i]);
            }
            statement.execute();
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        lock.lock();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sql);
            for (int i = 0; selectionArgs != null && i < selectionArgs.length; i++) {
                statement.setString(i + 1, selectionArgs[i]);
            }
            return new SQLiteCursor(statement, statement.executeQuery());
        } catch (java.sql.SQLException e) {
            closeQuietly(statement);
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
        } catch (SQLException e) {
            Log.e(TAG, "Error inserting " + values + " into " + table, e);
            return -1;
        }
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
    }

    /** Gives the new row id, or -1 when nothing was inserted (CONFLICT_IGNORE). */
    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        StringBuilder sql = new StringBuilder("INSERT").append(CONFLICT_VALUES[conflictAlgorithm])
                .append(" INTO ").append(table).append(" (");
        List<Object> args = new ArrayList<>();
        if (values == null || values.size() == 0) {
            sql.append(nullColumnHack).append(") VALUES (NULL)");
        } else {
            StringBuilder marks = new StringBuilder();
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                sql.append(args.isEmpty() ? "" : ",").append(entry.getKey());
                marks.append(args.isEmpty() ? "?" : ",?");
                args.add(entry.getValue());
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        lock.lock();
        try {
            if (executeUpdate(sql.toString(), args) == 0) {
                return -1;
            }
            try (Statement statement = connection.createStatement();
                 ResultSet rs = statement.executeQuery("SELECT last_insert_rowid()")) {
                return rs.getLong(1);
            }
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The values are not checked. An empty set leaves the statement "UPDATE table SET " and fails
     * as a SQLite syntax error, whereas Android's update throws IllegalArgumentException for null
     * or empty values.
     */
    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            sql.append(args.isEmpty() ? "" : ",").append(entry.getKey()).append("=?");
            args.add(entry.getValue());
        }
        return executeUpdate(where(sql, whereClause, whereArgs, args), args);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        List<Object> args = new ArrayList<>();
        return executeUpdate(where(new StringBuilder("DELETE FROM ").append(table), whereClause, whereArgs, args), args);
    }

    @Override
    public void close() {
        lock.lock();
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            connection = null;
            lock.unlock();
        }
    }

    @Override
    public boolean supportEncryption() {
        return false;
    }

    @Override
    public byte[] derivePBKDF2SHA256Key(String password, byte[] salt, int rounds) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, rounds, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Cannot derive a key", e);
            return null;
        }
    }

    private static String where(StringBuilder sql, String whereClause, String[] whereArgs, List<Object> args) {
        if (whereClause != null && !whereClause.isEmpty()) {
            sql.append(" WHERE ").append(whereClause);
        }
        for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
            args.add(whereArgs[i]);
        }
        return sql.toString();
    }

    private int executeUpdate(String sql, List<Object> args) {
        lock.lock();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < args.size(); i++) {
                bind(statement, i + 1, args.get(i));
            }
            return statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    /** Binds as android.database.DatabaseUtils does: booleans as 1/0, other numbers as integer or real. */
    private static void bind(PreparedStatement statement, int index, Object value) throws java.sql.SQLException {
        if (value == null) {
            statement.setNull(index, Types.NULL);
        } else if (value instanceof byte[]) {
            statement.setBytes(index, (byte[]) value);
        } else if (value instanceof Double || value instanceof Float) {
            statement.setDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.setLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            statement.setLong(index, (Boolean) value ? 1 : 0);
        } else {
            statement.setString(index, value.toString());
        }
    }

    /** Splits on semicolons outside quotes and drops blank pieces. */
    private static List<String> split(String sql) {
        List<String> pieces = new ArrayList<>();
        char quote = 0;
        int start = 0;
        for (int i = 0; i <= sql.length(); i++) {
            char c = i < sql.length() ? sql.charAt(i) : ';';
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '\'' || c == '"' || c == '`') {
                quote = c;
            } else if (c == ';') {
                String piece = sql.substring(start, i).trim();
                if (!piece.isEmpty()) {
                    pieces.add(piece);
                }
                start = i + 1;
            }
        }
        return pieces;
    }

    /** SQLite's extended result codes reduced to the primary ones (constraint = 19), as Android reports them. */
    private static SQLException error(java.sql.SQLException e) {
        return new SQLException(e.getErrorCode() & 0xff, e);
    }

    private static void closeQuietly(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (java.sql.SQLException ignored) {
            // already failing
        }
    }

    /** The rows of one query; like Android's cursor, isAfterLast() is true on an empty one. */
    private final class SQLiteCursor implements Cursor {

        private final PreparedStatement statement;
        private final ResultSet rs;
        private boolean beforeFirst = true;
        private boolean afterLast;

        SQLiteCursor(PreparedStatement statement, ResultSet rs) throws java.sql.SQLException {
            this.statement = statement;
            this.rs = rs;
            afterLast = !rs.next();
            if (afterLast) {
                close();
            }
        }

        @Override
        public boolean moveToNext() {
            if (beforeFirst || afterLast) {
                beforeFirst = false;
                return !afterLast;
            }
            lock.lock();
            try {
                afterLast = !rs.next();
                if (afterLast) {
                    close();
                }
                return !afterLast;
            } catch (java.sql.SQLException e) {
                throw error(e);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public boolean isAfterLast() {
            return afterLast;
        }

        @Override
        public String getString(int columnIndex) {
            try {
                return rs.getString(columnIndex + 1);
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }

        @Override
        public int getInt(int columnIndex) {
            return (int) getLong(columnIndex);
        }

        @Override
        public long getLong(int columnIndex) {
            try {
                return rs.getLong(columnIndex + 1);
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }

        @Override
        public byte[] getBlob(int columnIndex) {
            try {
                return rs.getBytes(columnIndex + 1);
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }

        @Override
        public boolean isNull(int columnIndex) {
            try {
                return rs.getObject(columnIndex + 1) == null;
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }

        @Override
        public void close() {
            lock.lock();
            try {
                statement.close();
            } catch (java.sql.SQLException e) {
                throw error(e);
            } finally {
                lock.unlock();
            }
        }
    }
}
