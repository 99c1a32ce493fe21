/*
 * Shows completed kitchen orders in a RecyclerView, using a column-wrapping flexbox layout on
 * 18-inch tablets and landscape tablets and a vertical linear list everywhere else. onCreateView
 * inflates rootView, then onActivityCreated finds the list and calls renderLayout, which builds
 * the layout manager, dividers, an empty adapter and the scroll button. renderLayout must run
 * before refreshOrders, because the adapter and progress bar are lateinit. refreshOrders reads the
 * orders on the one-thread IO dispatcher and hands them to the adapter on the main thread. It runs
 * on resume, after a configuration change, and on the two local broadcast actions, whose receiver
 * is registered in onResume and unregistered in onPause.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elvania.imenu4u.iserve4u.R
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil
import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderLineItemData
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator
import com.elvania.imenu4u.pos.posapp.ui.adapters.KitchenScreenClosedOrderListAdapter
import com.elvania.imenu4u.pos.posapp.util.FilterOrderListUtil
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxItemDecoration

import java.util.ArrayList
import java.util.Date

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClosedOrdersFragment4KitchenScreen : CommonFragment4Dashboard() {

    /**
     * Null until onActivityCreated; every later access uses !! and relies on that order.
     */
    var rvClosedOrderList: RecyclerView? = null
    var getOnlyTodaysOrder = false
    var orderList: ArrayList<KitchenOrderLineItemData>? = null
    lateinit var adapter: KitchenScreenClosedOrderListAdapter
    lateinit var progressBar: ProgressBar
    /**
     * Set from the current configuration only on devices that are not 18-inch tablets; otherwise
     * it keeps its initial 0, which equals Configuration.ORIENTATION_UNDEFINED. It is also passed
     * to the adapter and the bounce animation.
     */
    var orientation = 0
    lateinit var btnBlink4Scrolling: Button
    /**
     * Set to null once the listener removes itself, so onDestroyView removes it only while it is
     * still attached.
     */
    var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // IO dispatcher limited to one thread so order refreshes run one at a time
    val singleThread: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    companion object {
        private const val CLASS_ID = "ClosedOrdersFragment: "
        // Stores the flag in the fragment arguments under "getOnlyTodaysOrder", so it is kept when
        // the system recreates the fragment.
        fun getInstance(getOnlyTodaysOrder: Boolean): ClosedOrdersFragment4KitchenScreen {
            val fragmentInstance = ClosedOrdersFragment4KitchenScreen()
            val arg = Bundle()
            arg.putBoolean("getOnlyTodaysOrder", getOnlyTodaysOrder)
            fragmentInstance.arguments = arg
            return fragmentInstance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getOnlyTodaysOrder = false
        // rootView was assigned in onCreateView, which runs before this callback.
        rvClosedOrderList = rootView.findViewById(R.id.rvClosedOrderList)
        renderLayout()
        // Runs on every layout pass. While the list fits on screen, it keeps the button hidden.
        // The first time the list becomes scrollable, it shows the button, starts the bounce and
        // removes itself, so later passes do not restart the animation.
        onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes can arrive after the fragment is detached, and the bounce
                // animation needs the activity.
                if(context == null) return
                if (isRecyclerScrollable) {
                    btnBlink4Scrolling.visibility = View.VISIBLE
                    AndroidAppUtil.bounceButtonAnimation(activity, orientation, btnBlink4Scrolling)
                    //remove listener not required now
                    rvClosedOrderList!!.viewTreeObserver
                        .removeOnGlobalLayoutListener(onGlobalLayoutListener)
                    onGlobalLayoutListener = null
                } else {
                    btnBlink4Scrolling.visibility = View.GONE
                    btnBlink4Scrolling.clearAnimation()
                }
            }
        }
        rvClosedOrderList!!.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(
            R.layout.fragment_closed_orders_kitchen_screen,
            container, false
        )
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Reloading here covers any broadcasts missed while paused, since the receiver is only
        // registered between onResume and onPause.
        refreshOrders()
        val intentFilter = IntentFilter()
        intentFilter.addAction("OrdSts_PushToKchn")
        intentFilter.addAction("refdashtabs")
        activity?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver)
        super.onPause()
    }

    private fun renderLayout() {
        progressBar = rootView.findViewById(R.id.progress_bar)
        btnBlink4Scrolling = rootView.findViewById(R.id.btnBlink4Scrolling)
        // renderLayout also runs on every configuration change, so old dividers and scroll
        // listeners are removed first; without this they would stack up on each rotation.
        while (rvClosedOrderList!!.itemDecorationCount > 0) {
            rvClosedOrderList!!.removeItemDecorationAt(0)
        }
        rvClosedOrderList!!.clearOnScrollListeners()
        // Example of the layout choice: a phone in landscape fails isTablet and gets the linear
        // list, while a landscape tablet or any 18-inch tablet gets the flexbox columns with
        // vertical dividers.
        if (!AndroidAppUtil.is18InchTablet(activity)) {
            orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && AndroidAppUtil.isTablet(activity)) {
                rvClosedOrderList!!.layoutManager = KDSCustomFlexboxLayoutManager(requireContext(), FlexDirection.COLUMN, FlexWrap.WRAP).apply {
                    alignItems = AlignItems.FLEX_START
                }
                val divider = FlexboxItemDecoration(context)
                divider.setOrientation(FlexboxItemDecoration.VERTICAL);
                divider.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.kds_vertical_divider));
                rvClosedOrderList!!.addItemDecoration(divider)
            } else {
                val layoutManager: LinearLayoutManager =
                    CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                rvClosedOrderList!!.layoutManager = layoutManager
            }
        } else {
            rvClosedOrderList!!.layoutManager = KDSCustomFlexboxLayoutManager(requireContext(), FlexDirection.COLUMN, FlexWrap.WRAP).apply {
                alignItems = AlignItems.FLEX_START
            }
            val divider = FlexboxItemDecoration(context)
            divider.setOrientation(FlexboxItemDecoration.VERTICAL);
            divider.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.kds_vertical_divider));
            rvClosedOrderList!!.addItemDecoration(divider)
        }

        val ss = SpannableString(
            DateUtil.getSimpleDateFormat(
                activity,
                "EEE, MMM d,yyyy"
            ).format(Date())
        )
        ss.setSpan(RelativeSizeSpan(0.6f), 0, ss.length, 0)
        // Starts empty; refreshOrders fills it later. A new adapter replaces the old one each time
        // renderLayout runs.
        adapter = KitchenScreenClosedOrderListAdapter(
            requireActivity(), ArrayList<KitchenOrderLineItemData>(),
            orientation, false, null
        )
        rvClosedOrderList!!.adapter = adapter
        // Each scroll state change re-checks isRecyclerScrollable, so the button hides once the
        // list can no longer scroll further and shows again otherwise.
        rvClosedOrderList!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(!isRecyclerScrollable) {
                    btnBlink4Scrolling.visibility = View.GONE
                    btnBlink4Scrolling.clearAnimation()
                } else {
                    btnBlink4Scrolling.visibility = View.VISIBLE
                    AndroidAppUtil.bounceButtonAnimation(activity, orientation, btnBlink4Scrolling)
                }
            }
        })
        // Advances one item past the last visible one. For example, with 10 items and item 4 the
        // last visible, it smooth-scrolls to item 5. The cast must match the layout manager chosen
        // by the same conditions in renderLayout, or it throws ClassCastException.
        btnBlink4Scrolling.setOnClickListener { view ->
            val itemCount = rvClosedOrderList!!.adapter!!.itemCount
            if (itemCount <= 0) return@setOnClickListener
            val lastVisibleItemPosition: Int
            lastVisibleItemPosition = if (!AndroidAppUtil.is18InchTablet(activity)) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && AndroidAppUtil.isTablet(
                        activity
                    )
                ) {
                    (rvClosedOrderList!!.layoutManager as KDSCustomFlexboxLayoutManager).findLastVisibleItemPosition()
                } else {
                    (rvClosedOrderList!!.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }
            } else {
                (rvClosedOrderList!!.layoutManager as KDSCustomFlexboxLayoutManager).findLastVisibleItemPosition()
            }
            if (lastVisibleItemPosition < itemCount) {
                rvClosedOrderList!!.layoutManager!!.smoothScrollToPosition(
                    rvClosedOrderList!!,
                    null,
                    lastVisibleItemPosition + 1
                )
            }
        }
    }

    override fun onDestroyView() {
        // Clears the filters saved under the "jsonFilterOrderList" key whenever this view goes
        // away.
        FilterOrderListUtil.clearFilters(activity, "jsonFilterOrderList")
        // The listener is already null if it removed itself after the list first became
        // scrollable.
        if (onGlobalLayoutListener != null) {
            rvClosedOrderList!!.viewTreeObserver
                .removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
        super.onDestroyView()
    }

    override fun onSearchQueryTextChanged(query: String) {}

    private fun refreshOrders() {
        // Returns quietly when the fragment is detached or the device is not activated; the list
        // then keeps whatever it last showed.
        if (context == null) return
        if (!AndroidAppUtil.isDeviceActivated(context)) return
        // Because the dispatcher runs one task at a time, several broadcasts arriving together
        // queue their reloads instead of reading the orders in parallel.
        this.lifecycleScope.launch(singleThread) {
            // The result may be null, which the size check guards against; null is still passed on
            // to the adapter below.
            val posDB = OrderMediator(context).completedOrderParts4KitchenScreen
            if (posDB != null && posDB.size <= 0) {
                launch(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                }
            }
            // View updates must run on the main thread. The progress bar is hidden whether or not
            // orders were found, and the adapter computes its changes against the new list.
            launch(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                adapter.setDiffUtilResult(posDB)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // renderLayout runs again on a configuration change, which reads the new orientation,
        // replaces the adapter with an empty one and replaces the divider decorations; the progress
        // bar is then shown until refreshOrders fills the list.
        renderLayout()
        progressBar.visibility = View.VISIBLE
        refreshOrders()
    }

    /**
     * True only when some item is fully visible and it is not the last adapter index. For example,
     * with 10 items: last fully visible 6 gives 6 < 9, so true; 9 gives false. When nothing is
     * fully visible, NO_POSITION (-1) is returned, so the result is false.
     */
    val isRecyclerScrollable: Boolean
        get() {
            val adapter = rvClosedOrderList!!.adapter!!
            if(!AndroidAppUtil.is18InchTablet(activity)) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && AndroidAppUtil.isTablet(
                        activity
                    )
                ) {
                    val layoutManager =
                        (rvClosedOrderList!!.layoutManager as KDSCustomFlexboxLayoutManager?)!!
                    return if (adapter != null && layoutManager.findLastCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION && layoutManager.findLastCompletelyVisibleItemPosition() < adapter.itemCount - 1) true else false
                } else {
                    val layoutManager =
                        (rvClosedOrderList!!.layoutManager as CustomLinearLayoutManager?)!!
                    return if (adapter != null && layoutManager.findLastCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION && layoutManager.findLastCompletelyVisibleItemPosition() < adapter.itemCount - 1) true else false
                }
            } else {
                val layoutManager =
                    (rvClosedOrderList!!.layoutManager as KDSCustomFlexboxLayoutManager?)!!
                return if (adapter != null && layoutManager.findLastCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION && layoutManager.findLastCompletelyVisibleItemPosition() < adapter.itemCount - 1) true else false
            }
        }
    /**
     * Registered in onResume and unregistered in onPause. Actions are compared ignoring case.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("OrdSts_PushToKchn".equals(intent.action, ignoreCase = true) ||
                "refdashtabs".equals(intent.action, ignoreCase = true)) {
                // onReceive runs on the main thread; refreshOrders only launches the coroutine, so
                // the loading work happens off the main thread.
                refreshOrders()
            }
        }
    }

}
