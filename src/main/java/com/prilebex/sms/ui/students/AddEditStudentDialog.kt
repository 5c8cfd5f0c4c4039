/*
 * A dialog form for adding or editing a Student. Callers pass the student, the default class and
 * the listener through the setters before the dialog is shown, because onCreateDialog reads them
 * once when it builds the form. Save checks the three required fields and hands a new Student to
 * the listener. When editing, that Student keeps the existing id and createdAt.
 */
package com.prilebex.sms.ui.students

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.prilebex.sms.R
import com.prilebex.sms.data.entities.Student

import java.util.Calendar

class AddEditStudentDialog : DialogFragment() {

    /**
     * Null means add mode, which sets the title, the class pre-fill and the new id and timestamp.
     */
    private var existingStudent: Student? = null
    private var defaultClass: String = ""
    private var listener: Listener? = null

    private lateinit var etName: EditText
    private lateinit var etAdmNo: EditText
    private lateinit var etClass: EditText
    private lateinit var etSection: EditText
    private lateinit var etMobile: EditText
    private lateinit var etParent: EditText
    private lateinit var etAddress: EditText
    private lateinit var etDob: EditText
    private lateinit var spinnerGender: Spinner

    interface Listener { fun onSave(student: Student) }

    fun setStudent(s: Student?) { existingStudent = s }
    fun setDefaultClass(cls: String) { defaultClass = cls }
    fun setListener(l: Listener) { listener = l }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_edit_student, null)

        etName       = view.findViewById(R.id.et_student_name)
        etAdmNo      = view.findViewById(R.id.et_admission_number)
        etClass      = view.findViewById(R.id.et_class)
        etSection    = view.findViewById(R.id.et_section)
        etMobile     = view.findViewById(R.id.et_mobile)
        etParent     = view.findViewById(R.id.et_parent_name)
        etAddress    = view.findViewById(R.id.et_address)
        etDob        = view.findViewById(R.id.et_dob)
        spinnerGender = view.findViewById(R.id.spinner_gender)

        // Gender spinner
        val genders = listOf("Select Gender", "Male", "Female", "Other")
        // Position 0 is a placeholder, and Save treats it as no gender.
        val genderAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item, genders)
        genderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinnerGender.adapter = genderAdapter

        // DOB date picker
        etDob.setOnClickListener {
            val cal = Calendar.getInstance()
            // Pre-fill if existing value
            if (etDob.text.isNotBlank()) {
                try {
                    // Reads the field as day/month/year and subtracts one from the month because
                    // Calendar months start at 0. For example, "05/03/2010" gives year 2010, month
                    // 2 and day 5. Text that fails to parse is ignored, and the picker then opens
                    // on today.
                    val p = etDob.text.split("/")
                    cal.set(p[2].toInt(), p[1].toInt() - 1, p[0].toInt())
                } catch (_: Exception) {}
            }
            // The picker reports a zero-based month, so one is added back. Day and month are
            // padded to two digits, so y=2010, m=2, d=5 becomes "05/03/2010", the same format the
            // parser above reads.
            DatePickerDialog(requireContext(), { _, y, m, d ->
                etDob.setText("${d.toString().padStart(2,'0')}/${(m+1).toString().padStart(2,'0')}/$y")
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
        }
        // With focus off, taps do not open the keyboard, so the date is set only through the
        // picker.
        etDob.isFocusable = false

        // Pre-fill the class for a new student
        if (existingStudent == null) etClass.setText(defaultClass)

        // Pre-fill if editing
        existingStudent?.let { s ->
            etName.setText(s.name)
            etAdmNo.setText(s.admissionNumber)
            etClass.setText(s.className)
            etSection.setText(s.section)
            etMobile.setText(s.mobileNumber)
            etParent.setText(s.parentName)
            etAddress.setText(s.address)
            etDob.setText(s.dateOfBirth)
            // indexOf returns -1 for a gender that is not in the list or is empty, and coercing it
            // to 0 selects the placeholder instead.
            val gIdx = genders.indexOf(s.gender).coerceAtLeast(0)
            spinnerGender.setSelection(gIdx)
        }

        val title = if (existingStudent == null) "Add Student" else "Edit Student"

        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(view)
            .setPositiveButton("Save") { _, _ ->
                val name  = etName.text.toString().trim()
                val admNo = etAdmNo.text.toString().trim()
                val cls   = etClass.text.toString().trim()
                val sec   = etSection.text.toString().trim()
                val mob   = etMobile.text.toString().trim()
                val par   = etParent.text.toString().trim()
                val addr  = etAddress.text.toString().trim()
                val dob   = etDob.text.toString().trim()
                // Position 0 is "Select Gender", so it is saved as an empty string rather than
                // that label.
                val gen   = if (spinnerGender.selectedItemPosition > 0)
                    spinnerGender.selectedItem.toString() else ""

                if (name.isEmpty() || admNo.isEmpty() || cls.isEmpty()) {
                    Toast.makeText(requireContext(),
                        "Name, Admission No and Class are required",
                        Toast.LENGTH_SHORT).show()
                    // This return leaves only the click lambda. The AlertDialog still closes, as
                    // its buttons do by default, but the listener is not called.
                    return@setPositiveButton
                }
                // A new student gets id 0 and the current time as createdAt. Editing keeps both
                // values from existingStudent and replaces every other field with the trimmed form
                // input.
                listener?.onSave(Student(
                    id              = existingStudent?.id ?: 0L,
                    name            = name,
                    admissionNumber = admNo,
                    className       = cls,
                    section         = sec,
                    mobileNumber    = mob,
                    parentName      = par,
                    address         = addr,
                    dateOfBirth     = dob,
                    gender          = gen,
                    createdAt       = existingStudent?.createdAt ?: System.currentTimeMillis()
                ))
            }
            .setNegativeButton("Cancel", null)
            .create()
    }
}
