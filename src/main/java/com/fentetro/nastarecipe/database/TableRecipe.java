/*
 * Stores ModelRecipe objects in a SQLite table and reads them back. Writes compile one INSERT OR
 * REPLACE statement, bind each model's fields by position and run it inside a non-exclusive
 * transaction, so a model whose id already exists replaces that whole row. Reads select every
 * column, filtered by name, favorite flag or id and ordered by name, and readCursor turns each row
 * into a ModelRecipe. Within one batch, a thrown exception at any row rolls back every row of that
 * batch, and the exception is only printed.
 */
package com.fentetro.nastarecipe.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.fentetro.nastarecipe.utils.CursorUtils;

import java.util.ArrayList;

/**
 * Data access for the cuban_recipes table. Each public method closes the database when it finishes,
 * so an instance serves one call and callers get a fresh one from getInstance.
 */
public class TableRecipe {

    /**
     * _id is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so the row id that
     * executeInsert returns equals the recipe's id. IF NOT EXISTS makes a repeated create
     * harmless. The favorite queries treat aimer as a 0/1 flag.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS cuban_recipes(_id INTEGER PRIMARY KEY, name TEXT, ingredients TEXT, preparation TEXT, time TEXT, cost TEXT, difficulty TEXT, image TEXT, author TEXT, aimer INTEGER, time_stamp INTEGER)";
    /**
     * These names must match the column names written literally in CREATE_TABLE, because that
     * string does not use the constants.
     */
    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_INGREDIENTS = "ingredients";
    public static final String COL_PREPARATION = "preparation";
    public static final String COL_TIME = "time";
    public static final String COL_COST = "cost";
    public static final String COL_DIFFICULTY = "difficulty";
    public static final String COL_IMAGE = "image";
    public static final String COL_AUTHOR = "author";
    public static final String COL_AIMER = "aimer";
    public static final String COL_TIMESTAMP = "time_stamp";

    private SQLiteDatabase mSqLiteDatabase;

    private TableRecipe(Context context) {
        // getWritableDatabase creates the file on first use, which runs DatabaseHelper.onCreate
        // and so creates the table.
        mSqLiteDatabase = new DatabaseHelper(context).getWritableDatabase();
    }

    /**
     * Returns a new instance, with its own connection, on every call; synchronized only serializes
     * construction.
     */
    public static synchronized TableRecipe getInstance(Context context) {
        return new TableRecipe(context);
    }

