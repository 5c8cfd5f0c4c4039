package com.prilebex.sms.ui.reports

import com.prilebex.sms.databinding.FragmentReportsBinding

// Path of the generated PDF, kept in the root view's tag
private var FragmentReportsBinding.pdfFile: String?
    get() = (root.tag as? String)
    set(value) { root.tag = value }
