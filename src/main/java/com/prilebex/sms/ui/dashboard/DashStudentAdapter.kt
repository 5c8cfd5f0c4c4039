/*
 * Shows students as compact dashboard cards in a RecyclerView. ListAdapter compares each new list
 * against the old one through DiffCallback and rebinds only the rows that changed. Tapping a card
 * passes that card's student to the onClick callback given to the constructor.
 */
package com.prilebex.sms.ui.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.databinding.ItemDashStudentBinding

/** Compact student card used in the dashboard. */
class DashStudentAdapter(
    private val onClick: (Student) -> Unit
) : ListAdapter<Student, DashStudentAdapter.ViewHolder>(DiffCallback()) {

    inner class ViewHolder(private val binding: ItemDashStudentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(student: Student) {
            // Builds initials from the first character of each of the first two space-separated
            // words. Empty pieces from double spaces are dropped, so "asha rao" gives "AR" but "a
            // b" gives "A".
            binding.tvInitials.text = student.name.split(" ").take(2)
                .mapNotNull { it.firstOrNull()?.uppercaseChar() }.joinToString("")
            binding.tvName.text = student.name
            binding.tvAdmClass.text =
                "${student.admissionNumber} · ${student.className}-${student.section}"
            binding.tvMobile.text = student.mobileNumber
            // The listener is set again on each bind, so a recycled view always reports the
            // student it now shows.
            binding.root.setOnClickListener { onClick(student) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemDashStudentBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class DiffCallback : DiffUtil.ItemCallback<Student>() {
        /**
         * Rows with the same id count as the same item, so an edited student updates in place
         * instead of being removed and re-added.
         */
        override fun areItemsTheSame(old: Student, new: Student) = old.id == new.id
        override fun areContentsTheSame(old: Student, new: Student) = old == new
    }
}
