/*
 * Shows a list of notices in a RecyclerView, filling each row from one layout with a Notice's
 * title, content, date and category. The list is diffed through DIFF. Row buttons pass that row's
 * notice to the callbacks the caller supplies, and canPost and canDelete decide which buttons are
 * shown.
 */
package com.prilebex.sms.ui.notices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prilebex.sms.R
import com.prilebex.sms.data.entities.Notice
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Both flags default to false, so an adapter built without them shows only the share button.
 */
class NoticesAdapter(
    private val onPin: (Notice) -> Unit,
    private val onDelete: (Notice) -> Unit,
    private val onShare: (Notice) -> Unit,
    private val onEdit: (Notice) -> Unit,
    private val canPost: Boolean = false,
    private val canDelete: Boolean = false
) : ListAdapter<Notice, NoticesAdapter.VH>(DIFF) {

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<Notice>() {
            // Rows are matched by id, so an edited notice with the same id updates in place
            // instead of being removed and re-inserted.
            override fun areItemsTheSame(a: Notice, b: Notice) = a.id == b.id
            // This relies on Notice's equals, so any field change it compares causes a rebind.
            override fun areContentsTheSame(a: Notice, b: Notice) = a == b
        }
    }

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tvPin:      TextView    = v.findViewById(R.id.tv_pin_badge)
        val tvCat:      TextView    = v.findViewById(R.id.tv_notice_category)
        val tvTitle:    TextView    = v.findViewById(R.id.tv_notice_title)
        val tvContent:  TextView    = v.findViewById(R.id.tv_notice_content)
        val tvDate:     TextView    = v.findViewById(R.id.tv_notice_date)
        val btnPin:     Button      = v.findViewById(R.id.btn_notice_pin)
        val btnEdit:    Button      = v.findViewById(R.id.btn_notice_edit)
        val btnShare:   Button      = v.findViewById(R.id.btn_notice_share)
        val btnDelete:  ImageButton = v.findViewById(R.id.btn_notice_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_notice, parent, false))

    override fun onBindViewHolder(h: VH, pos: Int) {
        val n   = getItem(pos)
        // A new formatter is made on each bind, using the device locale for month names.
        val fmt = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        // Pin badge
        h.tvPin.visibility = if (n.isPinned) View.VISIBLE else View.GONE

        h.tvTitle.text   = n.title
        h.tvContent.text = n.content.ifBlank { "No content" }
        // createdAt is passed to Date, which reads it as epoch milliseconds.
        h.tvDate.text    = fmt.format(Date(n.createdAt))
        h.tvCat.text     = n.category

        // Matching is exact and case-sensitive, so "holiday" or an empty category falls to the
        // grey megaphone default.
        val (catColor, catIcon) = when (n.category) {
            "Holiday" -> 0xFF43A047.toInt() to "🌴"
            "Exam"    -> 0xFF1E88E5.toInt() to "📝"
            "Event"   -> 0xFF8E24AA.toInt() to "🎉"
            "Fee"     -> 0xFFFF9800.toInt() to "💰"
            else      -> 0xFF546E7A.toInt() to "📢"
        }
        h.tvCat.setTextColor(catColor)
        // This replaces the plain category text set above with the icon-prefixed form.
        h.tvCat.text = "$catIcon ${n.category}"

        h.btnPin.text = if (n.isPinned) "📌 Unpin" else "📌 Pin"

        // Pin / edit only when posting is allowed
        h.btnPin.visibility = if (canPost) View.VISIBLE else View.GONE
        h.btnEdit.visibility = if (canPost) View.VISIBLE else View.GONE
        h.btnDelete.visibility = if (canDelete) View.VISIBLE else View.GONE

        // All listeners set unconditionally in holder binder
        h.btnPin.setOnClickListener    { onPin(n) }
        // Each listener captures the notice bound here, so rebinding a recycled holder replaces
        // the old notice.
        h.btnEdit.setOnClickListener   { onEdit(n) }
        h.btnShare.setOnClickListener  { onShare(n) }
        h.btnDelete.setOnClickListener { onDelete(n) }
    }
}
