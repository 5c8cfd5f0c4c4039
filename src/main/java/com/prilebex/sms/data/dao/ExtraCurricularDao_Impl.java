/*
 * Data access for per-student extra-curricular records in the extra_curricular table, built on
 * Room's SQLite wrapper. The constructor sets up three statement adapters for insert, delete and
 * update, each binding an ExtraCurricular's fields to numbered placeholders. The three write
 * methods run their adapter inside a transaction on a coroutine. The three read methods run a
 * SELECT, map each cursor row back into an ExtraCurricular, and return it as observable LiveData,
 * as a suspended list or as a single nullable record. All methods share the one RoomDatabase
 * passed in at construction.
 */
package com.prilebex.sms.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilebex.sms.data.entities.ExtraCurricular;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Unchecked and deprecation warnings are suppressed for the whole class, so new compiler warnings
 * in edits here will not show.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExtraCurricularDao_Impl implements ExtraCurricularDao {
  // The database that every adapter, transaction and query in this class runs against; the
  // constructor requires it before any statement is prepared.
  private final RoomDatabase __db;

  // Holds the insert-or-replace statement, so one prepared statement can be reused for each
  // insert.
  private final EntityInsertionAdapter<ExtraCurricular> __insertionAdapterOfExtraCurricular;

  // Deletes by primary key only; the other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<ExtraCurricular> __deletionAdapterOfExtraCurricular;

  // Rewrites every column of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<ExtraCurricular> __updateAdapterOfExtraCurricular;

  // Each adapter is built against the same database, so writes made through any of them are seen
  // by the same invalidation tracker that drives getByStudent's LiveData.
  public ExtraCurricularDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders are numbered from 1 in column order. Any column added to the INSERT text must
    // get a matching bind call at the same position, or values land in the wrong columns.
    this.__insertionAdapterOfExtraCurricular = new EntityInsertionAdapter<ExtraCurricular>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id is 0 is written with
        // no id instead of a literal 0. OR REPLACE means a row that clashes on a unique key is
        // removed and this one takes its place rather than the insert failing.
        return "INSERT OR REPLACE INTO `extra_curricular` (`id`,`studentId`,`academicYear`,`artPerformance`,`artRemarks`,`dancePerformance`,`danceRemarks`,`sportsPerformance`,`sportsRemarks`,`sportsEvent`,`conductGrade`,`teacherRemarks`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 13 insert placeholders. The two leading longs and updatedAt are primitives and
      // are bound directly. Every String field is checked first, because a null must go through
      // bindNull rather than bindString.
      @Override
      protected void bind(SupportSQLiteStatement statement, ExtraCurricular entity) {
        // The id goes in as-is; a 0 here becomes NULL through the nullif in the query text.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStudentId());
        // The same null-or-string pattern repeats for positions 3 to 12. For example, a record
        // with no dance remarks binds NULL at 7 while its other fields still bind at their own
        // positions.
        if (entity.getAcademicYear() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAcademicYear());
        }
        if (entity.getArtPerformance() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getArtPerformance());
        }
        if (entity.getArtRemarks() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArtRemarks());
        }
        if (entity.getDancePerformance() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDancePerformance());
        }
        if (entity.getDanceRemarks() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDanceRemarks());
        }
        if (entity.getSportsPerformance() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSportsPerformance());
        }
        if (entity.getSportsRemarks() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSportsRemarks());
        }
        if (entity.getSportsEvent() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSportsEvent());
        }
        if (entity.getConductGrade() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getConductGrade());
        }
        if (entity.getTeacherRemarks() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getTeacherRemarks());
        }
        // updatedAt is the last column, position 13, matching the last placeholder of the VALUES
        // list.
        statement.bindLong(13, entity.getUpdatedAt());
      }
    };
    // Only one placeholder is needed, so the bind step reads nothing from the entity but its id.
    this.__deletionAdapterOfExtraCurricular = new EntityDeletionOrUpdateAdapter<ExtraCurricular>(__db) {
      @Override
      protected String createQuery() {
        // A record whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `extra_curricular` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ExtraCurricular entity) {
        // The id fills the single WHERE placeholder.
        statement.bindLong(1, entity.getId());
      }
    };
    // The update statement has 14 placeholders: 13 for the SET list, in the same order as the
    // insert, plus one for the WHERE.
    this.__updateAdapterOfExtraCurricular = new EntityDeletionOrUpdateAdapter<ExtraCurricular>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation abort this statement with an error instead of
        // replacing or ignoring rows. An entity whose id matches no row updates nothing.
        return "UPDATE OR ABORT `extra_curricular` SET `id` = ?,`studentId` = ?,`academicYear` = ?,`artPerformance` = ?,`artRemarks` = ?,`dancePerformance` = ?,`danceRemarks` = ?,`sportsPerformance` = ?,`sportsRemarks` = ?,`sportsEvent` = ?,`conductGrade` = ?,`teacherRemarks` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ExtraCurricular entity) {
        // Positions 1 to 13 mirror the insert binding exactly. Only the id handling differs: it is
        // bound raw here, with no nullif.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStudentId());
        if (entity.getAcademicYear() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAcademicYear());
        }
        if (entity.getArtPerformance() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getArtPerformance());
        }
        if (entity.getArtRemarks() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getArtRemarks());
        }
        if (entity.getDancePerformance() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDancePerformance());
        }
        if (entity.getDanceRemarks() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDanceRemarks());
        }
        if (entity.getSportsPerformance() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSportsPerformance());
        }
        if (entity.getSportsRemarks() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSportsRemarks());
        }
        if (entity.getSportsEvent() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSportsEvent());
        }
        if (entity.getConductGrade() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getConductGrade());
        }
        if (entity.getTeacherRemarks() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getTeacherRemarks());
        }
        statement.bindLong(13, entity.getUpdatedAt());
        // The id is bound a second time for the WHERE clause. Since SET id uses the same value,
        // the row keeps its key; for example, an entity with id 7 binds 7 at both 1 and 14.
        statement.bindLong(14, entity.getId());
      }
    };
  }

  // Returns the new row id as a Long through the continuation. With OR REPLACE, that id can belong
  // to a row that replaced an older one.
  @Override
  public Object insert(final ExtraCurricular ec,
      final Continuation<? super Long> continuation) {
    // The true flag asks Room to run this write in its transaction context. The Callable still
    // opens its own transaction around the single statement.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction must begin before the adapter call so the insert and its commit happen
        // as one unit.
        __db.beginTransaction();
        try {
          // insertAndReturnId executes the prepared insert and yields the row id SQLite assigned
          // or kept.
          final Long _result = __insertionAdapterOfExtraCurricular.insertAndReturnId(ec);
          // Marking success before the finally block is what makes endTransaction commit. If the
          // insert throws, this line is skipped and the transaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // The transaction is always closed, even on an exception, so the connection is not left
          // inside an open transaction.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspends until the row with this entity's id is removed, then resumes with Unit. A missing row
  // still resumes normally.
  @Override
  public Object delete(final ExtraCurricular ec, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the id and executes the DELETE. Its count of affected rows is discarded,
          // so callers cannot tell whether anything was deleted.
          __deletionAdapterOfExtraCurricular.handle(ec);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same transaction shape as insert and delete: begin, run the adapter, mark success, and always
  // end.
  @Override
  public Object update(final ExtraCurricular ec, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of updated rows is discarded here as well. An update for an id with no row
          // looks the same to the caller as a successful one.
          __updateAdapterOfExtraCurricular.handle(ec);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns a LiveData that reruns the query whenever the extra_curricular table changes.
  // Observers therefore get a fresh full list after each insert, update or delete made through
  // this database.
  @Override
  public LiveData<List<ExtraCurricular>> getByStudent(final long studentId) {
    // Records come newest year first, going by how academicYear values compare in SQLite. Rows
    // with a NULL year sort after all others under DESC.
    final String _sql = "SELECT * FROM extra_curricular WHERE studentId = ? ORDER BY academicYear DESC";
    // The statement is taken from Room's pool with room for one argument and must be released when
    // no longer needed. Here that release happens in finalize, not after the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // The table name array tells the invalidation tracker which writes should trigger a rerun. The
    // false flag means each rerun does not open a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"extra_curricular"}, false, new Callable<List<ExtraCurricular>>() {
      @Override
      public List<ExtraCurricular> call() throws Exception {
        // The Callable runs on every invalidation, so the same bound statement is executed again
        // each time. That is why it cannot be released inside call().
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
          // fails fast if the table lacks a column the mapping expects.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfAcademicYear = CursorUtil.getColumnIndexOrThrow(_cursor, "academicYear");
          final int _cursorIndexOfArtPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "artPerformance");
          final int _cursorIndexOfArtRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "artRemarks");
          final int _cursorIndexOfDancePerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "dancePerformance");
          final int _cursorIndexOfDanceRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "danceRemarks");
          final int _cursorIndexOfSportsPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "sportsPerformance");
          final int _cursorIndexOfSportsRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "sportsRemarks");
          final int _cursorIndexOfSportsEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "sportsEvent");
          final int _cursorIndexOfConductGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "conductGrade");
          final int _cursorIndexOfTeacherRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "teacherRemarks");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // The list is sized to the row count up front. An empty result yields an empty list,
          // never null.
          final List<ExtraCurricular> _result = new ArrayList<ExtraCurricular>(_cursor.getCount());
          // Each row becomes one ExtraCurricular, in the cursor's order, so the DESC year ordering
          // from SQL is kept in the list.
          while (_cursor.moveToNext()) {
            final ExtraCurricular _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpAcademicYear;
            // Nullable text columns are checked with isNull before reading, so a NULL in the table
            // comes back as a Java null, mirroring how the binders stored it.
            if (_cursor.isNull(_cursorIndexOfAcademicYear)) {
              _tmpAcademicYear = null;
            } else {
              _tmpAcademicYear = _cursor.getString(_cursorIndexOfAcademicYear);
            }
            final String _tmpArtPerformance;
            if (_cursor.isNull(_cursorIndexOfArtPerformance)) {
              _tmpArtPerformance = null;
            } else {
              _tmpArtPerformance = _cursor.getString(_cursorIndexOfArtPerformance);
            }
            final String _tmpArtRemarks;
            if (_cursor.isNull(_cursorIndexOfArtRemarks)) {
              _tmpArtRemarks = null;
            } else {
              _tmpArtRemarks = _cursor.getString(_cursorIndexOfArtRemarks);
            }
            final String _tmpDancePerformance;
            if (_cursor.isNull(_cursorIndexOfDancePerformance)) {
              _tmpDancePerformance = null;
            } else {
              _tmpDancePerformance = _cursor.getString(_cursorIndexOfDancePerformance);
            }
            final String _tmpDanceRemarks;
            if (_cursor.isNull(_cursorIndexOfDanceRemarks)) {
              _tmpDanceRemarks = null;
            } else {
              _tmpDanceRemarks = _cursor.getString(_cursorIndexOfDanceRemarks);
            }
            final String _tmpSportsPerformance;
            if (_cursor.isNull(_cursorIndexOfSportsPerformance)) {
              _tmpSportsPerformance = null;
            } else {
              _tmpSportsPerformance = _cursor.getString(_cursorIndexOfSportsPerformance);
            }
            final String _tmpSportsRemarks;
            if (_cursor.isNull(_cursorIndexOfSportsRemarks)) {
              _tmpSportsRemarks = null;
            } else {
              _tmpSportsRemarks = _cursor.getString(_cursorIndexOfSportsRemarks);
            }
            final String _tmpSportsEvent;
            if (_cursor.isNull(_cursorIndexOfSportsEvent)) {
              _tmpSportsEvent = null;
            } else {
              _tmpSportsEvent = _cursor.getString(_cursorIndexOfSportsEvent);
            }
            final String _tmpConductGrade;
            if (_cursor.isNull(_cursorIndexOfConductGrade)) {
              _tmpConductGrade = null;
            } else {
              _tmpConductGrade = _cursor.getString(_cursorIndexOfConductGrade);
            }
            final String _tmpTeacherRemarks;
            if (_cursor.isNull(_cursorIndexOfTeacherRemarks)) {
              _tmpTeacherRemarks = null;
            } else {
              _tmpTeacherRemarks = _cursor.getString(_cursorIndexOfTeacherRemarks);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Constructor arguments follow the table's column order. Reordering columns in the
            // entity requires changing this call to match.
            _item = new ExtraCurricular(_tmpId,_tmpStudentId,_tmpAcademicYear,_tmpArtPerformance,_tmpArtRemarks,_tmpDancePerformance,_tmpDanceRemarks,_tmpSportsPerformance,_tmpSportsRemarks,_tmpSportsEvent,_tmpConductGrade,_tmpTeacherRemarks,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run, while the statement stays alive for the next
          // rerun.
          _cursor.close();
        }
      }

      // Releasing on garbage collection returns the pooled statement only once the LiveData's
      // Callable is no longer reachable, since the query can rerun for as long as it is observed.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // A one-shot suspending version of getByStudent with the same SQL and ordering. It returns the
  // list once instead of observing the table.
  @Override
  public Object getByStudentSync(final long studentId,
      final Continuation<? super List<ExtraCurricular>> continuation) {
    final String _sql = "SELECT * FROM extra_curricular WHERE studentId = ? ORDER BY academicYear DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // The cancellation signal lets Room abort the running query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ExtraCurricular>>() {
      @Override
      public List<ExtraCurricular> call() throws Exception {
        // Passing the signal's owner query through DBUtil means a large scan can stop early on
        // cancellation.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfAcademicYear = CursorUtil.getColumnIndexOrThrow(_cursor, "academicYear");
          final int _cursorIndexOfArtPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "artPerformance");
          final int _cursorIndexOfArtRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "artRemarks");
          final int _cursorIndexOfDancePerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "dancePerformance");
          final int _cursorIndexOfDanceRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "danceRemarks");
          final int _cursorIndexOfSportsPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "sportsPerformance");
          final int _cursorIndexOfSportsRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "sportsRemarks");
          final int _cursorIndexOfSportsEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "sportsEvent");
          final int _cursorIndexOfConductGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "conductGrade");
          final int _cursorIndexOfTeacherRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "teacherRemarks");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // As in the observable query, no matching rows gives an empty list.
          final List<ExtraCurricular> _result = new ArrayList<ExtraCurricular>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ExtraCurricular _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpAcademicYear;
            if (_cursor.isNull(_cursorIndexOfAcademicYear)) {
              _tmpAcademicYear = null;
            } else {
              _tmpAcademicYear = _cursor.getString(_cursorIndexOfAcademicYear);
            }
            final String _tmpArtPerformance;
            if (_cursor.isNull(_cursorIndexOfArtPerformance)) {
              _tmpArtPerformance = null;
            } else {
              _tmpArtPerformance = _cursor.getString(_cursorIndexOfArtPerformance);
            }
            final String _tmpArtRemarks;
            if (_cursor.isNull(_cursorIndexOfArtRemarks)) {
              _tmpArtRemarks = null;
            } else {
              _tmpArtRemarks = _cursor.getString(_cursorIndexOfArtRemarks);
            }
            final String _tmpDancePerformance;
            if (_cursor.isNull(_cursorIndexOfDancePerformance)) {
              _tmpDancePerformance = null;
            } else {
              _tmpDancePerformance = _cursor.getString(_cursorIndexOfDancePerformance);
            }
            final String _tmpDanceRemarks;
            if (_cursor.isNull(_cursorIndexOfDanceRemarks)) {
              _tmpDanceRemarks = null;
            } else {
              _tmpDanceRemarks = _cursor.getString(_cursorIndexOfDanceRemarks);
            }
            final String _tmpSportsPerformance;
            if (_cursor.isNull(_cursorIndexOfSportsPerformance)) {
              _tmpSportsPerformance = null;
            } else {
              _tmpSportsPerformance = _cursor.getString(_cursorIndexOfSportsPerformance);
            }
            final String _tmpSportsRemarks;
            if (_cursor.isNull(_cursorIndexOfSportsRemarks)) {
              _tmpSportsRemarks = null;
            } else {
              _tmpSportsRemarks = _cursor.getString(_cursorIndexOfSportsRemarks);
            }
            final String _tmpSportsEvent;
            if (_cursor.isNull(_cursorIndexOfSportsEvent)) {
              _tmpSportsEvent = null;
            } else {
              _tmpSportsEvent = _cursor.getString(_cursorIndexOfSportsEvent);
            }
            final String _tmpConductGrade;
            if (_cursor.isNull(_cursorIndexOfConductGrade)) {
              _tmpConductGrade = null;
            } else {
              _tmpConductGrade = _cursor.getString(_cursorIndexOfConductGrade);
            }
            final String _tmpTeacherRemarks;
            if (_cursor.isNull(_cursorIndexOfTeacherRemarks)) {
              _tmpTeacherRemarks = null;
            } else {
              _tmpTeacherRemarks = _cursor.getString(_cursorIndexOfTeacherRemarks);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new ExtraCurricular(_tmpId,_tmpStudentId,_tmpAcademicYear,_tmpArtPerformance,_tmpArtRemarks,_tmpDancePerformance,_tmpDanceRemarks,_tmpSportsPerformance,_tmpSportsRemarks,_tmpSportsEvent,_tmpConductGrade,_tmpTeacherRemarks,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs exactly once, so the pooled statement is released in the same finally
          // block that closes the cursor.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up at most one record for a student in a given year. It resumes with null when none
  // matches.
  @Override
  public Object getByStudentAndYear(final long studentId, final String year,
      final Continuation<? super ExtraCurricular> continuation) {
    // LIMIT 1 caps the result at one row. If duplicate student and year rows exist, which one is
    // returned is not fixed by this SQL.
    final String _sql = "SELECT * FROM extra_curricular WHERE studentId = ? AND academicYear = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    // A null year is bound as SQL NULL. Because academicYear = NULL is never true in SQL, a null
    // year always yields a null result, even for rows whose year is NULL.
    if (year == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, year);
    }
    // Cancelling the calling coroutine can abort this lookup through the signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ExtraCurricular>() {
      @Override
      public ExtraCurricular call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final int _cursorIndexOfAcademicYear = CursorUtil.getColumnIndexOrThrow(_cursor, "academicYear");
          final int _cursorIndexOfArtPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "artPerformance");
          final int _cursorIndexOfArtRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "artRemarks");
          final int _cursorIndexOfDancePerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "dancePerformance");
          final int _cursorIndexOfDanceRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "danceRemarks");
          final int _cursorIndexOfSportsPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "sportsPerformance");
          final int _cursorIndexOfSportsRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "sportsRemarks");
          final int _cursorIndexOfSportsEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "sportsEvent");
          final int _cursorIndexOfConductGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "conductGrade");
          final int _cursorIndexOfTeacherRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "teacherRemarks");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final ExtraCurricular _result;
          // moveToFirst reports whether any row came back. Only the first row is read, which
          // matches the LIMIT 1 in the query.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStudentId;
            _tmpStudentId = _cursor.getLong(_cursorIndexOfStudentId);
            final String _tmpAcademicYear;
            if (_cursor.isNull(_cursorIndexOfAcademicYear)) {
              _tmpAcademicYear = null;
            } else {
              _tmpAcademicYear = _cursor.getString(_cursorIndexOfAcademicYear);
            }
            final String _tmpArtPerformance;
            if (_cursor.isNull(_cursorIndexOfArtPerformance)) {
              _tmpArtPerformance = null;
            } else {
              _tmpArtPerformance = _cursor.getString(_cursorIndexOfArtPerformance);
            }
            final String _tmpArtRemarks;
            if (_cursor.isNull(_cursorIndexOfArtRemarks)) {
              _tmpArtRemarks = null;
            } else {
              _tmpArtRemarks = _cursor.getString(_cursorIndexOfArtRemarks);
            }
            final String _tmpDancePerformance;
            if (_cursor.isNull(_cursorIndexOfDancePerformance)) {
              _tmpDancePerformance = null;
            } else {
              _tmpDancePerformance = _cursor.getString(_cursorIndexOfDancePerformance);
            }
            final String _tmpDanceRemarks;
            if (_cursor.isNull(_cursorIndexOfDanceRemarks)) {
              _tmpDanceRemarks = null;
            } else {
              _tmpDanceRemarks = _cursor.getString(_cursorIndexOfDanceRemarks);
            }
            final String _tmpSportsPerformance;
            if (_cursor.isNull(_cursorIndexOfSportsPerformance)) {
              _tmpSportsPerformance = null;
            } else {
              _tmpSportsPerformance = _cursor.getString(_cursorIndexOfSportsPerformance);
            }
            final String _tmpSportsRemarks;
            if (_cursor.isNull(_cursorIndexOfSportsRemarks)) {
              _tmpSportsRemarks = null;
            } else {
              _tmpSportsRemarks = _cursor.getString(_cursorIndexOfSportsRemarks);
            }
            final String _tmpSportsEvent;
            if (_cursor.isNull(_cursorIndexOfSportsEvent)) {
              _tmpSportsEvent = null;
            } else {
              _tmpSportsEvent = _cursor.getString(_cursorIndexOfSportsEvent);
            }
            final String _tmpConductGrade;
            if (_cursor.isNull(_cursorIndexOfConductGrade)) {
              _tmpConductGrade = null;
            } else {
              _tmpConductGrade = _cursor.getString(_cursorIndexOfConductGrade);
            }
            final String _tmpTeacherRemarks;
            if (_cursor.isNull(_cursorIndexOfTeacherRemarks)) {
              _tmpTeacherRemarks = null;
            } else {
              _tmpTeacherRemarks = _cursor.getString(_cursorIndexOfTeacherRemarks);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new ExtraCurricular(_tmpId,_tmpStudentId,_tmpAcademicYear,_tmpArtPerformance,_tmpArtRemarks,_tmpDancePerformance,_tmpDanceRemarks,_tmpSportsPerformance,_tmpSportsRemarks,_tmpSportsEvent,_tmpConductGrade,_tmpTeacherRemarks,_tmpUpdatedAt);
          } else {
            // An empty cursor maps to a null record, so callers must handle the no-record case.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is returned to the pool after its single use, together with closing the
          // cursor.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every mapped field is either a long or a String that SQLite
  // stores directly, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
