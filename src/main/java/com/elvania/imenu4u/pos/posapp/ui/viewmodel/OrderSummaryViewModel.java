/*
 * Holds the order summary screen's state. A background task loads the orders for the summary
 * report into listOrders and gathers their distinct order sources, then posts its error message
 * through liveData4GetOrderListTask. Filtering runs as a second background task that copies
 * listOrders and narrows the copy one category at a time, then posts the result on a LiveData made
 * for that call. At least one refreshOrderList run must finish before applyFilter, because the
 * filter reads listOrders. Waiter and table name maps are read from local storage on first use and
 * cached for the ViewModel's life.
 */
package com.elvania.imenu4u.pos.posapp.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.localservice.OnlineOrderSourceFilterCriteria;
import com.elvania.imenu4u.pos.commonapp.localservice.OrderStatusCriteria;
import com.elvania.imenu4u.pos.commonapp.localservice.OrderTypeCriteria;
import com.elvania.imenu4u.pos.commonapp.localservice.OtherFilterCriteria;
import com.elvania.imenu4u.pos.commonapp.localservice.PaymentTypeCriteria;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.vo.FilterCategory;
import com.elvania.imenu4u.pos.posapp.vo.FilterResult4Orders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class OrderSummaryViewModel extends AndroidViewModel {
    
    /**
     * Carries the load task's outcome: a posted null means the load succeeded, and any other value
     * is the message of the exception it caught.
     */
    MutableLiveData<String> liveData4GetOrderListTask = new MutableLiveData<>();
    /**
     * Stays null until the first load finishes. The load task writes it on a background thread,
     * and ApplyFilterTask copies it before filtering.
     */
    ArrayList<OrderData> listOrders = null;
    ArrayList<FilterCategory> listAppliedFilters;
    /**
     * Created when the first non-blank source is met and never cleared, so sources from earlier
     * loads stay after a refresh. It remains null when no loaded order has a source.
     */
    Set<String> orderSourceSet;
    HashMap<String, String> mapOmWaiterNames;
    HashMap<Integer, String> tableMap;

    /**
     * Both time bounds are only stored and returned here; nothing in this class applies them to
     * listOrders.
     */
    long startTimeFilter;
    long endTimeFilter;

    public OrderSummaryViewModel(@NonNull Application application) {
        super(application);
    }

    public void setListAppliedFilters(
            ArrayList<FilterCategory> listAppliedFilters) {
        this.listAppliedFilters = listAppliedFilters;
    }
    public ArrayList<FilterCategory> getListAppliedFilters() {
        return listAppliedFilters;
    }

    public MutableLiveData<String> getLiveData4GetOrderListTask() {
        return liveData4GetOrderListTask;
    }

    public ArrayList<OrderData> getListOrders() {
        return listOrders;
    }

    public long getStartTimeFilter() {
        return startTimeFilter;
    }

    public void setStartTimeFilter(long startTimeFilter) {
        this.startTimeFilter = startTimeFilter;
    }

    public long getEndTimeFilter() {
        return endTimeFilter;
    }

    public void setEndTimeFilter(long endTimeFilter) {
        this.endTimeFilter = endTimeFilter;
    }

    public Set<String> getOrderSourceSet() {
        return orderSourceSet;
    }

    /**
     * The map is read from LocalUserService on the first call only. Later calls return the same
     * cached instance, with its "_0" entry, even if local users change afterwards.
     */
    public HashMap<String, String> getMapOmWaiterNames() {
        if(mapOmWaiterNames == null){
            LocalUserService localUserService = new LocalUserService(getApplication());
            mapOmWaiterNames = localUserService.getOMWaiterNameMap();
            mapOmWaiterNames.put("_0","-");
            //Add - for blank value
        }
       return mapOmWaiterNames;
    }

    /**
     * Uses the same lazy caching as the waiter map: the table map is read once, and key 0 is
     * mapped to the placeholder.
     */
    public HashMap<Integer, String> getTableMap() {
        if(tableMap == null){
            LocalRestaurantTableService localRestaurantTableService = new LocalRestaurantTableService(getApplication());
            tableMap = localRestaurantTableService.getTableMap();
            tableMap.put(0,"-");
            //Add - for blank value
        }
        return tableMap;
    }

    /**
     * Each call starts a new load task in parallel. Overlapping refreshes all write listOrders,
     * and each posts its own error value.
     */
    public void refreshOrderList(){
        GetOrderListTask getOrderListTask = new GetOrderListTask(getApplication());
        getOrderListTask.executeParallelly();
    }

    /**
     * Returns a fresh LiveData on each call, so an observer sees only this run's result. The
     * filters passed in are not stored in listAppliedFilters, which callers set separately.
     */
    public MutableLiveData<FilterResult4Orders> applyFilter(ArrayList<FilterCategory> listFilters) {
        MutableLiveData<FilterResult4Orders> liveDataApplyFilter = new MutableLiveData<>();
        ApplyFilterTask applyFilterTask = new ApplyFilterTask(getApplication(), listFilters, liveDataApplyFilter);
        applyFilterTask.executeParallelly();
        return liveDataApplyFilter;
    }

    /**
     * Categories are applied one after another to the previous result, so they combine as AND: an
     * order must pass every category. How items match within a category is left to each criteria
     * class.
     */
    private class ApplyFilterTask extends CommonAsynkTask{

        ArrayList<FilterCategory> listFilters;
        ArrayList<OrderData> listFilteredOrders;

        MutableLiveData<FilterResult4Orders> liveDataFilterResult;
        String errorMsg;
        public ApplyFilterTask(Context appContext,ArrayList<FilterCategory> listFilters, MutableLiveData<FilterResult4Orders> liveDataFilterResult) {
            super(appContext);
            this.listFilters = listFilters;
            this.liveDataFilterResult = liveDataFilterResult;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // Copying leaves listOrders intact for later filter runs. If no load has finished
                // yet, listOrders is null, the copy throws, and the catch clears the result.
                listFilteredOrders = new ArrayList<>(listOrders);

                // A null filter list returns the full copy, and a category key that matches no
                // branch below is skipped. Keys are compared ignoring case; for example, FCOT
                // followed by FCPT keeps orders of a chosen type that also have a chosen payment
                // type.
                if(listFilters != null){
                    for(FilterCategory filterCategory : listFilters){
                        if("FCOT".equalsIgnoreCase(filterCategory.getCategoryKey())){
                            listFilteredOrders = new OrderTypeCriteria().meetCriteria(listFilteredOrders, filterCategory.getListFilterItems());
                        }else if("FCOS".equalsIgnoreCase(filterCategory.getCategoryKey())){
                            listFilteredOrders = new OrderStatusCriteria().meetCriteria(listFilteredOrders, filterCategory.getListFilterItems());
                        }else if("FCPT".equalsIgnoreCase(filterCategory.getCategoryKey())){
                            listFilteredOrders = new PaymentTypeCriteria().meetCriteria(listFilteredOrders, filterCategory.getListFilterItems());
                        }else if("FCOTH".equalsIgnoreCase(filterCategory.getCategoryKey())){
                            listFilteredOrders = new OtherFilterCriteria().meetCriteria(listFilteredOrders, filterCategory.getListFilterItems());
                        }else if("FCOOS".equalsIgnoreCase(filterCategory.getCategoryKey())) {
                            listFilteredOrders = new OnlineOrderSourceFilterCriteria().meetCriteria(listFilteredOrders, filterCategory.getListFilterItems());
                        }
                    }
                }

            }catch (Throwable e){
                AppLoggingUtility.logError(appContext, e, "OrderSummaryViewModel:ApplyFilterTask: " );
                errorMsg = e.getMessage();
                listFilteredOrders = null;
            }
            // On failure no list is kept, so a null or partly filtered list is never posted as the
            // filter's result.
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            FilterResult4Orders filterResult4Orders  = new FilterResult4Orders();
            filterResult4Orders.listOrders = listFilteredOrders;
            filterResult4Orders.listAppliedFilters = listFilters;
            // A failed run posts null, which observers take as no result and keep the list they
            // show.
            liveDataFilterResult.postValue(listFilteredOrders != null ? filterResult4Orders : null);
        }
    }

    /**
     * Loads the orders and collects their sources. errorMsg stays null on success; if the mediator
     * call itself throws, listOrders keeps its previous value.
     */
    private class GetOrderListTask extends CommonAsynkTask{

        String errorMsg;
        public GetOrderListTask(Context appContext) {
            super(appContext);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                OrderMediator orderMediator = new OrderMediator(appContext);
                listOrders = orderMediator.getOrderList4SummaryReport();


                // Null or blank sources are skipped, so only distinct non-blank values reach the
                // set.
                for(OrderData orderData :listOrders){
                    if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
                        if(orderSourceSet == null){
                            orderSourceSet = new HashSet<>();
                            orderSourceSet.add(orderData.getOrderSource());
                        }
                        if(!orderSourceSet.contains(orderData.getOrderSource())){
                            orderSourceSet.add(orderData.getOrderSource());
                        }

                    }
                }
            }catch (Throwable e){
                AppLoggingUtility.logError(appContext, e, "OrderSummaryViewModel:GetOrderListTask: " );
                errorMsg = e.getMessage();
            }
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Only the error is posted, not the list; observers read the orders through
            // getListOrders once they learn the load has ended.
            liveData4GetOrderListTask.postValue(errorMsg);
        }
    }
}
