/*
 * Room data-access interface for notices, with both list queries ordered newest first by
 * timestamp. It also gives a live count of all notices and inserts, updates and deletes single
 * rows.
 */
package com.prilebex.sms.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.prilebex.sms.data.entities.Notice

@Dao
interface NoticeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(notice: Notice): Long

    @Update
    suspend fun update(notice: Notice)

    @Query("SELECT * FROM notices ORDER BY timestamp DESC")
    fun getAllNotices(): LiveData<List<Notice>>

    @Query("SELECT * FROM notices ORDER BY timestamp DESC")
    suspend fun getAllNoticesSync(): List<Notice>

    @Delete
    suspend fun delete(notice: Notice)

    /**
     * The count emits again on any change to notices, deletes included.
     */
    @Query("SELECT COUNT(*) FROM notices")
    fun getNoticeCount(): LiveData<Int>
}
