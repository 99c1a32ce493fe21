/*
 * Loads a customer's order history for a mobile number and date, and downloads single orders on
 * demand, each through its own background task built on CommonAsynkTask. Results reach the screen
 * through three LiveData fields: the sorted history, an error message and the downloaded order.
 * Each task catches any Throwable in doInBackground and keeps its message, and onPostExecute then
 * routes either that message to the error stream or the result to its own stream.
 */
package com.elvania.imenu4u.pos.posapp.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListResponse4MobNo;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class OrderHisotyByMobNoViewModel extends AndroidViewModel {
    MutableLiveData<OrderListResponse4MobNo> data= new MutableLiveData<>();
    MutableLiveData<String> errorMessageLiveData = new MutableLiveData<>();
    MutableLiveData<OrderData> liveDataOrderDownloaded = new MutableLiveData<>();
    private boolean isRefundPayments;

    public OrderHisotyByMobNoViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<OrderListResponse4MobNo> getData() {
        return data;
    }

    public void findOrderHistoryByMobNo(String mobileNo, Date currentSelectedDate) {
        // A new task is created for every request, so each call fetches fresh data rather than
        // reusing an earlier result.
        GetOrderHistoryTask task = new GetOrderHistoryTask(getApplication(), mobileNo, currentSelectedDate);
        task.executeParallelly();
    }

    public MutableLiveData<String> getErrorMessageLiveData() {
        return errorMessageLiveData;
    }

    public MutableLiveData<OrderData> getLiveDataOrderDownloaded() {
        return liveDataOrderDownloaded;
    }

    public boolean isRefundPayments() {
        return isRefundPayments;
    }

    public void setRefundPayments(boolean refundPayments) {
        isRefundPayments = refundPayments;
    }

    private class GetOrderHistoryTask extends CommonAsynkTask {
        String mobileNo;
        OrderListResponse4MobNo response;
        String errorMessage;
        Date currentSelectedDate;

        public GetOrderHistoryTask(Context context, String mobileNo, Date currentSelectedDate) {
            super(context);
            this.mobileNo = mobileNo;
            this.currentSelectedDate = currentSelectedDate;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                response = new OrderMediator(getApplication()).getOrderHistoryByMobNo_sync(mobileNo, currentSelectedDate);
                if(response != null) {
                    // newest orders first
                    Collections.sort(response.getListOrders(), new Comparator()
                    {
                        public int compare(Object o1, Object o2) {
                            // Sorts descending by order time. For times 100 and 200 the comparator
                            // returns 1 for (100, 200), so the order at 200 comes first; equal
                            // times return 0.
                            return ((OrderData)o1).getOrderTime() < ((OrderData)o2).getOrderTime() ? 1 : ((OrderData)o1).getOrderTime() > ((OrderData)o2).getOrderTime() ? -1 : 0;
                        }
                    });
                }
            } catch (Throwable t) {
                errorMessage = t.getMessage();
            }
            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only a non-blank message counts as a failure. A Throwable with no message falls
            // through to posting response, which stays null if the fetch itself threw. A null
            // response from the mediator is also posted as it is.
            if(AppUtil.isNotBlank(errorMessage)) {
                errorMessageLiveData.postValue(errorMessage);
            } else {
                data.postValue(response);
            }
        }
    }

    public void downloadOrder(OrderData orderData) {
        DownloadOrderTask task = new DownloadOrderTask(getApplication(), orderData);
        task.executeParallelly();
    }

        private class DownloadOrderTask extends CommonAsynkTask {
            String errorMessage;
            boolean result = false;
            OrderData orderData;

            public DownloadOrderTask(Context context, OrderData data) {
                super(context);
                this.orderData = data;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    OrderMediator orderMediator = new OrderMediator(appContext);
                    orderMediator.downloadOrderOnDemand_sync(orderData);
                    // Set only after the download call returns without throwing.
                    result = true;
                } catch (Throwable t) {
                    errorMessage = t.getMessage();
                }
                return super.doInBackground(voids);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (result) {
                    // setValue, unlike the postValue calls elsewhere in this class, delivers to
                    // observers at once and must run on the main thread. The value is the same
                    // OrderData object that was passed to downloadOrder.
                    liveDataOrderDownloaded.setValue(orderData);
                } else {
                    // On failure the stored message is posted even if it is null.
                    errorMessageLiveData.postValue(errorMessage);
                }
            }
        }
}
