/*
 * Shows the list of notices and lets the user add, edit, pin, delete and share them, with controls
 * gated by the current role. onViewCreated builds the adapter so that each row action goes either
 * to the view model or to a local dialog. It also observes the view model's notice list to refresh
 * the rows and the empty-state label. One dialog serves both create and edit: a null notice means
 * insert, anything else means update. The binding is only valid between onCreateView and
 * onDestroyView.
 */
package com.prilebex.sms.ui.notices

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.prilebex.sms.PrileBexApp
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.Notice
import com.prilebex.sms.databinding.FragmentNoticesBinding
import com.prilebex.sms.firebase.AuthManager
import com.prilebex.sms.utils.ViewModelFactory

class NoticesFragment : Fragment() {

    /**
     * Set to null in onDestroyView so the fragment does not keep the destroyed view; the binding
     * getter throws if used outside that window.
     */
    private var _binding: FragmentNoticesBinding? = null
    private val binding get() = _binding!!

    private lateinit var adapter: NoticesAdapter

    /**
     * The factory takes the application's repository, so the hosting activity's application must
     * be a PrileBexApp or the cast fails.
     */
    private val viewModel: NoticesViewModel by viewModels {
        ViewModelFactory((requireActivity().application as PrileBexApp).repository)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNoticesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The role is read once per view creation, so a role change shows only after the view is
        // rebuilt.
        val role = AuthManager.getCurrentRole(requireContext())
        // Posting follows canManageNotices, but deleting needs admin or principal, so a manager
        // who is neither can edit and is not given delete.
        adapter = NoticesAdapter(
            onPin        = { viewModel.togglePin(it) },
            onDelete     = { confirmDelete(it) },
            onShare      = { shareNotice(it) },
            onEdit       = { showDialog(it) },
            canPost      = role.canManageNotices,
            canDelete    = role.isAdmin || role.isPrincipal
        )

        binding.rvNotices.layoutManager = LinearLayoutManager(requireContext())
        binding.rvNotices.adapter = adapter
        binding.fabAddNotice.visibility = if (role.canManageNotices) View.VISIBLE else View.GONE
        binding.fabAddNotice.setOnClickListener { showDialog(null) }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // callback never touches a nulled binding.
        viewModel.notices.observe(viewLifecycleOwner) { notices ->
            adapter.submitList(notices)
            binding.tvEmpty.visibility = if (notices.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun showDialog(existing: Notice?) {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_notice, null)
        val etTitle    = dialogView.findViewById<EditText>(R.id.et_notice_title)
        val etContent  = dialogView.findViewById<EditText>(R.id.et_notice_content)
        val spinCat    = dialogView.findViewById<Spinner>(R.id.spinner_notice_category)
        val cbPin      = dialogView.findViewById<CheckBox>(R.id.cb_pin_notice)

        // This list is both the spinner's items and the lookup used to preselect an existing
        // notice's category.
        val cats = listOf("General","Holiday","Exam","Fee","Event")
        spinCat.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, cats).apply {
            setDropDownViewResource(R.layout.spinner_dropdown_item) }

        existing?.let {
            etTitle.setText(it.title); etContent.setText(it.content)
            // indexOf gives -1 for a category not in the list, for example "Sports"; coercing to 0
            // selects "General", and saving then stores "General".
            spinCat.setSelection(cats.indexOf(it.category).coerceAtLeast(0))
            cbPin.isChecked = it.isPinned
        }

        AlertDialog.Builder(requireContext())
            .setTitle(if (existing == null) "📢 New Notice" else "✏️ Edit Notice")
            .setView(dialogView)
            .setPositiveButton("Post") { _, _ ->
                val title = etTitle.text.toString().trim()
                // A blank title only shows a toast and saves nothing; the dialog still closes,
                // since AlertDialog buttons dismiss on click.
                if (title.isEmpty()) { Toast.makeText(requireContext(), "Enter title", Toast.LENGTH_SHORT).show(); return@setPositiveButton }
                // An edit reuses the existing id and createdAt, so it targets the same record and
                // keeps its original time; a new notice gets id 0 and the current time.
                val notice = Notice(id = existing?.id ?: 0L, title = title,
                    content = etContent.text.toString().trim(),
                    category = spinCat.selectedItem.toString(),
                    isPinned = cbPin.isChecked,
                    createdAt = existing?.createdAt ?: System.currentTimeMillis())
                if (existing == null) viewModel.insert(notice) else viewModel.update(notice)
            }
            .setNegativeButton("Cancel", null).show()
    }

    private fun confirmDelete(notice: Notice) {
        AlertDialog.Builder(requireContext())
            .setTitle("Delete Notice?")
            .setMessage("\"${notice.title}\" will be permanently deleted.")
            .setPositiveButton("Delete") { _, _ -> viewModel.delete(notice) }
            .setNegativeButton("Cancel", null).show()
    }

    private fun shareNotice(notice: Notice) {
        // The shared text is the title, a blank line, the content, a blank line and a sign-off.
        val text = "📢 *${notice.title}*\n\n${notice.content}\n\n_PrileBex SMS_"
        // Wrapping the send intent in a chooser makes the app picker appear every time.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"; putExtra(Intent.EXTRA_TEXT, text)
        }, "Share Notice"))
    }

    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
