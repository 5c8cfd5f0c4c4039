/*
 * Builds an analytics dashboard of student counts, fee totals and per-class charts from data read
 * through the app repository. Views are bound once in onViewCreated, and loadData then runs both
 * there and on every onResume, each time in a coroutine tied to the fragment's lifecycle. That
 * coroutine reads students and fees, fills the four summary text views, and draws the class-count
 * bar chart and the fee pie chart. It then starts a separate coroutine that reads marks and draws
 * the pass-rate chart.
 */
package com.prilebex.sms.ui.analytics

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.firebase.UserRole
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlinx.coroutines.launch

class AnalyticsFragment : Fragment() {

    /**
     * Resolved on first read, which must happen while the fragment is attached, because
     * requireContext throws otherwise.
     */
    private val role: UserRole by lazy { AuthManager.getCurrentRole(requireContext()) }
    /**
     * Assumes the application object is a PrileBexApp; the cast throws if it is not.
     */
    private val repository: AppRepository by lazy { (requireActivity().application as PrileBexApp).repository }

    private lateinit var tvTotal: TextView
    private lateinit var tvClasses: TextView
    private lateinit var tvFeeCol: TextView
    private lateinit var tvFeePend: TextView
    private lateinit var barClass: BarChart
    private lateinit var pieFee: PieChart
    private lateinit var barPass: BarChart
    private lateinit var progress: ProgressBar

