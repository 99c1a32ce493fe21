/*
 * Shows the kitchen screen's active order parts in a RecyclerView and shows a bouncing button
 * whenever more orders lie past what is fully visible. onViewCreated builds the list through
 * renderLayout and attaches a layout listener. onResume loads orders and registers a local
 * broadcast receiver that reloads on two actions, and onPause unregisters it. refreshOrders reads
 * order parts on a background dispatcher and hands them to the adapter on the main thread, then
 * rechecks the button. The layout manager picked by device size and orientation must match the
 * casts in the click handler and isRecyclerScrollable, so those three branchings have to change
 * together.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvania.imenu4u.iserve4u.R
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator
import com.elvania.imenu4u.pos.posapp.ui.adapters.KitchenScreenActiveOrderListAdapter
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActiveOrdersFragment4KitchenScreen : CommonFragment4Dashboard(){

    /**
     * Replaced with an empty adapter on every renderLayout, so refreshOrders must run afterwards
     * to show orders again.
     */
    lateinit var adapter: KitchenScreenActiveOrderListAdapter
    lateinit var btnBlink4Scrolling : Button
    lateinit var progressBar :ProgressBar
    lateinit var rvActiveOrderList : RecyclerView
    /**
     * A parallelism of one makes refresh jobs run one at a time, so a burst of broadcasts loads
     * orders in turn rather than at once.
     */
    private val singleThread = Dispatchers.IO.limitedParallelism(1)
    /**
     * Nullable so the listener can detach itself once the list first becomes scrollable, and so
     * onDestroyView knows whether it is still attached.
     */
    var onGlobalLayoutListener : OnGlobalLayoutListener? = null
    /**
     * Set in renderLayout and read by the click handler and isRecyclerScrollable to pick which
     * layout manager type to cast to.
     */
    var orientation : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be looked up before renderLayout, which configures this view; rootView is assigned
        // in onCreateView.
        rvActiveOrderList = rootView.findViewById(R.id.rvActiveOrderList)

        renderLayout()

        onGlobalLayoutListener = object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if(context==null)
                    return;

                // Until the list first becomes scrollable, each layout pass hides the button.
                // After that the listener removes itself, and only scroll-state changes and
                // refreshes update the button.
                if (isRecyclerScrollable()) {
                    btnBlink4Scrolling.visibility = View.VISIBLE
                    AndroidAppUtil.bounceButtonAnimation(activity,orientation,btnBlink4Scrolling)
                    rvActiveOrderList.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
                    onGlobalLayoutListener = null
                } else {
                    btnBlink4Scrolling.visibility = View.GONE
                    btnBlink4Scrolling.clearAnimation()
                }
            }
        }

        rvActiveOrderList.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)    }

    var broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both actions trigger a reload, matched without regard to case; the receiver only
            // hears them between onResume and onPause.
            if ("OrdSts_PushToKchn".equals(intent.action, ignoreCase = true) || "refdashtabs".equals(intent.action, ignoreCase = true)){
                refreshOrders()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_active_orders_kitchen_screen, container, false)
        return  rootView
    }

    /**
     * Search text has no effect on this screen.
     */
    override fun onSearchQueryTextChanged(newText: String?) {

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume catches up on broadcasts that arrived while the receiver was
        // unregistered.
        refreshOrders()


        //Set Broadcast receiver
        val filter = IntentFilter()
        filter.addAction("OrdSts_PushToKchn")
        filter.addAction("refdashtabs")

        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(broadcastReceiver, filter)
        }
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this.requireActivity()).unregisterReceiver(broadcastReceiver)
        super.onPause()
    }

    private fun renderLayout(){
        btnBlink4Scrolling = rootView.findViewById(R.id.btnBlink4Scrolling)
        progressBar = rootView.findViewById(R.id.progress_bar)

        orientation = resources.configuration.orientation

        // Drop decorations and scroll listeners from an earlier render before adding new ones.
        while (rvActiveOrderList.itemDecorationCount > 0) {
            rvActiveOrderList.removeItemDecorationAt(0)
        }
        rvActiveOrderList.clearOnScrollListeners()

        // Three cases: an 18-inch tablet gets the wrapping flexbox columns, another tablet in
        // landscape gets them too, and anything else gets a vertical linear list.
        if (!AndroidAppUtil.is18InchTablet(activity)) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && AndroidAppUtil.isTablet(activity)) {
                val flexboxLayoutManager = KDSCustomFlexboxLayoutManager(requireContext(), FlexDirection.COLUMN, FlexWrap.WRAP)
                flexboxLayoutManager.alignItems = AlignItems.FLEX_START
                rvActiveOrderList.layoutManager = flexboxLayoutManager
                val dividerItemDecoration = FlexboxItemDecoration(context)
                dividerItemDecoration.setOrientation(FlexboxItemDecoration.VERTICAL)
                dividerItemDecoration.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.kds_vertical_divider))
                rvActiveOrderList.addItemDecoration(dividerItemDecoration)
            } else {
                // Use CustomLinearLayoutManager for vertical layout (portrait and landscape)
                rvActiveOrderList.layoutManager = CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            }
        } else {
            val flexboxLayoutManager = KDSCustomFlexboxLayoutManager(requireContext(), FlexDirection.COLUMN, FlexWrap.WRAP)
            flexboxLayoutManager.alignItems = AlignItems.FLEX_START
            rvActiveOrderList.layoutManager = flexboxLayoutManager
            val dividerItemDecoration = FlexboxItemDecoration(context)
            dividerItemDecoration.setOrientation(FlexboxItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.kds_vertical_divider))
            rvActiveOrderList.addItemDecoration(dividerItemDecoration)
        }

        // Starts with an empty list, so the screen stays blank until refreshOrders delivers data.
        adapter = KitchenScreenActiveOrderListAdapter(requireActivity(), arrayListOf(), orientation, false,null)
        rvActiveOrderList.adapter = adapter

        // Each change of scroll state rechecks whether the button should still show.
        rvActiveOrderList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                bounceButtonAnimation()
            }
        })

        // Scroll to the next item when the button is clicked
        btnBlink4Scrolling.setOnClickListener {
            val totalItemCount = rvActiveOrderList.adapter!!.itemCount
            if (totalItemCount <= 0) return@setOnClickListener

            var lastVisibleItemPosition = 0
            if (! AndroidAppUtil.is18InchTablet(activity)) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && AndroidAppUtil.isTablet(activity)) {
                    val layoutManager = rvActiveOrderList .layoutManager as KDSCustomFlexboxLayoutManager
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                } else {
                    val layoutManager = rvActiveOrderList .layoutManager as LinearLayoutManager
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                }
            } else {
                val layoutManager = rvActiveOrderList .layoutManager as KDSCustomFlexboxLayoutManager
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            }

            // For example, with 10 items and position 4 the last visible one, the list
            // smooth-scrolls to position 5. If nothing is visible, the position is NO_POSITION
            // (-1) and the target becomes 0.
            if (lastVisibleItemPosition >= totalItemCount) return@setOnClickListener

            val nextItemPosition = lastVisibleItemPosition + 1
            rvActiveOrderList .layoutManager!!.smoothScrollToPosition(rvActiveOrderList , null, nextItemPosition)
        }
    }

    private fun refreshOrders() {
        if(context == null)
            return;

        // Nothing loads until the device is activated, so the list stays empty.
        if(!AndroidAppUtil.isDeviceActivated(context))
            return;

        lifecycleScope.launch(singleThread) {
            //Get all active Orders Parts
            val updatedOrderList = OrderMediator(context).activeOrderParts4KitchenScreen
            if(updatedOrderList!=null && updatedOrderList.size <= 0)
            {
                launch(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                }
            }

            // Views may only be touched on the main thread. Rechecking the button here reflects
            // the new item count.
            launch(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                adapter!!.setDiffUtilResult(updatedOrderList)
                bounceButtonAnimation()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilding here replaces the decorations and scroll listener on each configuration
        // change, and replaces the adapter with an empty one until refreshOrders fills it.
        renderLayout()
        // The progress bar stays visible until refreshOrders posts the reloaded list.
        progressBar.visibility = View.VISIBLE
        refreshOrders()
    }

    /**
     * Returns true only when some item is completely visible and that last completely visible
     * position comes before the final item. For example, with 8 items, a last completely visible
     * position of 5 gives true; 7 gives false; NO_POSITION gives false. The answer reflects the
     * most recent layout pass.
     */
    fun isRecyclerScrollable(): Boolean {
        val adapter = rvActiveOrderList.adapter!!
        val is18InchTablet = AndroidAppUtil.is18InchTablet(activity)

        if (!is18InchTablet) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && AndroidAppUtil.isTablet(activity)) {
                val kDSCustomFlexboxLayoutManager = rvActiveOrderList.layoutManager as KDSCustomFlexboxLayoutManager
                return if (kDSCustomFlexboxLayoutManager.findLastCompletelyVisibleItemPosition() == RecyclerView.NO_POSITION
                    || kDSCustomFlexboxLayoutManager.findLastCompletelyVisibleItemPosition() >= adapter.itemCount - 1
                ) {
                    false
                } else {
                    true
                }
            } else {
                val customLinearLayoutManager = rvActiveOrderList.layoutManager as CustomLinearLayoutManager
                return if (customLinearLayoutManager.findLastCompletelyVisibleItemPosition() == RecyclerView.NO_POSITION
                    || customLinearLayoutManager.findLastCompletelyVisibleItemPosition() >= adapter.itemCount - 1
                ) {
                    false
                } else {
                    true
                }
            }
        } else {
            val kDSCustomFlexboxLayoutManager = rvActiveOrderList.layoutManager as KDSCustomFlexboxLayoutManager
            return if (kDSCustomFlexboxLayoutManager.findLastCompletelyVisibleItemPosition() == RecyclerView.NO_POSITION
                || kDSCustomFlexboxLayoutManager.findLastCompletelyVisibleItemPosition() >= adapter.itemCount - 1
            ) {
                false
            } else {
                true
            }
        }
    }

    override fun onDestroyView() {
        // The listener may already have removed itself after the list first became scrollable.
        if(onGlobalLayoutListener!=null) {
            rvActiveOrderList.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
        super.onDestroyView()
    }

    /**
     * Hides the button and stops its animation when everything fits; otherwise shows it and
     * restarts the bounce.
     */
    fun bounceButtonAnimation() {
        if (!isRecyclerScrollable()) {
            btnBlink4Scrolling.visibility = View.GONE
            btnBlink4Scrolling.clearAnimation()
        } else {
            btnBlink4Scrolling.visibility = View.VISIBLE
            AndroidAppUtil.bounceButtonAnimation(activity, orientation, btnBlink4Scrolling)
        }

    }
}
