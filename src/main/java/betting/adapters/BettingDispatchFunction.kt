package betting.adapters

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import app.bets.BettingDatabase
import app.betting.listeners.BettingMenuClickHandler
import app.betting.listeners.RestartOrFinishOnClick
import app.betting.listeners.ShareBetAction
import app.catalog.LotteryGame
import app.sync.BetSynchronizerTask
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.application.LoteriaApplication
import br.com.obteto.android.Loteria.ui.activity.betting.BettingActivity
import br.com.obteto.android.Loteria.ui.component.LoteriaCheckBox
import checker.KotlinTypeRefiner
import checker.TypePreparator
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import app.ads.RemoteConfigManager
import coroutines.ThrowableHandler
import descriptors.ClassMemberScope
import descriptors.DeserializedClassDescriptor
import flow.FlowProcessor
import format.FieldPredicate
import format.NamedIntFormat
import format.PropertyAccessor
import format.TruePredicate
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.j_2
import lazyjava.JavaClassMemberScope
import logging.Logger
import model.KotlinTypeMarker
import name.Name
import session.SessionInfo
import util.TextUtil

// Bound function reference; each constructor binds one target and dispatchId selects it in invoke.
class BettingDispatchFunction private constructor(
    val dispatchId: Int,
    owner: Class<*>,
    boundReceiver: Any?,
    name: String,
    signature: String
) : j_2(1, owner, boundReceiver, name, signature), Function1<Any?, Any?> {

    constructor() : this(
        12, TruePredicate::class.java, TruePredicate.INSTANCE, "test", "test(Ljava/lang/Object;)Z"
    )

    constructor(loader: ResourceLoader?) : this(
        0, ResourceLoader::class.java, loader, "loadResource",
        "loadResource(Ljava/lang/String;)Ljava/io/InputStream;"
    )

    constructor(descriptor: DeserializedClassDescriptor?) : this(
        2, ClassMemberScope::class.java, descriptor, "<init>",
        "<init>(Lorg/jetbrains/kotlin/serialization/deserialization/descriptors/DeserializedClassDescriptor;Lorg/jetbrains/kotlin/types/checker/KotlinTypeRefiner;)V"
    )

    constructor(preparator: TypePreparator?) : this(
        3, TypePreparator::class.java, preparator, "prepareType",
        "prepareType(Lorg/jetbrains/kotlin/types/model/KotlinTypeMarker;)Lorg/jetbrains/kotlin/types/UnwrappedType;"
    )

    constructor(handler: ThrowableHandler?) : this(
        4, ThrowableHandler::class.java, handler, "invoke", "invoke(Ljava/lang/Throwable;)V"
    )

    /**
     * Only 7 selects the supertype search; every other id binds searchMethodsByName, which invoke
     * reaches through id 6.
     */
    constructor(scope: JavaClassMemberScope?, i: Int) : this(
        i,
        JavaClassMemberScope::class.java,
        scope,
        when (i) {
            7 -> "searchMethodsInSupertypesWithoutBuiltinMagic"
            else -> "searchMethodsByNameWithoutBuiltinMagic"
        },
        when (i) {
            7 -> "searchMethodsInSupertypesWithoutBuiltinMagic(Lorg/jetbrains/kotlin/name/Name;)Ljava/util/Collection;"
            else -> "searchMethodsByNameWithoutBuiltinMagic(Lorg/jetbrains/kotlin/name/Name;)Ljava/util/Collection;"
        }
    )

    constructor(namedFormat: NamedIntFormat?) : this(
        9, NamedIntFormat::class.java, namedFormat, "getStringValue",
        "getStringValue(Ljava/lang/Object;)Ljava/lang/String;"
    )

    constructor(predicate: FieldPredicate?) : this(
        11, FieldPredicate::class.java, predicate, "test", "test(Ljava/lang/Object;)Z"
    )

    /**
     * Only 10 selects getter; other ids here name getterNotNull, which invoke serves under 8 and
     * 13.
     */
    constructor(accessor: PropertyAccessor?, i: Int) : this(
        i,
        PropertyAccessor::class.java,
        accessor,
        when (i) {
            10 -> "getter"
            else -> "getterNotNull"
        },
        when (i) {
            10 -> "getter(Ljava/lang/Object;)Ljava/lang/Object;"
            else -> "getterNotNull(Ljava/lang/Object;)Ljava/lang/Object;"
        }
    )

    /**
     * Ids 1, 5, 14, 15 and 16 share this constructor; any other id is bound as
     * DeserializedClassDescriptor.getValueClassPropertyType, so the id passed must match the
     * branch invoke takes.
     */
    constructor(target: Any?, i: Int) : this(
        i,
        when (i) {
            5 -> FlowProcessor::class.java
            14 -> PropertyAccessor::class.java
            15, 16 -> BettingActivity::class.java
            else -> DeserializedClassDescriptor::class.java
        },
        target,
        when (i) {
            5 -> "flowProcessing"
            14 -> "getterNotNull"
            15 -> "continueSaveBet"
            16 -> "continueShareBet"
            else -> "getValueClassPropertyType"
        },
        when (i) {
            5 -> "flowProcessing(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;"
            14 -> "getterNotNull(Ljava/lang/Object;)Ljava/lang/Object;"
            15 -> "continueSaveBet(Z)V"
            16 -> "continueShareBet(Z)V"
            else -> "getValueClassPropertyType(Lorg/jetbrains/kotlin/name/Name;)Lorg/jetbrains/kotlin/types/SimpleType;"
        }
    )

    override fun invoke(o: Any?): Any? {

        // Each branch casts receiver and o to the types its constructor bound; a mismatched
        // argument fails here with ClassCastException rather than at construction.
        return when (dispatchId) {
            0 -> ResourceLoader.loadResource(o as String)
            1 -> (receiver as DeserializedClassDescriptor).getValueClassPropertyType(o as Name)
            2 -> ClassMemberScope(receiver as DeserializedClassDescriptor, o as KotlinTypeRefiner)
            3 -> (receiver as TypePreparator).prepareType(o as KotlinTypeMarker)
            4 -> {
                (receiver as ThrowableHandler).invoke(o as Throwable?)
                // The handler returns nothing, so Unit is returned to satisfy Function1.
                Unit
            }
            5 -> FlowProcessor.runFlowProcessing(receiver as FlowProcessor, o as Continuation<*>?)
            6 -> (receiver as JavaClassMemberScope).searchMethodsByNameWithoutBuiltinMagic(o as Name)
            7 -> (receiver as JavaClassMemberScope).searchMethodsInSupertypesWithoutBuiltinMagic(o as Name)
            8 -> (receiver as PropertyAccessor).getterNotNull(o)
            9 -> {
                val namedFormat = receiver as NamedIntFormat
                val field = namedFormat.field
                val intValue = (field.accessor.getterNotNull(o) as Number).toInt()
                // values is indexed from the field's minimum, so with minValue 1 an int of 3 reads
                // values[2]; anything outside the list yields the explanatory message instead of
                // throwing.
                namedFormat.values.getOrNull(intValue - field.minValue)
                    ?: "The value $intValue of ${field.name} does not have a corresponding string representation"
            }
            10 -> (receiver as PropertyAccessor).property.get(o)
            11 -> (receiver as FieldPredicate).test(o)
            // This branch is the TruePredicate binding and accepts every input without touching o.
            12 -> true
            13 -> (receiver as PropertyAccessor).getterNotNull(o)
            14 -> (receiver as PropertyAccessor).getterNotNull(o)
            15 -> {
                // The flag tells continueSaveBet whether the bet identified by activity.game is
                // deleted after the new rows are saved.
                val vararg = o as Boolean
                val activity = receiver as BettingActivity
                val context = activity as Context
                val adapter = activity.adapter
                val selectedNumbers = adapter?.selectedNumbers
                val gameValueText = activity.findViewById<View>(R.id.edit_text_amount_bet)
                val gameValue = (gameValueText as AppCompatEditText).text.toString().toIntOrNull()
                // A missing, non-numeric or zero amount skips all saving and only shows the
                // bet-value-required dialog.
                if (gameValue != null && gameValue > 0) {
                    val qtdBetText = activity.findViewById<View>(R.id.edit_text_amount_soccer)
                    val qtdBet = (qtdBetText as AppCompatEditText).text.toString().toIntOrNull()
                    val bettingDatabase = BettingDatabase(activity, 1)
                    var s = ""
                    // The selected set is copied and sorted so the stored string lists numbers in
                    // a stable order; entries that are not numeric are dropped.
                    val cp: Array<Any?> = (selectedNumbers as HashSet<*>).toTypedArray()
                    if (cp.size > 1) java.util.Arrays.sort(cp)
                    for (string in cp) {
                        if (TextUtil.isNumeric(string.toString())) {
                            s += string.toString() + ";"
                        }
                    }

                    // The quantity must be 1 to 50; above 50 and missing or non-positive get
                    // different dialogs, and nothing is saved in either case.
                    if (qtdBet == null || qtdBet <= 0 || qtdBet > 50) {
                        if (qtdBet != null && qtdBet > 50) {
                            val alert = AlertDialog.Builder(context)
                            alert.setTitle(activity.getString(R.string.app_name))
                            alert.setMessage(activity.getString(R.string.message_max_soccer))
                            alert.setPositiveButton(
                                activity.getString(R.string.ok_button),
                                BettingMenuClickHandler(1)
                            )
                            alert.setCancelable(false).create().show()
                        } else {
                            val alert = AlertDialog.Builder(context)
                            alert.setTitle(activity.getString(R.string.app_name))
                            alert.setMessage(activity.getString(R.string.message_number_soccer_required))
                            alert.setPositiveButton(
                                activity.getString(R.string.ok_button),
                                BettingMenuClickHandler(1)
                            )
                            alert.setCancelable(false).create().show()
                        }
                    } else {
                        // The selected numbers are saved before the optional complementary bet, so
                        // both rows exist before the old bet is removed.
                        activity.saveBets(qtdBet, gameValue, s)
                        val generateAll =
                            activity.findViewById<View>(R.id.checkbox_generate_all) as LoteriaCheckBox

                        if (generateAll.isChecked) {
                            var sAll = ""
                            val intArNums = ArrayList<Int>()

                            // gameType must be set here; the !! throws when it is null.
                            val qtdNumber = LotteryGame.maxNumber(activity.gameType!!)
                            for (number in 1..qtdNumber) {
                                // numbers of 100 and above are stored as 0
                                var number2 = number
                                // With a maximum of 100, number 100 is compared as 0, matching how
                                // the selected string stores it, so a chosen 100 is excluded from
                                // the complement.
                                if (number2 >= 100) {
                                    number2 = 0
                                }
                                if (!cp.contains(number2)) {
                                    intArNums.add(number)
                                }
                            }

                            for (e in intArNums) {
                                var number = ""
                                // Values above 99 are written as "0", e.g. 100 becomes "0;",
                                // keeping the same encoding as the selected numbers.
                                number += if (e > 99) "0" else e.toString()
                                number += ";"
                                sAll += number
                            }
                            activity.saveBets(qtdBet, gameValue, sAll)
                        }

                        activity.game?.let {
                            if (vararg) {
                                val id = it.id
                                // The lock is the interned "TblBetting" literal, so it serialises
                                // with any other code synchronising on that same string.
                                synchronized("TblBetting") {
                                    var database: SQLiteDatabase? = null
                                    try {
                                        database = bettingDatabase.helper.openDatabase()
                                        Logger.debug("Deletado aposta do banco...")
                                        val args = arrayOf(id.toString())
                                        // The delete runs in a transaction that is marked
                                        // successful only after the delete returns; an exception
                                        // is logged and the database is still closed in finally.
                                        database!!.beginTransaction()
                                        database.delete(bettingDatabase.tableName, "_id=?", args)
                                        database.setTransactionSuccessful()
                                        Logger.debug("Fim da dele\u00e7\u00e3o da aposta!")
                                    } catch (e: Exception) {
                                        Logger.error(Exception("Error deleting betting", e))
                                    } finally {
                                        bettingDatabase.close(database)
                                    }
                                }
                            }
                        }

                        (BetSynchronizerTask(activity, false, null))
                            .execute(activity.gameType)

                        // The success dialog is not cancelable, so the user must pick Yes or No,
                        // each handled by RestartOrFinishOnClick with its own mode.
                        val alert = AlertDialog.Builder(context)
                        alert.setTitle(activity.getString(R.string.app_name))
                        alert.setMessage(activity.getString(R.string.message_reg_ok))
                        alert.setPositiveButton(
                            activity.getString(R.string.Yes),
                            RestartOrFinishOnClick(activity, 0)
                        )
                        alert.setNegativeButton(
                            activity.getString(R.string.No),
                            RestartOrFinishOnClick(activity, 1)
                        )
                        alert.setCancelable(false).create().show()

                    }
                } else {
                    val alert = AlertDialog.Builder(context)
                    alert.setTitle(activity.getString(R.string.app_name))
                    alert.setMessage(activity.getString(R.string.message_bet_value_required))
                    alert.setPositiveButton(
                        activity.getString(R.string.ok_button),
                        BettingMenuClickHandler(1)
                    )
                    alert.setCancelable(false).create().show()
                }
                Unit
            }
            else -> {
                // Every id not listed above lands here, so only 16, continueShareBet, should reach
                // it; its Boolean argument is not read.
                val activity = receiver as BettingActivity
                val application = LoteriaApplication.getInstance()
                val helper = RemoteConfigManager(application, true).getHelper()
                helper.remove("enckey1")
                helper.remove("enckey1")
                val shareAction = ShareBetAction(activity, 1)
                val userId = SessionInfo.currentId()
                val currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
                // Registration happens only for a signed-in, non-anonymous user; the id comes from
                // SessionInfo, not from the Firebase user.
                if (currentUser != null && !currentUser.isAnonymous) {
                    TextUtil.register(userId)
                }
                // The shared text comes from a raw resource id rather than an R constant, so it
                // follows whatever resource holds that id in the build.
                val string = activity.getString(2131886169)
                shareAction.invoke(string)
                Unit
            }
        }
    }

}