    /**
     * attachToRoot is false because the fragment manager adds the returned view to c itself.
     */
    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?): View =
        i.inflate(R.layout.fragment_analytics, c, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTotal = view.findViewById(R.id.tv_an_total)
        tvClasses = view.findViewById(R.id.tv_an_classes)
        tvFeeCol = view.findViewById(R.id.tv_an_fee_col)
        tvFeePend = view.findViewById(R.id.tv_an_fee_pend)
        barClass = view.findViewById(R.id.bar_class_count)
        pieFee = view.findViewById(R.id.pie_fee)
        barPass = view.findViewById(R.id.bar_pass_pct)
        progress = view.findViewById(R.id.progress_analytics)
        loadData()
    }

    /**
     * Reloads each time the fragment returns to the foreground, so changes made on other screens
     * appear here.
     */
    override fun onResume() { super.onResume(); loadData() }

    private fun loadData() {
        lifecycleScope.launch {
            // Shown before the reads start. Because the catch below swallows every Exception, the
            // spinner is hidden after both success and failure.
            progress.visibility = View.VISIBLE
            try {
                val students = repository.getAllStudentsSync()
                val fees = repository.getAllFeesSync()

                // Counts distinct className values: students in "5A", "5A" and "6B" give 2.
                val classCount = students.groupBy { it.className }.size
                tvTotal.text = students.size.toString()
                tvClasses.text = classCount.toString()

                val totalCol = fees.sumOf { it.paidAmount }
                // Pending per fee record is total minus discount minus paid, e.g. 10000 - 1000 -
                // 4000 = 5000. An overpaid record contributes a negative amount and lowers the
                // sum.
                val totalPend = fees.sumOf { it.totalFees - it.discountAmount - it.paidAmount }
                // Groups thousands and rounds to whole rupees, so 12345.6 becomes "12,346" in the
                // default locale.
                tvFeeCol.text = "₹" + "%,.0f".format(totalCol)
                tvFeePend.text = "₹" + "%,.0f".format(totalPend)

                drawClassCountChart(students)
                drawFeePieChart(totalCol, totalPend)
                // Launches its own coroutine and returns before the marks are read, so errors
                // there are not caught by the catch below.
                drawPassPercentageChart(students)
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
            progress.visibility = View.GONE
        }
    }

    private fun drawClassCountChart(students: List<Student>) {
        // Sorting keeps bar index i aligned with labels[i]. The order is by string, so class "10"
        // comes before "9".
        val grouped = students.groupBy { it.className }.mapValues { it.value.size }.toSortedMap()
        val entries = grouped.entries.mapIndexed { i, (_, count) ->
            BarEntry(i.toFloat(), count.toFloat())
        }
        val labels = grouped.keys.toList()

        val ds = BarDataSet(entries, "Students per Class").apply {
            // Colors are applied by bar index in a repeating cycle, so a sixth class reuses the
            // first color.
            colors = listOf(
                Color.parseColor("#1565C0"), Color.parseColor("#42A5F5"),
                Color.parseColor("#FFB300"), Color.parseColor("#66BB6A"),
                Color.parseColor("#9C27B0")
            )
            valueTextColor = Color.WHITE
            valueTextSize = 11f
        }
        barClass.apply {
            data = BarData(ds).apply { barWidth = 0.6f }
            xAxis.apply {
                // Maps each x position i to labels[i]; granularity 1 keeps the axis on whole
                // indices so no label is drawn twice.
                valueFormatter = IndexAxisValueFormatter(labels)
                position = XAxis.XAxisPosition.BOTTOM
                textColor = Color.WHITE
                granularity = 1f
                setDrawGridLines(false)
            }
            axisLeft.textColor = Color.WHITE
            axisRight.isEnabled = false
            description.isEnabled = false
            legend.textColor = Color.WHITE
            setDrawGridBackground(false)
            animateY(800)
            invalidate()
        }
    }

    private fun drawFeePieChart(collected: Double, pending: Double) {
        val entries = listOf(
            PieEntry(collected.toFloat(), "Collected"),
            PieEntry(pending.toFloat(), "Pending")
        )
        // The empty label leaves the data-set name blank, while the legend still shows the two
        // slice names.
        val ds = PieDataSet(entries, "").apply {
            colors = listOf(Color.parseColor("#4CAF50"), Color.parseColor("#FF5722"))
            valueTextColor = Color.WHITE
            valueTextSize = 13f
            sliceSpace = 2f
        }
        pieFee.apply {
            data = PieData(ds).apply {
                setValueFormatter(object : ValueFormatter() {
                    // Shows slice values as rupee amounts rather than percentages, formatted the
                    // same way as the summary text.
                    override fun getFormattedValue(v: Float) = "₹" + "%,.0f".format(v)
                })
            }
            description.isEnabled = false
            legend.textColor = Color.WHITE
            setEntryLabelColor(Color.WHITE)
            setHoleColor(Color.parseColor("#0D1B2A"))
            holeRadius = 50f
            transparentCircleRadius = 55f
            centerText = "Fee Status"
            setCenterTextColor(Color.WHITE)
            setCenterTextSize(13f)
            animateY(800)
            invalidate()
        }
    }

    private fun drawPassPercentageChart(students: List<Student>) {
        lifecycleScope.launch {
            val allMarks = repository.getAllMarksSync()
            // With no marks at all, the chart shows a message instead of bars and the per-class
            // work is skipped.
            if (allMarks.isEmpty()) {
                barPass.setNoDataText("No marks data yet")
                barPass.setNoDataTextColor(Color.WHITE)
                barPass.invalidate()
                return@launch
            }

            // For each class, keeps the marks whose studentId matches any student in that class.
            // Each mark is checked against every student of the class.
            val passPct = students.groupBy { it.className }.mapValues { (_, stus) ->
                val classMarks = allMarks.filter { m -> stus.any { it.id == m.studentId } }
                // A class that has students but no marks shows 0%, the same value as a class where
                // every mark failed.
                if (classMarks.isEmpty()) 0f
                else {
                    // A mark of 35% or more counts as a pass
                    val passed = classMarks.count { it.percentage >= 35.0 }
                    // For example, 3 passing marks out of 4 give 3 * 100 / 4 = 75.
                    passed.toFloat() * 100f / classMarks.size
                }
            }.toSortedMap()

            val entries = passPct.entries.mapIndexed { i, (_, pct) -> BarEntry(i.toFloat(), pct) }
            val labels = passPct.keys.toList()

            val ds = BarDataSet(entries, "Pass % per Class").apply {
                colors = listOf(
                    Color.parseColor("#66BB6A"), Color.parseColor("#42A5F5"),
                    Color.parseColor("#FFB300"), Color.parseColor("#FF7043")
                )
                valueTextColor = Color.WHITE
                valueTextSize = 11f
                valueFormatter = object : ValueFormatter() {
                    // toInt truncates rather than rounds, so 66.67 is labeled "66%".
                    override fun getFormattedValue(v: Float) = "${v.toInt()}%"
                }
            }
            barPass.apply {
                data = BarData(ds).apply { barWidth = 0.6f }
                xAxis.apply {
                    valueFormatter = IndexAxisValueFormatter(labels)
                    position = XAxis.XAxisPosition.BOTTOM
                    textColor = Color.WHITE
                    granularity = 1f
                    setDrawGridLines(false)
                }
                axisLeft.apply {
                    textColor = Color.WHITE
                    // The fixed 0–100 range makes bar heights comparable across reloads and
                    // classes.
                    axisMinimum = 0f
                    axisMaximum = 100f
                }
                axisRight.isEnabled = false
                description.isEnabled = false
                legend.textColor = Color.WHITE
                setDrawGridBackground(false)
                animateY(800)
                invalidate()
            }
        }
    }
}