    /**
     * The placeholder order is _id, name, ingredients, preparation, time, cost, difficulty, image,
     * author, aimer, time_stamp, and it must match the bind indexes in executeInsert.
     */
    private String getInsertQuery() {
        return "INSERT OR REPLACE INTO cuban_recipes(" + COL_ID + ", " + COL_NAME + ", " +
                COL_INGREDIENTS + ", " + COL_PREPARATION + ", " + COL_TIME + ", " + COL_COST + ","
                + COL_DIFFICULTY + ", " + COL_IMAGE + ", " + COL_AUTHOR + ", " + COL_AIMER + ", " +
                COL_TIMESTAMP + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    /**
     * Has the same column list as the insert query but without aimer, so it takes ten values and
     * the time stamp sits at position 10.
     */
    private String getUpdateQuery() {
        return "INSERT OR REPLACE INTO cuban_recipes(" + COL_ID + ", " + COL_NAME + ", " +
                 COL_INGREDIENTS + ", " + COL_PREPARATION + ", " + COL_TIME + ", " + COL_COST + ","
                + COL_DIFFICULTY + ", " + COL_IMAGE + ", " + COL_AUTHOR +
                "," + COL_TIMESTAMP + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    public void insert(ArrayList<ModelRecipe> arrayList, long timeStamp) {
        String insertQuery = getInsertQuery();
        // All rows of the batch commit together, and the single compiled statement is reused for
        // each row: every bind overwrites the previous row's values.
        mSqLiteDatabase.beginTransactionNonExclusive();
        try {
            SQLiteStatement insertStatement = mSqLiteDatabase.compileStatement(insertQuery);
            for (ModelRecipe model : arrayList) {
                executeInsert(insertStatement, model, timeStamp);
            }
            mSqLiteDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mSqLiteDatabase.endTransaction();
            // The close must come after endTransaction, which still needs the open connection.
            mSqLiteDatabase.close();
        }
    }

    /**
     * Index 10 is aimer and 11 is the time stamp. A null text is stored as NULL.
     */
    private long executeInsert(SQLiteStatement insertStatement, ModelRecipe model, long timeStamp) {
        // Binding the id means a model with id 5 overwrites any existing row 5 instead of getting
        // a new id.
        insertStatement.bindLong(1, model.getId());
        DatabaseUtils.bindObjectToProgram(insertStatement, 2, model.getName());
        DatabaseUtils.bindObjectToProgram(insertStatement, 3, model.getIngredients());
        DatabaseUtils.bindObjectToProgram(insertStatement, 4, model.getPreparation());
        DatabaseUtils.bindObjectToProgram(insertStatement, 5, model.getTime());
        DatabaseUtils.bindObjectToProgram(insertStatement, 6, model.getCost());
        DatabaseUtils.bindObjectToProgram(insertStatement, 7, model.getDifficulty());
        DatabaseUtils.bindObjectToProgram(insertStatement, 8, model.getImage());
        DatabaseUtils.bindObjectToProgram(insertStatement, 9, model.getAuthor());
        insertStatement.bindLong(10, model.getAimer());
        insertStatement.bindLong(11, timeStamp);
        // Returns the new row id, which equals the bound id because _id is the rowid, or -1 if the
        // insert did not happen.
        return insertStatement.executeInsert();
    }

    public void update(ArrayList<ModelRecipe> arrayList, long timeStamp) {
        String updateQuery = getUpdateQuery();
        // Uses the same all-or-nothing transaction pattern as the batch insert, but with the
        // ten-column statement.
        mSqLiteDatabase.beginTransactionNonExclusive();
        try {
            SQLiteStatement updateStatement = mSqLiteDatabase.compileStatement(updateQuery);
            for (ModelRecipe model : arrayList) {
                executeUpdate(updateStatement, model, timeStamp);
            }
            mSqLiteDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mSqLiteDatabase.endTransaction();
            mSqLiteDatabase.close();
        }
    }

    private long executeUpdate(SQLiteStatement updateStatement, ModelRecipe model, long timeStamp) {
        updateStatement.bindLong(1, model.getId());
        DatabaseUtils.bindObjectToProgram(updateStatement, 2, model.getName());
        DatabaseUtils.bindObjectToProgram(updateStatement, 3, model.getIngredients());
        DatabaseUtils.bindObjectToProgram(updateStatement, 4, model.getPreparation());
        DatabaseUtils.bindObjectToProgram(updateStatement, 5, model.getTime());
        DatabaseUtils.bindObjectToProgram(updateStatement, 6, model.getCost());
        DatabaseUtils.bindObjectToProgram(updateStatement, 7, model.getDifficulty());
        DatabaseUtils.bindObjectToProgram(updateStatement, 8, model.getImage());
        DatabaseUtils.bindObjectToProgram(updateStatement, 9, model.getAuthor());
        // The time stamp goes to index 10 here, not 11, because aimer is absent from this column
        // list.
        updateStatement.bindLong(10, timeStamp);
        // executeInsert is used because the "update" statement is itself an INSERT OR REPLACE.
        return updateStatement.executeInsert();
    }

    public long insert(ModelRecipe model, long timeStamp) {
        // rowId stays -1 if compiling or binding throws, because it is only assigned once
        // executeInsert returns.
        long rowId = -1;
        String insertQuery = getInsertQuery();
        mSqLiteDatabase.beginTransactionNonExclusive();
        try {
            SQLiteStatement insertStatement = mSqLiteDatabase.compileStatement(insertQuery);
            rowId = executeInsert(insertStatement, model, timeStamp);
            mSqLiteDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mSqLiteDatabase.endTransaction();
            mSqLiteDatabase.close();
        }
        return rowId;
    }

    /**
     * Returns 0 when the cursor is null or empty.
     */
    public int getCount() {
        // The COUNT(*) is aliased as "count" so that getColumnIndex can find it by name.
        String query = "SELECT COUNT(*) AS count FROM cuban_recipes";
        int count = 0;
        Cursor cursor = mSqLiteDatabase.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
            cursor.close();
        }
        mSqLiteDatabase.close();
        return count;
    }

    /**
     * A fresh cursor sits before the first row, so the moveToNext loop visits every row. A null
     * cursor yields an empty list, and CursorUtils reads each value by column name.
     */
    private ArrayList<ModelRecipe> readCursor(Cursor cursor) {
        ArrayList<ModelRecipe> arrRecipes = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ModelRecipe recipe = new ModelRecipe();
                recipe.setId(CursorUtils.getInt(cursor, COL_ID));
                recipe.setName(CursorUtils.getString(cursor, COL_NAME));
                recipe.setIngredients(CursorUtils.getString(cursor, COL_INGREDIENTS));
                recipe.setPreparation(CursorUtils.getString(cursor, COL_PREPARATION));
                recipe.setTime(CursorUtils.getString(cursor, COL_TIME));
                recipe.setCost(CursorUtils.getString(cursor, COL_COST));
                recipe.setDifficulty(CursorUtils.getString(cursor, COL_DIFFICULTY));
                recipe.setImage(CursorUtils.getString(cursor, COL_IMAGE));
                recipe.setAuthor(CursorUtils.getString(cursor, COL_AUTHOR));
                recipe.setAimer(CursorUtils.getInt(cursor, COL_AIMER));
                recipe.setTimeStamp(CursorUtils.getLong(cursor, COL_TIMESTAMP));
                arrRecipes.add(recipe);
            }
            cursor.close();
        }
        return arrRecipes;
    }

    public ArrayList<ModelRecipe> getRecipeList() {
        // Null columns select every column, and ordering by name keeps the list alphabetical.
        Cursor cursor = mSqLiteDatabase.query("cuban_recipes", null, null, null, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    public ArrayList<ModelRecipe> getRecipeList(String strQuery) {
        String selection = COL_NAME + " LIKE ? ";
        // Wrapping the text in % turns it into a substring match: "rice" becomes "%rice%". A % or
        // _ typed by the user also acts as a wildcard.
        String[] selectionArgs = new String[]{"%" + strQuery + "%"};
        Cursor cursor = mSqLiteDatabase.query("cuban_recipes", null, selection, selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    public ArrayList<ModelRecipe> getRecipeFavoriteList() {
        String selection = COL_AIMER + " = ? ";
        // The text "1" is compared with the INTEGER-affinity aimer column, which SQLite converts
        // numerically, so this matches rows whose aimer is 1.
        String[] selectionArgs = {"1"};
        Cursor cursor = mSqLiteDatabase.query("cuban_recipes", null, selection, selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    public ArrayList<ModelRecipe> getRecipeFavoriteList(String strQuery) {
        // The favorite filter and the name substring filter must both hold.
        String selection = COL_AIMER + " = ? and " + COL_NAME + " LIKE ? ";
        String[] selectionArgs = {"1", "%" + strQuery + "%"};
        Cursor cursor = mSqLiteDatabase.query("cuban_recipes", null, selection, selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    public ArrayList<ModelRecipe> getNewRecipeList(int id) {
        String selection = COL_ID + " > ? ";
        // Keeps rows whose id is above the given one: id 40 keeps 41 and up, still ordered by name
        // rather than by id.
        String[] selectionArgs = new String[]{String.valueOf(id)};
        Cursor cursor = mSqLiteDatabase.query("cuban_recipes", null, selection, selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    public ArrayList<ModelRecipe> getNewRecipeList(int id, String strQuery) {
        String selection = COL_ID + " > ? and " + COL_NAME + " LIKE ? ";
        String[] selectionArgs = new String[]{String.valueOf(id), "%" + strQuery + "%"};
        Cursor cursor = mSqLiteDatabase.query("cuban_recipes", null, selection, selectionArgs, null, null, COL_NAME);
        ArrayList<ModelRecipe> arrRecipes = readCursor(cursor);
        mSqLiteDatabase.close();
        return arrRecipes;
    }

    public int getLastId() {
        int id = 0;
        // The query has no ORDER BY, so the id returned is that of whichever row the cursor yields
        // last; an empty table gives 0.
        Cursor cursor = mSqLiteDatabase.query("cuban_recipes", null, null, null, null, null, null);
        if (cursor != null && cursor.moveToLast()) {
            id = CursorUtils.getInt(cursor, COL_ID);
        }
        if (cursor != null) {
            cursor.close();
        }
        mSqLiteDatabase.close();
        return id;
    }
}
