/*
 * Stores the quiz's persistent state in SQLite: three statistics rows, which saveStats and
 * loadStats map onto a PlayerStatistics array by statID, and the answFlag0 table, which drives
 * question selection. fillFlagTable has to run before claimNextFlag so the flag table exists with
 * one row per question; claimNextFlag then hands out unused question indexes and marks them as
 * used. The Stats rows are created once in onCreate. answFlag0 is created by onUpgrade when moving
 * from schema 1, or by fillFlagTable when it is missing. claimNextFlag, fillFlagTable and
 * saveStats report a database that cannot be opened with a toast instead of throwing.
 */
package com.jalvevia.AZQuiz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;
 
/**
 * Keeps three rows of player statistics in Stats, plus one flag per question in answFlag0. A set
 * flag marks a question as already asked, so questions don't repeat until all have been drawn.
 */
public final class QuizDatabase extends SQLiteOpenHelper {
	Context context;
	QuizGame game;
	
	public QuizDatabase(Context context, QuizGame game){
		// Schema version 2: a database created at version 1 goes through onUpgrade, which adds
		// answFlag0, while a fresh one goes through onCreate, which does not.
		super(context, "AZQuizDB", null, 2);
        this.context = context;
        this.game = game;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		Log.d("AZ QUIZ", "DB onCreate");
		// Only Stats is created here; answFlag0 comes from fillFlagTable on its first run.
		db.execSQL("CREATE TABLE Stats (statID INTEGER PRIMARY KEY, Secs INTEGER, Mins INTEGER, Hrs INTEGER, TimesPlayed INTEGER, CorrectAnswers1 INTEGER, CorrectAnswers2 INTEGER, CorrectAnswers3 INTEGER, CorrectAnswers4 INTEGER, IncorrectAnswers1 INTEGER, IncorrectAnswers2 INTEGER, IncorrectAnswers3 INTEGER, IncorrectAnswers4 INTEGER, BestScore INTEGER, BestAnswCount INTEGER, BestDate DATE)");
		ContentValues cv = new ContentValues();// This is used to store the initial record
	    cv.put("statID", 0);
	    cv.put("Secs", 0);
	    cv.put("Mins", 0);
	    cv.put("Hrs", 0);
	    cv.put("TimesPlayed", 0);
	    cv.put("CorrectAnswers1", 0);
	    cv.put("CorrectAnswers2", 0);
	    cv.put("CorrectAnswers3", 0);
	    cv.put("CorrectAnswers4", 0);
	    cv.put("IncorrectAnswers1", 0);
	    cv.put("IncorrectAnswers2", 0);
	    cv.put("IncorrectAnswers3", 0);
	    cv.put("IncorrectAnswers4", 0);
	    cv.put("BestScore", 0);
	    cv.put("BestAnswCount", 0);
	    // The format gives "0000-00-00", which keeps the fixed yyyy-mm-dd layout that loadStats
	    // slices by position.
	    cv.put("BestDate", String.format("%04d-%02d-%02d", 0, 0, 0));
	    db.insert("Stats", "statID", cv);//default rekordy
	    // The same values are reused with only statID changed, giving three identical rows with
	    // ids 0, 1 and 2, which match the array indexes used by saveStats and loadStats.
	    cv.put("statID", 1);
	    db.insert("Stats", "statID", cv);
	    cv.put("statID", 2);
	    db.insert("Stats", "statID", cv);
	}

