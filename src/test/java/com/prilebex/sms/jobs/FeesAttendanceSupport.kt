package com.prilebex.sms.jobs

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.prilebex.sms.AppHarness
import com.prilebex.sms.R
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateStudentRequest
import kotlinx.coroutines.runBlocking
import java.io.File

/** Shared steps of the attendance, fees and instalment job tests. */
internal object FeesAttendanceSupport {

    /** Adds a student through students_create.php and returns its id. */
    fun student(name: String, adm: String, cls: String): Long = runBlocking {
        val body = ApiClient.service.createStudent(
            CreateStudentRequest(name, adm, cls, "A", "Parent of $name", "9848012345")).body()!!
        check(body.success) { body.error ?: "student not created" }
        (body.data!!["id"] as Number).toLong()
    }

    /** Picks [cls] in a ClassStudentSelector, then the student whose label starts with [name]. */
    fun pick(selector: View, cls: String, name: String) {
        AppHarness.waitUntil { (selector.findViewById<Spinner>(R.id.spin_class_filter).adapter?.count ?: 0) > 1 }
        select(selector.findViewById(R.id.spin_class_filter), cls)
        select(selector.findViewById(R.id.spin_student_filter), name)
    }

    /** Selects the first item of [spinner] that starts with [label], as a user's tap would. */
    fun select(spinner: Spinner, label: String) {
        val i = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString().startsWith(label) }
        spinner.setSelection(i)
        AppHarness.idle()
    }

    /** The bound row view at [pos], after laying the list out. */
    fun row(rv: RecyclerView, pos: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The views of type [T] under [root], in layout order. */
    inline fun <reified T : View> under(root: View): List<T> = all(root).filterIsInstance<T>()

    fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The text of every page of a PDF; fails when the file is no valid PDF. */
    fun pdfText(file: File): String {
        val reader = PdfReader(file.path)
        try {
            return (1..reader.numberOfPages).joinToString("\n") { PdfTextExtractor.getTextFromPage(reader, it) }
        } finally { reader.close() }
    }

    /** The stream a share intent (or the intent inside a chooser) carries. */
    @Suppress("DEPRECATION")
    fun stream(sent: Intent): Uri {
        val inner = if (sent.action == Intent.ACTION_CHOOSER) sent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else sent
        return inner.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }
}
