/*
 * Stores and reads Marks rows in the `marks` table of a Room database. The constructor builds four
 * statement holders that share the one RoomDatabase field. Each write method hands its work to
 * CoroutinesRoom.execute and wraps it in beginTransaction/endTransaction, so a throw before
 * setTransactionSuccessful rolls the change back. Read methods either return a suspend result
 * once, releasing their pooled query in a finally, or return LiveData that re-runs the same query
 * whenever the `marks` table is invalidated. Writes bind the sixteen columns by position, in the
 * order the SQL text lists them; reads find each column by name and pass the values to the Marks
 * constructor in that same order.
 */
package com.prilebex.sms.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilebex.sms.data.entities.Marks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements MarksDao for a single RoomDatabase handed in at construction. Every method returning
 * Object with a trailing Continuation is the Java form of a Kotlin suspend function: it returns
 * either the result or a suspension marker, and the caller's coroutine resumes with the value the
 * Callable produced.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MarksDao_Impl implements MarksDao {
  // The one database every adapter, shared statement and query in this class runs against.
  // Transactions begun here cover all statements executed on it until endTransaction.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and binds a Marks into it; used only by insertMarks.
  private final EntityInsertionAdapter<Marks> __insertionAdapterOfMarks;

  // Holds the delete-by-id statement; only the entity's id is bound, so the other fields of the
  // Marks passed in have no effect.
  private final EntityDeletionOrUpdateAdapter<Marks> __deletionAdapterOfMarks;

  // Holds the full-row UPDATE keyed by id; used only by updateMarks.
  private final EntityDeletionOrUpdateAdapter<Marks> __updateAdapterOfMarks;

  // A reusable compiled statement for deleting by student and exam type. It must be acquired
  // before binding and released afterwards so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMarksByExam;

  // Only stores the database and creates the adapter objects; the SQL of each is returned by
  // createQuery when the statement is first needed, not run here.
  public MarksDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter pairs the INSERT text with a bind method whose indices must follow the
    // column list of that text exactly.
    this.__insertionAdapterOfMarks = new EntityInsertionAdapter<Marks>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new Marks with id 0 does not write 0 as
        // its key; for example id 0 reaches SQLite as NULL while id 7 is written as 7. Because of
        // OR REPLACE, a row that clashes on a unique or primary key constraint is deleted and the
        // new row stored in its place, instead of the insert failing.
        return "INSERT OR REPLACE INTO `marks` (`id`,`studentId`,`examType`,`teluguObtained`,`teluguMax`,`hindiObtained`,`hindiMax`,`englishObtained`,`englishMax`,`mathsObtained`,`mathsMax`,`scienceObtained`,`scienceMax`,`socialObtained`,`socialMax`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the sixteen placeholders by position. Index 1 feeds nullif, indices 2 to 16 follow
      // the column list; adding or reordering a column means changing both the SQL text and these
      // indices together.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Marks entity) {
        // Bound as given; the SQL, not this line, decides whether 0 becomes NULL.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStudentId());
        // A null exam type is written as SQL NULL; bindString is used only for a non-null value.
        if (entity.getExamType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getExamType());
        }
        // The twelve score fields go in as doubles, in obtained/max pairs per subject, occupying
        // indices 4 to 15.
        statement.bindDouble(4, entity.getTeluguObtained());
        statement.bindDouble(5, entity.getTeluguMax());
        statement.bindDouble(6, entity.getHindiObtained());
        statement.bindDouble(7, entity.getHindiMax());
        statement.bindDouble(8, entity.getEnglishObtained());
        statement.bindDouble(9, entity.getEnglishMax());
        statement.bindDouble(10, entity.getMathsObtained());
        statement.bindDouble(11, entity.getMathsMax());
        statement.bindDouble(12, entity.getScienceObtained());
        statement.bindDouble(13, entity.getScienceMax());
        statement.bindDouble(14, entity.getSocialObtained());
        statement.bindDouble(15, entity.getSocialMax());
        // The last column of the insert list; reads order rows newest first by this value.
        statement.bindLong(16, entity.getUpdatedAt());
      }
    };
    // Deletion matches the row by primary key only, so a Marks whose id has no row deletes nothing
    // and raises no error.
    this.__deletionAdapterOfMarks = new EntityDeletionOrUpdateAdapter<Marks>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // One placeholder, the id.
        return "DELETE FROM `marks` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Marks entity) {
        // Index 1 is the only placeholder in the DELETE text.
        statement.bindLong(1, entity.getId());
      }
    };
    // The update adapter rewrites every column of the row whose id matches the entity's id.
    this.__updateAdapterOfMarks = new EntityDeletionOrUpdateAdapter<Marks>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Seventeen placeholders: sixteen in SET, in the same order as the insert list, plus one
        // in WHERE. OR ABORT makes a constraint violation abort this statement, which surfaces as
        // an exception and, through the caller's transaction, a rollback.
        return "UPDATE OR ABORT `marks` SET `id` = ?,`studentId` = ?,`examType` = ?,`teluguObtained` = ?,`teluguMax` = ?,`hindiObtained` = ?,`hindiMax` = ?,`englishObtained` = ?,`englishMax` = ?,`mathsObtained` = ?,`mathsMax` = ?,`scienceObtained` = ?,`scienceMax` = ?,`socialObtained` = ?,`socialMax` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Marks entity) {
        // Indices 1 to 16 mirror the insert bind; SET `id` = ? writes back the same id that the
        // WHERE clause matches.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStudentId());
        if (entity.getExamType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getExamType());
        }
        statement.bindDouble(4, entity.getTeluguObtained());
        statement.bindDouble(5, entity.getTeluguMax());
        statement.bindDouble(6, entity.getHindiObtained());
        statement.bindDouble(7, entity.getHindiMax());
        statement.bindDouble(8, entity.getEnglishObtained());
        statement.bindDouble(9, entity.getEnglishMax());
        statement.bindDouble(10, entity.getMathsObtained());
        statement.bindDouble(11, entity.getMathsMax());
        statement.bindDouble(12, entity.getScienceObtained());
        statement.bindDouble(13, entity.getScienceMax());
        statement.bindDouble(14, entity.getSocialObtained());
        statement.bindDouble(15, entity.getSocialMax());
        statement.bindLong(16, entity.getUpdatedAt());
        // Index 17 feeds WHERE `id` = ?; with id 5, the row with id 5 is rewritten and no other.
        // An id with no matching row changes nothing.
        statement.bindLong(17, entity.getId());
      }
    };
    // The shared statement is compiled once and handed out through acquire/release rather than
    // recompiled per call.
    this.__preparedStmtOfDeleteMarksByExam = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row matching both the student and the exam type, not just one.
        final String _query = "DELETE FROM marks WHERE studentId = ? AND examType = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one row and resolves to the row id SQLite reports for it.
  @Override
  public Object insertMarks(final Marks marks, final Continuation<? super Long> $completion) {
    // The true argument asks CoroutinesRoom to run the Callable as a write, inside a transaction
    // context, off the calling thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // Begun before the insert so the change is only kept once setTransactionSuccessful has
        // run.
        __db.beginTransaction();
        try {
          // Compiles or reuses the INSERT, binds the entity through the adapter's bind, executes
          // it and returns the new rowid as a Long.
          final Long _result = __insertionAdapterOfMarks.insertAndReturnId(marks);
          // Marks the transaction for commit; if the insert threw, this is skipped and
          // endTransaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Always ends the transaction, committing or rolling back depending on whether it was
          // marked successful, so the database is not left inside an open transaction.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the row whose id equals marks.getId(), inside a transaction; completes with Unit
  // whether or not a row was removed.
  @Override
  public Object deleteMarks(final Marks marks, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the id and runs the DELETE.
          __deletionAdapterOfMarks.handle(marks);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites the row with the same id as the given Marks, inside a transaction; completes with
  // Unit.
  @Override
  public Object updateMarks(final Marks marks, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds all seventeen values and runs the UPDATE; a constraint failure throws
          // here and the transaction is rolled back.
          __updateAdapterOfMarks.handle(marks);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes all rows for one student and exam type inside a transaction.
  @Override
  public Object deleteMarksByExam(final long studentId, final String examType,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Takes the shared compiled statement; it stays checked out until the outer finally
        // releases it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMarksByExam.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, studentId);
        _argIndex = 2;
        // If examType is null, the WHERE clause compares examType = NULL, which is never true in
        // SQL, so no rows are deleted.
        if (examType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, examType);
        }
        // The outer try guarantees release runs even if beginTransaction or the delete throws.
        try {
          // The transaction sits inside the acquire/release pair, so it is ended before the
          // statement is returned.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the statement to the shared holder; reusing _stmt after this would touch a
          // statement another call may be binding.
          __preparedStmtOfDeleteMarksByExam.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns LiveData of every row for one student, newest first; it recomputes each time the
  // `marks` table changes while observed.
  @Override
  public LiveData<List<Marks>> getMarksByStudent(final long studentId) {
    // ORDER BY updatedAt DESC puts the latest rows first; with updatedAt values 100, 300 and 200
    // the list comes out as 300, 200, 100. Rows with equal updatedAt have no defined order between
    // them.
    final String _sql = "SELECT * FROM marks WHERE studentId = ? ORDER BY updatedAt DESC";
    // Takes a pooled query object sized for one argument. It is kept for the whole life of the
    // LiveData, since the Callable below can run many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // The table list tells the invalidation tracker which table changes trigger a re-run; false
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"marks"}, false, new Callable<List<Marks>>() {
      @Override
      @Nullable
      public List<Marks> call() throws Exception {
        // Each run opens a fresh cursor on the same bound query; the null signal means no
        // cancellation is wired into this query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the SELECT * column order does not matter; a missing
          // column throws instead of reading the wrong slot.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfExamType = CursorUtil.getColumnIndexOrThrow(_cursor, "examType");
          final int _cursorIndexOfTeluguObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguObtained");
          final int _cursorIndexOfTeluguMax = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguMax");
          final int _cursorIndexOfHindiObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiObtained");
          final int _cursorIndexOfHindiMax = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiMax");
          final int _cursorIndexOfEnglishObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "englishObtained");
          final int _cursorIndexOfEnglishMax = CursorUtil.getColumnIndexOrThrow(_cursor, "englishMax");
          final int _cursorIndexOfMathsObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsObtained");
          final int _cursorIndexOfMathsMax = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsMax");
          final int _cursorIndexOfScienceObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceObtained");
          final int _cursorIndexOfScienceMax = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceMax");
          final int _cursorIndexOfSocialObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "socialObtained");
          final int _cursorIndexOfSocialMax = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMax");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Presized to the row count; an empty result gives an empty list, never null.
          final List<Marks> _result = new ArrayList<Marks>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every row once and does
          // nothing when there are none.
          while (_cursor.moveToNext()) {
            final Marks _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpExamType;
            // isNull is checked first so a NULL exam type becomes a Java null rather than whatever
            // getString would return.
            if (_cursor.isNull(_cursorIndexOfExamType)) {
              _tmpExamType = null;
            } else {
              _tmpExamType = _cursor.getString(_cursorIndexOfExamType);
            }
            final float _tmpTeluguObtained;
            // Scores are read back as float; they were bound with bindDouble, so each is narrowed
            // to float here.
            _tmpTeluguObtained = _cursor.getFloat(_cursorIndexOfTeluguObtained);
            final float _tmpTeluguMax;
            _tmpTeluguMax = _cursor.getFloat(_cursorIndexOfTeluguMax);
            final float _tmpHindiObtained;
            _tmpHindiObtained = _cursor.getFloat(_cursorIndexOfHindiObtained);
            final float _tmpHindiMax;
            _tmpHindiMax = _cursor.getFloat(_cursorIndexOfHindiMax);
            final float _tmpEnglishObtained;
            _tmpEnglishObtained = _cursor.getFloat(_cursorIndexOfEnglishObtained);
            final float _tmpEnglishMax;
            _tmpEnglishMax = _cursor.getFloat(_cursorIndexOfEnglishMax);
            final float _tmpMathsObtained;
            _tmpMathsObtained = _cursor.getFloat(_cursorIndexOfMathsObtained);
            final float _tmpMathsMax;
            _tmpMathsMax = _cursor.getFloat(_cursorIndexOfMathsMax);
            final float _tmpScienceObtained;
            _tmpScienceObtained = _cursor.getFloat(_cursorIndexOfScienceObtained);
            final float _tmpScienceMax;
            _tmpScienceMax = _cursor.getFloat(_cursorIndexOfScienceMax);
            final float _tmpSocialObtained;
            _tmpSocialObtained = _cursor.getFloat(_cursorIndexOfSocialObtained);
            final float _tmpSocialMax;
            _tmpSocialMax = _cursor.getFloat(_cursorIndexOfSocialMax);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Arguments go to the Marks constructor in declaration order; reordering entity fields
            // needs this call changed too.
            _item = new Marks(_tmpId,_tmpStudentId,_tmpExamType,_tmpTeluguObtained,_tmpTeluguMax,_tmpHindiObtained,_tmpHindiMax,_tmpEnglishObtained,_tmpEnglishMax,_tmpMathsObtained,_tmpMathsMax,_tmpScienceObtained,_tmpScienceMax,_tmpSocialObtained,_tmpSocialMax,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes each run's cursor, but not the query, which later runs still need.
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is garbage collected, because the
      // LiveData may call it again at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Suspend form of getMarksByStudent: runs the same newest-first query once and returns the list.
  @Override
  public Object getMarksByStudentSync(final long studentId,
      final Continuation<? super List<Marks>> $completion) {
    // Same SQL and ordering as the LiveData variant, so both give the same list for the same data.
    final String _sql = "SELECT * FROM marks WHERE studentId = ? ORDER BY updatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // A cancellation signal created for this call and handed to CoroutinesRoom.execute alongside
    // the Callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a read: it is not run inside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Marks>>() {
      @Override
      @NonNull
      public List<Marks> call() throws Exception {
        // The query runs once per call, unlike the LiveData path.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfExamType = CursorUtil.getColumnIndexOrThrow(_cursor, "examType");
          final int _cursorIndexOfTeluguObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguObtained");
          final int _cursorIndexOfTeluguMax = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguMax");
          final int _cursorIndexOfHindiObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiObtained");
          final int _cursorIndexOfHindiMax = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiMax");
          final int _cursorIndexOfEnglishObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "englishObtained");
          final int _cursorIndexOfEnglishMax = CursorUtil.getColumnIndexOrThrow(_cursor, "englishMax");
          final int _cursorIndexOfMathsObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsObtained");
          final int _cursorIndexOfMathsMax = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsMax");
          final int _cursorIndexOfScienceObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceObtained");
          final int _cursorIndexOfScienceMax = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceMax");
          final int _cursorIndexOfSocialObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "socialObtained");
          final int _cursorIndexOfSocialMax = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMax");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // An empty list, not null, when the student has no rows.
          final List<Marks> _result = new ArrayList<Marks>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Marks _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpExamType;
            if (_cursor.isNull(_cursorIndexOfExamType)) {
              _tmpExamType = null;
            } else {
              _tmpExamType = _cursor.getString(_cursorIndexOfExamType);
            }
            final float _tmpTeluguObtained;
            _tmpTeluguObtained = _cursor.getFloat(_cursorIndexOfTeluguObtained);
            final float _tmpTeluguMax;
            _tmpTeluguMax = _cursor.getFloat(_cursorIndexOfTeluguMax);
            final float _tmpHindiObtained;
            _tmpHindiObtained = _cursor.getFloat(_cursorIndexOfHindiObtained);
            final float _tmpHindiMax;
            _tmpHindiMax = _cursor.getFloat(_cursorIndexOfHindiMax);
            final float _tmpEnglishObtained;
            _tmpEnglishObtained = _cursor.getFloat(_cursorIndexOfEnglishObtained);
            final float _tmpEnglishMax;
            _tmpEnglishMax = _cursor.getFloat(_cursorIndexOfEnglishMax);
            final float _tmpMathsObtained;
            _tmpMathsObtained = _cursor.getFloat(_cursorIndexOfMathsObtained);
            final float _tmpMathsMax;
            _tmpMathsMax = _cursor.getFloat(_cursorIndexOfMathsMax);
            final float _tmpScienceObtained;
            _tmpScienceObtained = _cursor.getFloat(_cursorIndexOfScienceObtained);
            final float _tmpScienceMax;
            _tmpScienceMax = _cursor.getFloat(_cursorIndexOfScienceMax);
            final float _tmpSocialObtained;
            _tmpSocialObtained = _cursor.getFloat(_cursorIndexOfSocialObtained);
            final float _tmpSocialMax;
            _tmpSocialMax = _cursor.getFloat(_cursorIndexOfSocialMax);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new Marks(_tmpId,_tmpStudentId,_tmpExamType,_tmpTeluguObtained,_tmpTeluguMax,_tmpHindiObtained,_tmpHindiMax,_tmpEnglishObtained,_tmpEnglishMax,_tmpMathsObtained,_tmpMathsMax,_tmpScienceObtained,_tmpScienceMax,_tmpSocialObtained,_tmpSocialMax,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both cursor and query are freed after this single use, so the pooled query goes back
          // right away instead of waiting for finalization.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Resolves to one row for the student and exam type, or null when none matches.
  @Override
  public Object getMarksByStudentAndExam(final long studentId, final String examType,
      final Continuation<? super Marks> $completion) {
    // LIMIT 1 with no ORDER BY: if several rows match, SQL does not define which one is returned.
    final String _sql = "SELECT * FROM marks WHERE studentId = ? AND examType = ? LIMIT 1";
    // Two arguments: the student id and the exam type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    // A null exam type is bound as NULL, and examType = NULL matches no row, so the result is
    // null.
    if (examType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, examType);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Marks>() {
      @Override
      @Nullable
      public Marks call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfExamType = CursorUtil.getColumnIndexOrThrow(_cursor, "examType");
          final int _cursorIndexOfTeluguObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguObtained");
          final int _cursorIndexOfTeluguMax = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguMax");
          final int _cursorIndexOfHindiObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiObtained");
          final int _cursorIndexOfHindiMax = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiMax");
          final int _cursorIndexOfEnglishObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "englishObtained");
          final int _cursorIndexOfEnglishMax = CursorUtil.getColumnIndexOrThrow(_cursor, "englishMax");
          final int _cursorIndexOfMathsObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsObtained");
          final int _cursorIndexOfMathsMax = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsMax");
          final int _cursorIndexOfScienceObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceObtained");
          final int _cursorIndexOfScienceMax = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceMax");
          final int _cursorIndexOfSocialObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "socialObtained");
          final int _cursorIndexOfSocialMax = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMax");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final Marks _result;
          // moveToFirst is false on an empty cursor, which sends control to the null branch.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpExamType;
            if (_cursor.isNull(_cursorIndexOfExamType)) {
              _tmpExamType = null;
            } else {
              _tmpExamType = _cursor.getString(_cursorIndexOfExamType);
            }
            final float _tmpTeluguObtained;
            _tmpTeluguObtained = _cursor.getFloat(_cursorIndexOfTeluguObtained);
            final float _tmpTeluguMax;
            _tmpTeluguMax = _cursor.getFloat(_cursorIndexOfTeluguMax);
            final float _tmpHindiObtained;
            _tmpHindiObtained = _cursor.getFloat(_cursorIndexOfHindiObtained);
            final float _tmpHindiMax;
            _tmpHindiMax = _cursor.getFloat(_cursorIndexOfHindiMax);
            final float _tmpEnglishObtained;
            _tmpEnglishObtained = _cursor.getFloat(_cursorIndexOfEnglishObtained);
            final float _tmpEnglishMax;
            _tmpEnglishMax = _cursor.getFloat(_cursorIndexOfEnglishMax);
            final float _tmpMathsObtained;
            _tmpMathsObtained = _cursor.getFloat(_cursorIndexOfMathsObtained);
            final float _tmpMathsMax;
            _tmpMathsMax = _cursor.getFloat(_cursorIndexOfMathsMax);
            final float _tmpScienceObtained;
            _tmpScienceObtained = _cursor.getFloat(_cursorIndexOfScienceObtained);
            final float _tmpScienceMax;
            _tmpScienceMax = _cursor.getFloat(_cursorIndexOfScienceMax);
            final float _tmpSocialObtained;
            _tmpSocialObtained = _cursor.getFloat(_cursorIndexOfSocialObtained);
            final float _tmpSocialMax;
            _tmpSocialMax = _cursor.getFloat(_cursorIndexOfSocialMax);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new Marks(_tmpId,_tmpStudentId,_tmpExamType,_tmpTeluguObtained,_tmpTeluguMax,_tmpHindiObtained,_tmpHindiMax,_tmpEnglishObtained,_tmpEnglishMax,_tmpMathsObtained,_tmpMathsMax,_tmpScienceObtained,_tmpScienceMax,_tmpSocialObtained,_tmpSocialMax,_tmpUpdatedAt);
          } else {
            // No matching row resolves the suspend call to null, as the @Nullable on call()
            // allows.
            _result = null;
          }
          return _result;
        } finally {
          // Closed and released in this order whether mapping succeeded or threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Resolves to the student's row with the largest updatedAt, or null if the student has none.
  @Override
  public Object getLatestMarks(final long studentId,
      final Continuation<? super Marks> $completion) {
    // DESC with LIMIT 1 keeps only the newest row; for updatedAt values 100, 300 and 200 the row
    // with 300 is returned. Ties leave the choice undefined.
    final String _sql = "SELECT * FROM marks WHERE studentId = ? ORDER BY updatedAt DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Marks>() {
      @Override
      @Nullable
      public Marks call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfExamType = CursorUtil.getColumnIndexOrThrow(_cursor, "examType");
          final int _cursorIndexOfTeluguObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguObtained");
          final int _cursorIndexOfTeluguMax = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguMax");
          final int _cursorIndexOfHindiObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiObtained");
          final int _cursorIndexOfHindiMax = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiMax");
          final int _cursorIndexOfEnglishObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "englishObtained");
          final int _cursorIndexOfEnglishMax = CursorUtil.getColumnIndexOrThrow(_cursor, "englishMax");
          final int _cursorIndexOfMathsObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsObtained");
          final int _cursorIndexOfMathsMax = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsMax");
          final int _cursorIndexOfScienceObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceObtained");
          final int _cursorIndexOfScienceMax = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceMax");
          final int _cursorIndexOfSocialObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "socialObtained");
          final int _cursorIndexOfSocialMax = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMax");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final Marks _result;
          // At most one row can be present because of LIMIT 1.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpExamType;
            if (_cursor.isNull(_cursorIndexOfExamType)) {
              _tmpExamType = null;
            } else {
              _tmpExamType = _cursor.getString(_cursorIndexOfExamType);
            }
            final float _tmpTeluguObtained;
            _tmpTeluguObtained = _cursor.getFloat(_cursorIndexOfTeluguObtained);
            final float _tmpTeluguMax;
            _tmpTeluguMax = _cursor.getFloat(_cursorIndexOfTeluguMax);
            final float _tmpHindiObtained;
            _tmpHindiObtained = _cursor.getFloat(_cursorIndexOfHindiObtained);
            final float _tmpHindiMax;
            _tmpHindiMax = _cursor.getFloat(_cursorIndexOfHindiMax);
            final float _tmpEnglishObtained;
            _tmpEnglishObtained = _cursor.getFloat(_cursorIndexOfEnglishObtained);
            final float _tmpEnglishMax;
            _tmpEnglishMax = _cursor.getFloat(_cursorIndexOfEnglishMax);
            final float _tmpMathsObtained;
            _tmpMathsObtained = _cursor.getFloat(_cursorIndexOfMathsObtained);
            final float _tmpMathsMax;
            _tmpMathsMax = _cursor.getFloat(_cursorIndexOfMathsMax);
            final float _tmpScienceObtained;
            _tmpScienceObtained = _cursor.getFloat(_cursorIndexOfScienceObtained);
            final float _tmpScienceMax;
            _tmpScienceMax = _cursor.getFloat(_cursorIndexOfScienceMax);
            final float _tmpSocialObtained;
            _tmpSocialObtained = _cursor.getFloat(_cursorIndexOfSocialObtained);
            final float _tmpSocialMax;
            _tmpSocialMax = _cursor.getFloat(_cursorIndexOfSocialMax);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new Marks(_tmpId,_tmpStudentId,_tmpExamType,_tmpTeluguObtained,_tmpTeluguMax,_tmpHindiObtained,_tmpHindiMax,_tmpEnglishObtained,_tmpEnglishMax,_tmpMathsObtained,_tmpMathsMax,_tmpScienceObtained,_tmpScienceMax,_tmpSocialObtained,_tmpSocialMax,_tmpUpdatedAt);
          } else {
            // Null when the student has no rows.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // LiveData of the student's newest row; it emits null while the student has no rows and
  // re-queries on any change to `marks`.
  @Override
  public LiveData<Marks> getLatestMarksLive(final long studentId) {
    // Same query as getLatestMarks, so both agree on which row is the latest.
    final String _sql = "SELECT * FROM marks WHERE studentId = ? ORDER BY updatedAt DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // Any write to `marks` reruns the query, even a write for another student, since the tracker
    // watches the whole table.
    return __db.getInvalidationTracker().createLiveData(new String[] {"marks"}, false, new Callable<Marks>() {
      @Override
      @Nullable
      public Marks call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfExamType = CursorUtil.getColumnIndexOrThrow(_cursor, "examType");
          final int _cursorIndexOfTeluguObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguObtained");
          final int _cursorIndexOfTeluguMax = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguMax");
          final int _cursorIndexOfHindiObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiObtained");
          final int _cursorIndexOfHindiMax = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiMax");
          final int _cursorIndexOfEnglishObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "englishObtained");
          final int _cursorIndexOfEnglishMax = CursorUtil.getColumnIndexOrThrow(_cursor, "englishMax");
          final int _cursorIndexOfMathsObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsObtained");
          final int _cursorIndexOfMathsMax = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsMax");
          final int _cursorIndexOfScienceObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceObtained");
          final int _cursorIndexOfScienceMax = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceMax");
          final int _cursorIndexOfSocialObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "socialObtained");
          final int _cursorIndexOfSocialMax = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMax");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final Marks _result;
          // An empty result after a delete makes the LiveData emit null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpExamType;
            if (_cursor.isNull(_cursorIndexOfExamType)) {
              _tmpExamType = null;
            } else {
              _tmpExamType = _cursor.getString(_cursorIndexOfExamType);
            }
            final float _tmpTeluguObtained;
            _tmpTeluguObtained = _cursor.getFloat(_cursorIndexOfTeluguObtained);
            final float _tmpTeluguMax;
            _tmpTeluguMax = _cursor.getFloat(_cursorIndexOfTeluguMax);
            final float _tmpHindiObtained;
            _tmpHindiObtained = _cursor.getFloat(_cursorIndexOfHindiObtained);
            final float _tmpHindiMax;
            _tmpHindiMax = _cursor.getFloat(_cursorIndexOfHindiMax);
            final float _tmpEnglishObtained;
            _tmpEnglishObtained = _cursor.getFloat(_cursorIndexOfEnglishObtained);
            final float _tmpEnglishMax;
            _tmpEnglishMax = _cursor.getFloat(_cursorIndexOfEnglishMax);
            final float _tmpMathsObtained;
            _tmpMathsObtained = _cursor.getFloat(_cursorIndexOfMathsObtained);
            final float _tmpMathsMax;
            _tmpMathsMax = _cursor.getFloat(_cursorIndexOfMathsMax);
            final float _tmpScienceObtained;
            _tmpScienceObtained = _cursor.getFloat(_cursorIndexOfScienceObtained);
            final float _tmpScienceMax;
            _tmpScienceMax = _cursor.getFloat(_cursorIndexOfScienceMax);
            final float _tmpSocialObtained;
            _tmpSocialObtained = _cursor.getFloat(_cursorIndexOfSocialObtained);
            final float _tmpSocialMax;
            _tmpSocialMax = _cursor.getFloat(_cursorIndexOfSocialMax);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new Marks(_tmpId,_tmpStudentId,_tmpExamType,_tmpTeluguObtained,_tmpTeluguMax,_tmpHindiObtained,_tmpHindiMax,_tmpEnglishObtained,_tmpEnglishMax,_tmpMathsObtained,_tmpMathsMax,_tmpScienceObtained,_tmpScienceMax,_tmpSocialObtained,_tmpSocialMax,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with getMarksByStudent, the query is released only when this Callable is finalized,
      // because later re-runs reuse it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Resolves to every row in the table, for all students.
  @Override
  public Object getAllMarksSync(final Continuation<? super List<Marks>> $completion) {
    // No WHERE and no ORDER BY, so row order is whatever SQLite yields.
    final String _sql = "SELECT * FROM marks";
    // Zero arguments, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Marks>>() {
      @Override
      @NonNull
      public List<Marks> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfExamType = CursorUtil.getColumnIndexOrThrow(_cursor, "examType");
          final int _cursorIndexOfTeluguObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguObtained");
          final int _cursorIndexOfTeluguMax = CursorUtil.getColumnIndexOrThrow(_cursor, "teluguMax");
          final int _cursorIndexOfHindiObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiObtained");
          final int _cursorIndexOfHindiMax = CursorUtil.getColumnIndexOrThrow(_cursor, "hindiMax");
          final int _cursorIndexOfEnglishObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "englishObtained");
          final int _cursorIndexOfEnglishMax = CursorUtil.getColumnIndexOrThrow(_cursor, "englishMax");
          final int _cursorIndexOfMathsObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsObtained");
          final int _cursorIndexOfMathsMax = CursorUtil.getColumnIndexOrThrow(_cursor, "mathsMax");
          final int _cursorIndexOfScienceObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceObtained");
          final int _cursorIndexOfScienceMax = CursorUtil.getColumnIndexOrThrow(_cursor, "scienceMax");
          final int _cursorIndexOfSocialObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "socialObtained");
          final int _cursorIndexOfSocialMax = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMax");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Presized to the row count; an empty table gives an empty list.
          final List<Marks> _result = new ArrayList<Marks>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Marks _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpExamType;
            if (_cursor.isNull(_cursorIndexOfExamType)) {
              _tmpExamType = null;
            } else {
              _tmpExamType = _cursor.getString(_cursorIndexOfExamType);
            }
            final float _tmpTeluguObtained;
            _tmpTeluguObtained = _cursor.getFloat(_cursorIndexOfTeluguObtained);
            final float _tmpTeluguMax;
            _tmpTeluguMax = _cursor.getFloat(_cursorIndexOfTeluguMax);
            final float _tmpHindiObtained;
            _tmpHindiObtained = _cursor.getFloat(_cursorIndexOfHindiObtained);
            final float _tmpHindiMax;
            _tmpHindiMax = _cursor.getFloat(_cursorIndexOfHindiMax);
            final float _tmpEnglishObtained;
            _tmpEnglishObtained = _cursor.getFloat(_cursorIndexOfEnglishObtained);
            final float _tmpEnglishMax;
            _tmpEnglishMax = _cursor.getFloat(_cursorIndexOfEnglishMax);
            final float _tmpMathsObtained;
            _tmpMathsObtained = _cursor.getFloat(_cursorIndexOfMathsObtained);
            final float _tmpMathsMax;
            _tmpMathsMax = _cursor.getFloat(_cursorIndexOfMathsMax);
            final float _tmpScienceObtained;
            _tmpScienceObtained = _cursor.getFloat(_cursorIndexOfScienceObtained);
            final float _tmpScienceMax;
            _tmpScienceMax = _cursor.getFloat(_cursorIndexOfScienceMax);
            final float _tmpSocialObtained;
            _tmpSocialObtained = _cursor.getFloat(_cursorIndexOfSocialObtained);
            final float _tmpSocialMax;
            _tmpSocialMax = _cursor.getFloat(_cursorIndexOfSocialMax);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new Marks(_tmpId,_tmpStudentId,_tmpExamType,_tmpTeluguObtained,_tmpTeluguMax,_tmpHindiObtained,_tmpHindiMax,_tmpEnglishObtained,_tmpEnglishMax,_tmpMathsObtained,_tmpMathsMax,_tmpScienceObtained,_tmpScienceMax,_tmpSocialObtained,_tmpSocialMax,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run, like the other suspend reads.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists type converter classes this DAO depends on; the list is empty because every column maps
  // directly to a long, float or String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
