/*
 * Room database holding the ten entity tables at schema version 11, and the one place that hands
 * out the DAOs. getDatabase builds it once per process and returns that same instance afterwards,
 * so every DAO works on one database.
 */
package com.prilebex.sms.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.prilebex.sms.data.dao.AttendanceDao
import com.prilebex.sms.data.dao.ExtraCurricularDao
import com.prilebex.sms.data.dao.FeeInstalmentDao
import com.prilebex.sms.data.dao.FeesDao
import com.prilebex.sms.data.dao.MarksDao
import com.prilebex.sms.data.dao.NoticeDao
import com.prilebex.sms.data.dao.PaymentDao
import com.prilebex.sms.data.dao.StudentDao
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.AttendanceRecord
import com.prilebex.sms.data.entities.ExtraCurricular
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.data.entities.Notice
import com.prilebex.sms.data.entities.PaymentRecord
import com.prilebex.sms.data.entities.Student

@Database(
    entities = [
        Student::class, Fees::class, Attendance::class, AttendanceRecord::class,
        Marks::class, Notice::class, PaymentRecord::class, MonthlyAttendance::class,
        ExtraCurricular::class, FeeInstalment::class
    ],
    version = 11,
    exportSchema = false
)
/**
 * Room generates the subclass that implements each abstract DAO accessor.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun studentDao(): StudentDao
    abstract fun feesDao(): FeesDao
    abstract fun attendanceDao(): AttendanceDao
    abstract fun marksDao(): MarksDao
    abstract fun noticeDao(): NoticeDao
    abstract fun paymentDao(): PaymentDao
    abstract fun feeInstalmentDao(): FeeInstalmentDao
    abstract fun extraCurricularDao(): ExtraCurricularDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // This second check inside the lock lets a thread that waited while another built
                // the database return that instance instead of building a second one. The return
                // exits getDatabase itself, because synchronized and let are inline.
                INSTANCE?.let { return it }
                // Using the application context keeps the database from holding on to an Activity.
                // If the stored version differs from 11 and no migration is given,
                // fallbackToDestructiveMigration makes Room drop and recreate all tables, so
                // existing data is lost.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "prilebex_database"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
