/*
 * Opens an about dialog for a lottery row when the user taps it in a RecyclerView. Each
 * intercepted touch is passed to a gesture detector whose listener reports single taps. On a tap,
 * the row's adapter position picks the item from the adapter's lotteries list, and an AlertDialog
 * is built from LotteryDialogViews and filled with that item's info. The listener never consumes a
 * touch, so scrolling and the rows' own handlers keep working.
 */
package app.auth

import adapter.LotteryListAdapter
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import strings.StringUtils
import br.com.obteto.android.Loteria.R
import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity
import app.ads.DeferredAction
import lottery.dialog.LotteryDialogClickListener
import lottery.dialog.LotteryDialogViews
import app.services.AppLog

class RecyclerTouchListener(
    context: Context,
    recyclerView: RecyclerView,
    @JvmField val listener: LotteryListAdapter
) : RecyclerView.OnItemTouchListener {
    @JvmField
    val gestureDetector: GestureDetector

    init {
        // The long-press listener gets this instance so it can reach the adapter through the
        // listener field.
        gestureDetector = GestureDetector(context, RecyclerLongPressListener(recyclerView, this))
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {
    }

    override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
        val recyclerViewChild = recyclerView.findChildViewUnder(motionEvent.x, motionEvent.y)
        if (recyclerViewChild != null) {
            val adapter = listener
            // True only on a completed single tap, since the gesture listener returns true from
            // onSingleTapUp; down and move events fall through to return false.
            if (gestureDetector.onTouchEvent(motionEvent)) {
                var childAdapterPosition = recyclerView.getChildAdapterPosition(recyclerViewChild)
                // A negative position, such as NO_POSITION for a row not bound to the adapter,
                // stops here.
                if (childAdapterPosition < 0) return false

                val items = adapter.lotteries
                val size = items.size
                AppLog.logInfo("Clicked[" + childAdapterPosition + "] listSize[" + size + "]")

                val nextPosition = childAdapterPosition + 1
                // Clamps a position past the end to the last item: with 3 items, a position of 3
                // gives 4 > 3 and becomes 2. With an empty list it becomes -1, and getOrNull below
                // returns null.
                if (nextPosition > items.size) {
                    AppLog.logDebug("Alterando position")
                    childAdapterPosition = items.size - 1
                }
                val item = items.getOrNull(childAdapterPosition) ?: return false
                val context = adapter.owner

                // The cast throws ClassCastException if the adapter's owner is not a
                // ListOfLotteryActivity.
                val activity = context as ListOfLotteryActivity

                val dialogViews = LotteryDialogViews(activity)
                val dialogCallback = DeferredAction(activity, 7)

                AppLog.logInfo("[LotteryAboutDialog]starting")
                // No dialog is shown while the activity is finishing; the method then falls
                // through to return false.
                if (activity.isFinishing()) {
                    AppLog.logInfo("LotteryAboutDialog - Finishing")
                } else {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(activity.getString(R.string.lottery_about_title))
                    builder.setView(dialogViews.binding.root as LinearLayoutCompat)
                    val clickListener = LotteryDialogClickListener(item, dialogViews, dialogCallback, 0)
                    builder.setPositiveButton(
                        activity.getString(R.string.ok),
                        clickListener,
                    )
                    builder.setNegativeButton(activity.getString(R.string.close), null)
                    builder.show()

                    // Missing info or name fields become empty strings, so the texts set below
                    // never hold null.
                    val category = item.info?.category() ?: ""
                    val shortName = item.shortName ?: ""
                    val description = item.info?.description() ?: ""
                    val details = item.info?.details() ?: ""
                    val lotteryDescription = item.info?.extraDescription() ?: ""

                    // joins details and description with " - " when both are present
                    var text: String = ""
                    if (details.length == 0) {
                        if (lotteryDescription.length == 0) {
                            text = ""
                        } else {
                            text = lotteryDescription
                        }
                    } else if (lotteryDescription.length == 0) {
                        text = details
                    } else {
                        // For example, details "A" and extra description "B" give "A - B"; if only
                        // one is non-empty, that one is used alone.
                        text = StringUtils.concat3(details, " - ", lotteryDescription)
                    }
                    // Category "X" and short name "Y" give "X (Y)". The three dialog views are
                    // filled after show(), so the texts appear in the dialog already on screen.
                    val lotteryName = StringUtils.concat(category, " (", shortName, ")")
                    dialogViews.saveButton.setText(lotteryName)
                    dialogViews.cancelButton.setText(description)
                    dialogViews.pendingButton.setText(text)
                    return false
                }
            }
        }
        return false
    }
}
