/*
 * Renders ranked students, one item_rank row each, with ListAdapter and DIFF working out changes
 * whenever a new list is submitted. VH looks up the row's seven TextViews once at creation, and
 * onBindViewHolder fills them from the entry's student and marks.
 */
package com.prilebex.sms.ui.rankings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.firebase.AppRepository

class RankingsAdapter : ListAdapter<AppRepository.StudentRank, RankingsAdapter.VH>(DIFF) {

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvRank: TextView      = v.findViewById(R.id.tv_rank)
        val tvName: TextView      = v.findViewById(R.id.tv_rank_name)
        val tvAdm: TextView       = v.findViewById(R.id.tv_rank_adm)
        val tvMarks: TextView     = v.findViewById(R.id.tv_rank_marks)
        val tvPct: TextView       = v.findViewById(R.id.tv_rank_pct)
        val tvGrade: TextView     = v.findViewById(R.id.tv_rank_grade)
        val tvSubjects: TextView  = v.findViewById(R.id.tv_rank_subjects)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_rank, parent, false))

    override fun onBindViewHolder(h: VH, pos: Int) {
        val r = getItem(pos)
        val m = r.marks
        // Ranks 1 to 3 show a medal, and any other rank shows as text, so rank 4 becomes "#4".
        h.tvRank.text  = when (r.rank) { 1 -> "🥇"; 2 -> "🥈"; 3 -> "🥉"; else -> "#${r.rank}" }
        h.tvName.text  = r.student.name
        h.tvAdm.text   = "${r.student.admissionNumber} · ${r.student.className} ${r.student.section}"
        // toInt() truncates, so 452.5 out of 600 shows as "452/600".
        h.tvMarks.text = "${m.totalObtained.toInt()}/${m.totalMax.toInt()}"
        // One decimal place plus a literal percent sign, so 75.42 becomes "75.4%".
        h.tvPct.text   = "%.1f%%".format(m.percentage)
        h.tvGrade.text = m.grade
        // The grade and percentage share one colour, and any grade not listed here falls to the
        // last colour.
        val color = when (m.grade) {
            "A+" -> 0xFF1B8A5A.toInt()
            "A"  -> 0xFF2196F3.toInt()
            "B"  -> 0xFF9C27B0.toInt()
            "C"  -> 0xFFFF9800.toInt()
            else -> 0xFFE53935.toInt()
        }
        h.tvGrade.setTextColor(color)
        h.tvPct.setTextColor(color)
        h.tvSubjects.text =
            "Tel:${m.teluguObtained.toInt()} Hin:${m.hindiObtained.toInt()} " +
            "Eng:${m.englishObtained.toInt()} Mat:${m.mathsObtained.toInt()} " +
            "Sci:${m.scienceObtained.toInt()} Soc:${m.socialObtained.toInt()}"
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<AppRepository.StudentRank>() {
            // Rows match by student id, so a student whose marks change is redrawn in place, while
            // areContentsTheSame relies on StudentRank's equals.
            override fun areItemsTheSame(a: AppRepository.StudentRank,b: AppRepository.StudentRank) = a.student.id == b.student.id
            override fun areContentsTheSame(a: AppRepository.StudentRank,b: AppRepository.StudentRank) = a == b
        }
    }
}