	//zwraca id wybranego pliku albo -1 przy blędzie
	//gdy wszystkie flagi są ustawione, zeruje je i szuka ponownie
	public final int claimNextFlag(long startIndex){
		// First searches from startIndex forward, then anywhere in the table, and clears every
		// flag and searches again only when no unused flag remains. The chosen flag is set before
		// returning, so the next call skips it. Example: with startIndex 5, ids 5 to 10 all used
		// and id 2 unused, the first query finds nothing, the second finds id 2, and 1 is
		// returned.
		int drawnFlagID;
        SQLiteDatabase db;
		while(true){
			try{
				db = this.getWritableDatabase();
			}catch (SQLException e) {
				Toast.makeText(context, "Błąd przy próbie uzyskania dostępu do bazy danych " +
	    				"programu. Algorytm zmiejszający powtarzanie się pytań nie będzie działać poprawnie! " +
	    				"Powód:\"" + e.getLocalizedMessage() + "\"", Toast.LENGTH_LONG).show();
				// -1 signals that the database could not be opened, so no question index is
				// available.
				return -1;
			}
			// startIndex is compared with the 1-based aFlagID, not with the 0-based index this
			// method returns.
			Cursor cursor = db.rawQuery("SELECT * FROM answFlag0 WHERE aFlagID>=" + startIndex +
					" AND aFlag == 0" + " LIMIT 1", new String[0]);
		    cursor.moveToFirst();
		    if(cursor.getCount() == 1){
		    	drawnFlagID = cursor.getInt(cursor.getColumnIndex("aFlagID"));		    
		    	cursor.close();
		    	markFlagUsed(db, drawnFlagID);
		    	// Rows are inserted with a null key, so ids start at 1. Subtracting 1 gives a
		    	// zero-based question index.
		    	return drawnFlagID-1;
		    }else{
		    	cursor.close();
		    	// This second query drops the startIndex bound and takes an unused flag from
		    	// anywhere in the table.
		    	Cursor cursor2 = db.rawQuery("SELECT * FROM answFlag0 WHERE aFlag == 0 LIMIT 1", new String[0]);
			    cursor2.moveToFirst();
			    if(cursor2.getCount() == 1){
			    	drawnFlagID = cursor2.getInt(cursor2.getColumnIndex("aFlagID"));		    
			    	cursor2.close();
			    	markFlagUsed(db, drawnFlagID);
			    	return drawnFlagID-1;
			    }
			    cursor2.close();
			    // Every flag is set, so all questions have been drawn; clearing them starts a new
			    // round, and the loop repeats the search.
			    resetFlagsTable(db);
		    }
		}
	}
	
	
	
	private static void markFlagUsed(SQLiteDatabase db, int drawnFlagID){
    	db.execSQL("UPDATE answFlag0 SET aFlag = 1 WHERE aFlagID=" + drawnFlagID);
	}
	private static void resetFlagsTable(SQLiteDatabase db){
		db.execSQL("UPDATE answFlag0 SET aFlag = 0 ");
	}
	
	
	//zrobi tylu wierszy ile jest wszystkich obrazów do gry i wypełni wartością domyślną
	public final void fillFlagTable(long questionCount){
		// The loop runs a second time only when answFlag0 was missing and has just been created.
		while(true){
			SQLiteDatabase db;
			try{
				db = this.getWritableDatabase();
			}catch (SQLException e) {
				Toast.makeText(context, "Błąd przy próbie uzyskania dostępu do bazy danych " +
	    				"programu. Algorytm zmiejszający powtarzanie się pytań nie będzie działać poprawnie! " +
	    				"Powód:\"" + e.getLocalizedMessage() + "\"", Toast.LENGTH_LONG).show();
	    		return;
			}
			long size;
			try{	
				// Counting the rows throws SQLiteException when the table does not exist, and that
				// exception is used here to detect the missing table and create it.
				size = DatabaseUtils.queryNumEntries(db, "answFlag0");
	        }catch(SQLiteException e){
	        	db.execSQL("CREATE TABLE answFlag0 (aFlagID INTEGER PRIMARY KEY, aFlag INTEGER)");
	            continue;
	        }
			long i = 0;
			Log.d("AZ QUIZ", "Liczba wierszy w flagtab = " + size);
			// Rows are added up to the question count; rows past it are dropped below.
			if(size < questionCount){
				// A null key lets SQLite assign the id, so new rows continue after the current
				// highest id.
				SQLiteStatement q = db.compileStatement("INSERT INTO answFlag0 VALUES (null, 0)");
				// One transaction wraps all the inserts; endTransaction in finally rolls them back
				// if an insert throws before setTransactionSuccessful. With 40 rows and
				// questionCount 50, ten rows are inserted and i ends at 10.
				db.beginTransaction();
			    try {
			        for (; i < questionCount-size; ++i)
			        { q.executeInsert(); }
			        
			        db.setTransactionSuccessful();
			    } finally {
			        db.endTransaction();
			    }
				// After new rows are added, all flags are cleared so old and new questions start
				// even.
				resetFlagsTable(db);
			}
			// Ids run from 1 without gaps, so this leaves one flag per question when the count dropped.
			db.delete("answFlag0", "aFlagID>?", new String[]{ String.valueOf(questionCount) });
			// i stays 0 when no rows were added.
			Log.d("AZ QUIZ", "Insert count = " + i);
	        Log.d("AZ QUIZ", "Liczba wierszy w flagtab po dodaniu= "
	        		+ DatabaseUtils.queryNumEntries(db, "answFlag0"));
	        break;
		}
		
	}
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Log.d("AZ QUIZ", "DB onUpgrade");
        
