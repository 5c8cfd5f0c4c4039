/*
 * Grades a student's result from per-subject marks and maxima, using a board preset (SSC or CBSE)
 * or a custom set of pass rules and bands, and converts that configuration to and from a
 * string-keyed map. fromMap rebuilds the configuration and falls back to SSC values for anything
 * missing or unreadable, and toMap writes the same keys back. evaluate totals the marks, checks
 * each subject and the overall percentage against passRules, and only a passing result gets a
 * band. Instances are immutable, so evaluate can be called any number of times on one
 * configuration.
 */
package com.prilebex.sms.firebase

// ══════════════════════════════════════════════════════════════════════════
//  GRADE SYSTEM  —  built-in SSC + CBSE presets  +  fully dynamic
// ══════════════════════════════════════════════════════════════════════════

data class GradeSystem(
    val boardType: BoardType = BoardType.SSC,
    val passRules: PassRules = SSC_PASS,
    val bands: List<GradeBand> = SSC_BANDS,
    val showPoints: Boolean = false
) {
    /**
     * The presets are shared values, and evaluate never changes them.
     */
    companion object {
        // ── SSC / State Board ──────────────────────────────────────────────
        // (A+ 90, A 75, B 60, C 50, D 35)
        val SSC_PASS = PassRules(
            minPerSubject    = 35.0,   // in marks
            minPerSubjectPct = 0.0,
            minOverallPct    = 35.0,
            failLabel        = "Fail"
        )
        /**
         * evaluate reads only minPct, so maxPct is descriptive. Because overallPct has 2 decimal
         * places, 89.99 falls in A and 90.00 in A+, with no value left between the bands. SSC
         * bands carry 0 points.
         */
        val SSC_BANDS = listOf(
            GradeBand("A+", "Distinction", 90.0, 100.0, 0.0),
            GradeBand("A",  "First Class", 75.0, 89.99, 0.0),
            GradeBand("B",  "Second Class", 60.0, 74.99, 0.0),
            GradeBand("C",  "Pass Class",   50.0, 59.99, 0.0),
            GradeBand("D",  "Pass",          35.0, 49.99, 0.0),
        )
        /**
         * This is the same as the constructor defaults, and fromMap returns it for a null map or
         * any exception.
         */
        val DEFAULT_SSC = GradeSystem(
            boardType   = BoardType.SSC,
            passRules   = SSC_PASS,
            bands       = SSC_BANDS,
            showPoints  = false
        )

        // ── CBSE ───────────────────────────────────────────────────────────
        val CBSE_PASS = PassRules(
            minPerSubject    = 33.0,
            minPerSubjectPct = 33.0,
            minOverallPct    = 33.0,
            failLabel        = "F"
        )
        /**
         * Points run from 10 down to 4. The D band starts at 33, the same as the CBSE pass
         * thresholds.
         */
        val CBSE_BANDS = listOf(
            GradeBand("A1","Outstanding",  91.0,100.0,10.0),
            GradeBand("A2","Excellent",    81.0, 90.99,9.0),
            GradeBand("B1","Very Good",    71.0, 80.99,8.0),
            GradeBand("B2","Good",         61.0, 70.99,7.0),
            GradeBand("C1","Above Average",51.0, 60.99,6.0),
            GradeBand("C2","Average",      41.0, 50.99,5.0),
            GradeBand("D", "Below Average",33.0, 40.99,4.0),
        )
        /**
         * evaluate does not read showPoints; it is only stored and serialised here.
         */
        val DEFAULT_CBSE = GradeSystem(
            boardType  = BoardType.CBSE,
            passRules  = CBSE_PASS,
            bands      = CBSE_BANDS,
            showPoints = true
        )

        /**
         * Fallbacks are SSC values even when boardType is CBSE. For example, {"boardType":"CBSE"}
         * with no passRules gives minPerSubject 35 and failLabel "Fail".
         */
        fun fromMap(map: Map<String, Any>?): GradeSystem {
            if (map == null) return DEFAULT_SSC
            return try {
                // An unknown board name makes valueOf throw IllegalArgumentException, which the
                // catch turns into DEFAULT_SSC.
                val board = BoardType.valueOf(map["boardType"] as? String ?: "SSC")
                @Suppress("UNCHECKED_CAST")
                val pr = map["passRules"] as? Map<String, Any>
                // Values are read through Number, so stored Int, Long or Double values are all
                // accepted.
                val rules = PassRules(
                    minPerSubject    = (pr?.get("minPerSubject") as? Number)?.toDouble() ?: 35.0,
                    minPerSubjectPct = (pr?.get("minPerSubjectPct") as? Number)?.toDouble() ?: 0.0,
                    minOverallPct    = (pr?.get("minOverallPct") as? Number)?.toDouble() ?: 35.0,
                    failLabel        = pr?.get("failLabel") as? String ?: "Fail"
                )
                @Suppress("UNCHECKED_CAST")
                val rawBands = map["bands"] as? List<Map<String, Any>> ?: emptyList()
                val bands = rawBands.map { b ->
                    GradeBand(
                        grade  = b["grade"]  as? String ?: "",
                        label  = b["label"]  as? String ?: "",
                        minPct = (b["minPct"] as? Number)?.toDouble() ?: 0.0,
                        maxPct = (b["maxPct"] as? Number)?.toDouble() ?: 100.0,
                        points = (b["points"] as? Number)?.toDouble() ?: 0.0
                    )
                }.ifEmpty { SSC_BANDS }
                // A missing or non-Boolean showPoints becomes false.
                GradeSystem(board, rules, bands, map["showPoints"] as? Boolean ?: false)
            } catch (e: Exception) { DEFAULT_SSC }
        }
    }

    /** Evaluate a student's result against the pass rules and grade bands.
     *  A subject fails when its percentage is below passRules.minPerSubjectPct
     *  (when set), otherwise when its score (rounded to 2 dp) is below
     *  passRules.minPerSubject. */
    fun evaluate(
        subjectScores: Map<String, Float>,   // subjectName → obtained
        subjectMaxes:  Map<String, Float>    // subjectName → max
    ): GradeResult {
        // Scores whose subject has no entry in subjectMaxes still count toward totalObtained.
        val totalObtained = subjectScores.values.sum()
        val totalMax      = subjectMaxes.values.sum()
        // For example, 412 out of 500 gives 0.824 × 10000 = 8240, rounded and divided by 100, so
        // 82.4. A total max of 0 gives 0.0, which fails whenever minOverallPct is above 0.
        val overallPct    = if (totalMax > 0f)
            (Math.round(totalObtained / totalMax * 10000.0) / 100.0) // 2 dp
        else 0.0

        // Per-subject pass check
        val failedSubjects = subjectScores.filter { (sub, obt) ->
            val mx = subjectMaxes[sub] ?: 0f
            // A subject missing from subjectMaxes has mx 0, so it always takes the raw-marks
            // branch below.
            val minA = passRules.minPerSubject.toFloat()
            // When minPerSubjectPct is set and the maximum is known, the subject percentage is
            // compared against it. Otherwise raw obtained marks are compared against
            // minPerSubject; a subject whose maximum is below that needs the same share of its
            // maximum out of 100. Rounding to 2 dp lets 34.996 count as 35.0 and pass.
            if (passRules.minPerSubjectPct > 0.0 && mx > 0f) {
                // For example, 23 out of 70 gives 3285.71, which rounds to 3286, so 32.86. Under
                // CBSE's 33 the subject fails.
                val subjectPct = Math.round(obt / mx * 10000.0) / 100.0
                subjectPct < passRules.minPerSubjectPct
            } else {
                // For example, a subject out of 25 under SSC's 35 needs 25 × 35 / 100 = 8.75
                // marks.
                val minMarks = if (mx > 0f && mx < minA) mx * minA / 100f else minA
                val roundedScore = Math.round(obt * 100f) / 100f
                roundedScore < minMarks
            }
        }.keys.toList()

        // Failing the overall threshold fails the result even when every subject passes.
        val isFail = failedSubjects.isNotEmpty() || overallPct < passRules.minOverallPct

        if (isFail) {
            // The per-subject message always quotes minPerSubject as an integer, even when the
            // percentage rule decided the failure.
            val reason = if (failedSubjects.isNotEmpty())
                "Failed in: ${failedSubjects.joinToString(", ")} " +
                "(min ${passRules.minPerSubject.toInt()} each)"
            else if (overallPct < passRules.minOverallPct)
                "Overall % below ${passRules.minOverallPct.toInt()}%"
            else "Fail"
            // grade carries the board's failLabel while label is always "Fail", and no points are
            // awarded.
            return GradeResult(
                grade        = passRules.failLabel,
                label        = "Fail",
                points       = 0.0,
                percentage   = overallPct,
                totalObtained = totalObtained,
                totalMax     = totalMax,
                isPassed     = false,
                failedSubjects = failedSubjects,
                failReason   = reason
            )
        }

        // Find grade band (iterate high→low; first match wins)
        val band = bands.sortedByDescending { it.minPct }
            .firstOrNull { overallPct >= it.minPct }
            ?: bands.last()

        // Bands are tried in descending minPct order. For CBSE, 82.4 first clears A2's 81, giving
        // 9 points. A pass below every band's minPct takes the last band in list order, which is
        // not necessarily the lowest band.
        return GradeResult(
            grade      = band.grade,
            label      = band.label,
            points     = band.points,
            percentage = overallPct,
            totalObtained = totalObtained,
            totalMax   = totalMax,
            isPassed   = true,
            failedSubjects = emptyList(),
            failReason = ""
        )
    }

    /**
     * The keys match what fromMap reads, so a configuration survives a round trip through toMap
     * and fromMap.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "boardType" to boardType.name,
        "showPoints" to showPoints,
        "passRules" to mapOf(
            "minPerSubject"    to passRules.minPerSubject,
            "minPerSubjectPct" to passRules.minPerSubjectPct,
            "minOverallPct"    to passRules.minOverallPct,
            "failLabel"        to passRules.failLabel
        ),
        "bands" to bands.map { b ->
            mapOf("grade" to b.grade, "label" to b.label,
                  "minPct" to b.minPct, "maxPct" to b.maxPct, "points" to b.points)
        }
    )
}
