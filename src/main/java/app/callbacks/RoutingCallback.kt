/*
 * Routes many Android, Material and Firebase callback interfaces through one class, so one
 * instance can be handed to any of them. The constructor's kind picks the static target only in
 * extract, getInterpolation, then and apply(Any?). Each of those has an else branch, so any kind
 * it does not list falls back to one default target. The other methods ignore kind and either
 * forward to a fixed static call, log, or do nothing. Kind is a val, so a given instance always
 * takes the same branch.
 */
package app.callbacks

import android.content.Context
import android.text.Editable

import androidx.arch.core.util.Function
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.PreferenceUtils

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.database.collection.ImmutableSortedMap
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider
import com.google.firebase.firestore.core.CompositeFilter
import com.google.firebase.firestore.core.FieldFilter
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.firestore.util.Listener
import com.google.firebase.firestore.util.Util
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.platforminfo.LibraryVersionComponent

import app.delivery.PayloadTransformer
import app.delivery.ScheduleCallback
import app.services.AppLog
import app.rpc.RpcCall

/**
 * Kind is never checked against the interfaces an instance is used for, so a mismatched value
 * still runs that method's default branch.
 */
class RoutingCallback(
    val kind: Int
) : Continuation<Any?, Any?>,
    OnFailureListener,
    OnCompleteListener<Any?>,
    ScheduleCallback,
    Interpolator,
    Function<Any?, Any?>,
    ShapeAppearanceModel.CornerSizeUnaryOperator,
    TextInputLayout.LengthCounter,
    LibraryVersionComponent.VersionExtractor<Any?>,
    PayloadTransformer,
    ImmutableSortedMap.Builder.KeyTranslator<Any?, Any?>,
    com.google.firebase.firestore.util.Function<Any?, Any?>,
    Listener<Any?>,
    OnSuccessListener<Any?> {

    /**
     * Discards the error with no logging or rethrow.
     */
    override fun ignoreError(e: Exception?) {}

    /**
     * This overload takes a CornerSize, so callers typed as CornerSizeUnaryOperator reach it
     * rather than apply(Any?) below.
     */
    override fun apply(input: CornerSize): CornerSize {
        return MaskableFrameLayout.a(input)
    }

    override fun countLength(editable: Editable?): Int {
        return TextInputLayout.b(editable)
    }

    /**
     * The unchecked cast throws ClassCastException if the input is not a Context.
     */
    override fun extract(input: Any?): String {
        val context = input as Context
        return when (this.kind) {
            14 -> FirebaseCommonRegistrar.c(context)
            15 -> FirebaseCommonRegistrar.b(context)
            16 -> FirebaseCommonRegistrar.d(context)
            else -> FirebaseCommonRegistrar.a(context)
        }
    }

    override fun getInterpolation(input: Float): Float {
        return when (this.kind) {
            3 -> Transition.a(input)
            4 -> Transition.h(input)
            5 -> Transition.f(input)
            6 -> Transition.e(input)
            7 -> Transition.c(input)
            8 -> Transition.g(input)
            else -> Transition.b(input)
        }
    }

    /**
     * A successful task returns at once without logging anything.
     */
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) {
            return
        }
        if (task.exception == null) {
            AppLog.instance.logDebug("Error setting remoteconfig (exception null)")
            return
        }
        // The task's exception is wrapped as the cause, so the fixed message and the original
        // stack trace are logged together.
        AppLog.instance.logException(
            Exception("Error setting remoteconfig", task.exception!!)
        )
    }

    /**
     * Failures reported to this listener are dropped.
     */
    override fun onFailure(e: Exception) {}

    /**
     * Casts the success value to RpcCall and half-closes it, so the value must be that call.
     */
    override fun onSuccess(value: Any?) {
        (value as RpcCall).halfClose()
    }

    override fun onValue(input: Any?) {
        FirestoreClient.m(input as String)
    }

    /**
     * Only kinds 20, 22, 24, 26 and 27 are listed; kinds 21, 23 and 25 and all others reach
     * FcmBroadcastProcessor.c.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (this.kind) {
            20 -> FirebaseAppCheckTokenProvider.c(task)
            22 -> FirestoreClient.h(task)
            24 -> Transaction.b(task)
            26 -> Util.e(task)
            27 -> FcmBroadcastProcessor.d(task)
            else -> FcmBroadcastProcessor.c(task)
        }
    }

    override fun translate(input: Any?): Any? {
        return ImmutableSortedMap.Builder.a(input)
    }

    /**
     * In the else branch a kind such as 20, given an input that is not a
     * MessagingClientEventExtension, throws ClassCastException.
     */
    override fun apply(input: Any?): Any? {
        return when (this.kind) {
            10 -> WorkSpec.a(input as List<*>)
            11 -> PreferenceUtils.a(input as Long)
            18 -> DataTransportCrashlyticsReportSender.a(input as CrashlyticsReport)
            21 -> CompositeFilter.a(input as FieldFilter)
            else -> (input as MessagingClientEventExtension).toByteArray()
        }
    }
}
