package com.prilebex.sms.firebase

import android.util.Log
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.data.entities.Notice
import com.prilebex.sms.data.entities.PaymentRecord
import com.google.firebase.firestore.Query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

// This file shows part of the object FirebaseRepository. This part handles payments,
// fee balances, notices and the instalments flow. Members it uses that are declared elsewhere:
//   fun col(c: String): CollectionReference
//   suspend fun safeSet(reference: DocumentReference, map: Map<String, Any?>, merge: Boolean = false)
//   private suspend fun safeAdd(col: CollectionReference, data: Map<String, Any?>): String
//   private suspend fun safeDelete(ref: DocumentReference): Boolean
//   private fun <T> safeFlow(fallback: T, fetchOnce: suspend () -> T, listen: (ProducerScope<T>) -> ListenerRegistration): Flow<T>
object FirebaseRepository {

    suspend fun addPayment(sid: String, payment: PaymentRecord): String {
        val id = safeAdd(col("payments"), payment.toMap(sid))
        // The total is refreshed only when the add returned a document id.
        if (id.isNotEmpty()) recalcPaid(sid)
        return id
    }
    suspend fun deletePayment(payId: String, sid: String) {
        // The total is recomputed whatever safeDelete returns, so it matches the payments still
        // stored.
        safeDelete(col("payments").document(payId)); recalcPaid(sid)
    }
    /**
     * Recomputes paidAmount from every payment of the student instead of adjusting it, so adds and
     * deletes cannot drift. A payment with no amount counts as 0; amounts 500 and 250 store 750.
     * Errors are only logged and paidAmount keeps its old value.
     */
    private suspend fun recalcPaid(sid: String) {
        try {
            val docs = col("payments").whereEqualTo("studentDocId", sid).get().await().documents
            val total = docs.sumOf { it.getDouble("amount") ?: 0.0 }
            safeSet(col("fees").document(sid), mapOf("paidAmount" to total))
        } catch (e: Exception) { Log.e("CMS_FB", "recalc: ${e.message}") }
    }
    /**
     * Reads every payment document just to count them. A failed read gives 0, the same as no
     * payments.
     */
    suspend fun getPaymentCount(): Int =
        try { col("payments").get().await().size() } catch (e: Exception) { 0 }

    suspend fun getPaymentsByStudent(sid: String) = try {
        // Filtering on studentDocId and ordering by paidAt needs a Firestore composite index. Any
        // failure returns an empty list.
        col("payments").whereEqualTo("studentDocId", sid)
            .orderBy("paidAt", Query.Direction.DESCENDING).get().await()
            .documents.mapNotNull { d -> d.toObject(PaymentFb::class.java)?.toPayment(d.id, sid) }
    } catch (e: Exception) { emptyList<com.prilebex.sms.data.entities.PaymentRecord>() }

    fun noticesFlow(): Flow<List<Notice>> = safeFlow(emptyList(),
        fetchOnce = {
            try { col("notices").orderBy("createdAt", Query.Direction.DESCENDING).get().await()
                .documents.mapNotNull { o -> o.toObject(NoticeFb::class.java)?.toNotice(o.id) } }
            catch (e: Exception) { emptyList<Notice>() } },
        listen = { scope -> col("notices").addSnapshotListener { s, _ ->
            scope.trySend(s?.documents?.mapNotNull { o -> o.toObject(NoticeFb::class.java)?.toNotice(o.id) } ?: emptyList())
        } })
    suspend fun saveNotice(n: Notice): String {
        val data = n.toMap()
        // An id of 0 marks a new notice. Any other id is used as the document id in decimal form.
        return if (n.id == 0L) safeAdd(col("notices"), data)
        else { safeSet(col("notices").document(n.id.toString()), data); n.id.toString() }
    }
    suspend fun deleteNotice(docId: String): Boolean =
        safeDelete(col("notices").document(docId))
    suspend fun getAllNotices(): List<Notice> = try {
        col("notices").orderBy("createdAt", Query.Direction.DESCENDING).get().await()
            .documents.mapNotNull { o -> o.toObject(NoticeFb::class.java)?.toNotice(o.id) }
    } catch (e: Exception) { emptyList<Notice>() }

    fun instalmentsFlow(sid: String): Flow<List<FeeInstalment>> = safeFlow(emptyList(),
        fetchOnce = {
            try { col("fees").document(sid).collection("instalments")
                .orderBy("instalNo").get().await()
                .documents.mapNotNull { o -> o.toObject(InstalmentFb::class.java)?.toInstalment(o.id) } }
            catch (e: Exception) { emptyList<FeeInstalment>() } },
        listen = { scope -> col("fees").document(sid).collection("instalments")
            .orderBy("instalNo").addSnapshotListener { s, _ ->
                scope.trySend(s?.documents?.mapNotNull { o -> o.toObject(InstalmentFb::class.java)?.toInstalment(o.id) } ?: emptyList())
            } })
}