        Log.w("AZ QUIZ", "Upgrading database from version " 
                + oldVersion + " to "
                + newVersion);
        
        // Only the step from 1 to 2 is handled; any other pair of versions leaves the schema as it
        // is.
        if (oldVersion == 1 && newVersion == 2)
        {
        	Log.d("AZ QUIZ", "oldVersion == 2 && newVersion == 3");
        	db.execSQL("CREATE TABLE answFlag0 (aFlagID INTEGER PRIMARY KEY, aFlag INTEGER)");
        }
        
    }
    
    @Override
    public final void onOpen(SQLiteDatabase db) {
    	Log.d("AZ QUIZ", "DB onOpen");
        super.onOpen(db);

        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
    
	
	/**
	 * Expects playerStats to hold at least three entries. Entry i overwrites the Stats row with
	 * statID i through update, so the rows inserted in onCreate must already exist.
	 */
	public final void saveStats(PlayerStatistics[] playerStats){
		SQLiteDatabase db = null;
	    try{
	    	db = this.getWritableDatabase();
	    }catch (SQLException e) {
	    	Toast.makeText(context, "Błąd przy próbie uzyskania dostępu do bazy danych " +
	    			"programu. Najlepsze wyniki lub/i statystyki NIE zostały zapisane! " +
	    			"Powód:\"" + e.getLocalizedMessage() + "\"", Toast.LENGTH_LONG).show();
	    	return;
	    }
		for(int i = 0; i < 3; i++){
			ContentValues cv = new ContentValues();
			cv.put("statID", i);
			cv.put("Secs", playerStats[i].seconds);
		    cv.put("Mins", playerStats[i].minutes);
		    cv.put("Hrs", playerStats[i].hours);
		    cv.put("TimesPlayed", playerStats[i].gamesPlayed.getValue());
		    cv.put("CorrectAnswers1", playerStats[i].correctCounts[0].getValue());
		    cv.put("CorrectAnswers2", playerStats[i].correctCounts[1].getValue());
		    cv.put("CorrectAnswers3", playerStats[i].correctCounts[2].getValue());
		    cv.put("CorrectAnswers4", playerStats[i].correctCounts[3].getValue());
		    cv.put("IncorrectAnswers1", playerStats[i].wrongCounts[0].getValue());
		    cv.put("IncorrectAnswers2", playerStats[i].wrongCounts[1].getValue());
		    cv.put("IncorrectAnswers3", playerStats[i].wrongCounts[2].getValue());
		    cv.put("IncorrectAnswers4", playerStats[i].wrongCounts[3].getValue());
		    cv.put("BestScore", playerStats[i].bestScore.getValue());
		    cv.put("BestAnswCount", playerStats[i].bestAnswerCount.getValue());
		    // Calendar.MONTH is zero-based and is stored as is; loadStats passes the same number
		    // back to Calendar.set, so the month survives the round trip unchanged.
		    cv.put("BestDate", String.format("%04d-%02d-%02d", 
		    								 playerStats[i].calendar.get(Calendar.YEAR),
		    								 playerStats[i].calendar.get(Calendar.MONTH),
		    								 playerStats[i].calendar.get(Calendar.DAY_OF_MONTH)));
		    db.update("Stats", cv, "statID=?", new String[]{ String.valueOf(i) });
		}
	    // The connection is closed after all three updates; the next getWritableDatabase call
	    // opens it again.
	    db.close();
	}
	
	/**
	 * Reads every Stats row into the array slot given by its statID. The do-while assumes at least
	 * one row exists, as onCreate inserts three.
	 */
	public final void loadStats(PlayerStatistics[] playerStats){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT statID as _id, Secs, Mins, Hrs, TimesPlayed, CorrectAnswers1, CorrectAnswers2, CorrectAnswers3, CorrectAnswers4, IncorrectAnswers1, IncorrectAnswers2, IncorrectAnswers3, IncorrectAnswers4, BestScore, BestAnswCount, BestDate " +
									 "FROM Stats", new String[]{});
		cursor.moveToFirst();
		do {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			playerStats[id].seconds = cursor.getInt(cursor.getColumnIndex("Secs"));
			playerStats[id].minutes = cursor.getInt(cursor.getColumnIndex("Mins"));
			playerStats[id].hours = cursor.getInt(cursor.getColumnIndex("Hrs"));
			playerStats[id].gamesPlayed.setValue(cursor.getInt(cursor.getColumnIndex("TimesPlayed")));
			playerStats[id].correctCounts[0].setValue(cursor.getInt(cursor.getColumnIndex("CorrectAnswers1")));
			playerStats[id].correctCounts[1].setValue(cursor.getInt(cursor.getColumnIndex("CorrectAnswers2")));
			playerStats[id].correctCounts[2].setValue(cursor.getInt(cursor.getColumnIndex("CorrectAnswers3")));
			playerStats[id].correctCounts[3].setValue(cursor.getInt(cursor.getColumnIndex("CorrectAnswers4")));
			playerStats[id].wrongCounts[0].setValue(cursor.getInt(cursor.getColumnIndex("IncorrectAnswers1")));
			playerStats[id].wrongCounts[1].setValue(cursor.getInt(cursor.getColumnIndex("IncorrectAnswers2")));
			playerStats[id].wrongCounts[2].setValue(cursor.getInt(cursor.getColumnIndex("IncorrectAnswers3")));
			playerStats[id].wrongCounts[3].setValue(cursor.getInt(cursor.getColumnIndex("IncorrectAnswers4")));
			playerStats[id].bestScore.setValue(cursor.getInt(cursor.getColumnIndex("BestScore")));
			playerStats[id].bestAnswerCount.setValue(cursor.getInt(cursor.getColumnIndex("BestAnswCount")));
			String bestDate = cursor.getString(cursor.getColumnIndex("BestDate"));
			Log.d("AZ QUIZ", "best date from db is: " + bestDate);
			// The substrings at 0-4, 5-7 and 8-10 follow the %04d-%02d-%02d layout that saveStats
			// writes; for example, "0000-00-00" yields 0, 0 and 0.
			Log.d("AZ QUIZ", "1st sub is: " + bestDate.substring(0, 4));
			Log.d("AZ QUIZ", "2nd sub is: " + bestDate.substring(5, 7));
			Log.d("AZ QUIZ", "3rd sub is: " + bestDate.substring(8, 10));
			// Calendar.set with year, month and day leaves the calendar's time-of-day fields as
			// they were.
			playerStats[id].calendar.set(Integer.parseInt(bestDate.substring(0, 4)),	//YEAR
					 					 Integer.parseInt(bestDate.substring(5, 7)),	//MONTH
					 					 Integer.parseInt(bestDate.substring(8, 10)));	//DAY_OF_MONTH
		}while(cursor.moveToNext());
		cursor.close();
		db.close();
	}
	
}
