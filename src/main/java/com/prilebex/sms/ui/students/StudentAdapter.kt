/*
 * Shows students in a RecyclerView list and diffs each submitted list so only changed rows rebind.
 * Each row holder fills its views from one Student. Row taps and edit/delete taps are forwarded to
 * the callbacks given at construction. When showActions is false, both buttons are hidden for
 * read-only use.
 */
package com.prilebex.sms.ui.students

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.databinding.ItemStudentBinding

class StudentAdapter(
    private val onEdit: (Student) -> Unit,
    private val onDelete: (Student) -> Unit,
    private val onClick: (Student) -> Unit,
    private val showActions: Boolean = true
) : ListAdapter<Student, StudentAdapter.StudentViewHolder>(DiffCallback()) {

    /**
     * Inner, so bind can reach the adapter's callbacks and its showActions flag.
     */
    inner class StudentViewHolder(private val binding: ItemStudentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(student: Student) {
            binding.apply {
                tvStudentName.text = student.name
                tvAdmissionNo.text = "Adm: ${student.admissionNumber}"
                tvClassSection.text = "${student.className} - ${student.section}"
                tvMobile.text = student.mobileNumber
                tvParentName.text = "Parent: ${student.parentName}"
                // Avatar initials from the first letters of up to two name parts
                tvAvatar.text = student.name.split(" ").take(2)
                    .mapNotNull { it.firstOrNull()?.uppercaseChar() }
                    .joinToString("")

                // Listeners are set again on every bind because holders are recycled. Each closure
                // captures the student currently shown, not an earlier one.
                root.setOnClickListener { onClick(student) }
                btnEdit.visibility = if (showActions) View.VISIBLE else View.GONE
                btnDelete.visibility = if (showActions) View.VISIBLE else View.GONE
                btnEdit.setOnClickListener { onEdit(student) }
                btnDelete.setOnClickListener { onDelete(student) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StudentViewHolder(
        ItemStudentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * getItem reads from the list last passed to submitList.
     */
    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) = holder.bind(getItem(position))

    class DiffCallback : DiffUtil.ItemCallback<Student>() {
        // A matching id marks the same row, so an edited student is updated in place rather than
        // removed and reinserted.
        override fun areItemsTheSame(old: Student, new: Student) = old.id == new.id
        // Any difference reported by Student's equals rebinds the row.
        override fun areContentsTheSame(old: Student, new: Student) = old == new
    }
}
