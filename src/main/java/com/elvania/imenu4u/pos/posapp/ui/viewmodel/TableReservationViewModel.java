/*
 * Keeps the table reservation screen's list. A background task fetches reservations from the cloud
 * into originalList, sorted by reservation time. Its completion callback then redisplays them
 * through listItems, using the stored filter options first, otherwise the saved search query,
 * otherwise the active reservations. The same callback compares the highest reservation ID with
 * the last one stored locally and posts newReservation when it is higher. Filtering, searching and
 * the active view each rebuild listItems from originalList, and each inserts one future header
 * before the first reservation after today's end.
 */
package com.elvania.imenu4u.pos.posapp.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.task.CommonAsynkTask;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.mediators.TableReservationMediator;
import com.elvania.imenu4u.pos.posapp.vo.FilterReservationItem;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;

import timber.log.Timber;

public class TableReservationViewModel extends AndroidViewModel {
    /**
     * Posted lists can hold a header item with isFutureHeader set to "Y" among the reservations.
     * Null is posted only when a fetch brings nothing and no list was already shown.
     */
    private final MutableLiveData<ArrayList<ReservationTableData>> listItems = new MutableLiveData<>();
    private final MutableLiveData<ReservationTableData> newReservation = new MutableLiveData<>();
    private final MutableLiveData<String> errorMsg = new MutableLiveData<>();
    private final MutableLiveData<ReservationTableData> liveDataUpdatedReservation = new MutableLiveData<>();

    /**
     * The full fetched list, sorted ascending by reservation time. Every displayed view is derived
     * from it, and filtering or searching never changes it.
     */
    private ArrayList<ReservationTableData> originalList;

    /**
     * Only the setter updates this field; applyFilter does not store its argument. A refresh
     * therefore reapplies these options, not the last ones passed to applyFilter.
     */
    private ArrayList<FilterReservationItem> filterOptionList;

    private String queryToSearch;
    public TableReservationViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ArrayList<ReservationTableData>>  getListItems() {
        return listItems;
    }

    public MutableLiveData<ReservationTableData> getNewReservation() {
        return newReservation;
    }

    public MutableLiveData<String> getErrorMsg() {
        return errorMsg;
    }

    public ArrayList<FilterReservationItem> getFilterOptionList() {
        return filterOptionList;
    }

    public void setFilterOptionList(ArrayList<FilterReservationItem> filterOptionList) {
        this.filterOptionList = filterOptionList;
    }

    public MutableLiveData<ReservationTableData> getLiveDataUpdatedReservation() {
        return liveDataUpdatedReservation;
    }

    /**
     * Each call starts a new fetch. Its results reach listItems only in the task's completion
     * callback.
     */
    public void fetchReservations() {
        FetchReservationListTask fetchReservationListTask = new FetchReservationListTask(getApplication());
        fetchReservationListTask.executeSerially();
    }

    /**
     * A reservation is kept if its status matches any selected option, so options combine as OR;
     * for example, NEW and ASSIGNED keep reservations with status NR or TA. The option list must
     * not be null, and an empty one posts an empty list. setValue requires the main thread.
     */
    public void applyFilter(ArrayList<FilterReservationItem> filterOptionList) {

        ArrayList<ReservationTableData> filteredList = new ArrayList<>();

        if (originalList != null) {
            boolean isHeaderAdded = false;
            for (ReservationTableData data : originalList) {
                boolean isAddableInFilters = false;

                for (FilterReservationItem filterOption : filterOptionList) {
                    switch (filterOption.getfilterOptions4Reservation()) {
                        case NEW: {
                            if ("NR".equalsIgnoreCase(data.getReservationStatus())) {
                                isAddableInFilters = true;
                            }
                            break;
                        }

                        case ACCEPTED: {
                            if ("RA".equalsIgnoreCase(data.getReservationStatus())) {
                                isAddableInFilters = true;
                            }
                            break;
                        }

                        case REJECTED: {
                            if ("RR".equalsIgnoreCase(data.getReservationStatus())) {
                                isAddableInFilters = true;
                            }
                            break;
                        }
                        case ASSIGNED: {
                            if ("TA".equalsIgnoreCase(data.getReservationStatus())) {
                                isAddableInFilters = true;
                            }
                            break;
                        }
                        case CANCELLED: {
                            if ("RC".equalsIgnoreCase(data.getReservationStatus())) {
                                isAddableInFilters = true;
                            }
                            break;
                        }
                    }
                }

                if (isAddableInFilters) {
                    // Because originalList is sorted by time, the first kept reservation after
                    // today's end starts the future part. For example, kept times today 18:00,
                    // tomorrow 12:00 and tomorrow 19:00 give the list [today 18:00, header,
                    // tomorrow 12:00, tomorrow 19:00]. The flag limits this to one header.
                    if (!isHeaderAdded && data.getReservationTime() > DateUtil.getTodaysEndTime(getApplication())) {
                        isHeaderAdded = true;
                        ReservationTableData headerItem = new ReservationTableData();
                        headerItem.setIsFutureHeader("Y");
                        filteredList.add(headerItem);
                    }
                    filteredList.add(data);
                }
            }
        }

        listItems.setValue(filteredList);
    }

    public void removeFilter() {
        showActiveReservations();
    }

    /**
     * Active means status NR or RA, regardless of any earlier filter or search. The single future
     * header is inserted the same way.
     */
    public void showActiveReservations() {
        ArrayList<ReservationTableData> activeListItem = new ArrayList<>();

        if (originalList != null) {
            boolean isHeaderAdded =false;
            for (ReservationTableData data : originalList) {
                if ("NR".equalsIgnoreCase(data.getReservationStatus()) || "RA".equalsIgnoreCase(data.getReservationStatus())) {
                    if (!isHeaderAdded && data.getReservationTime() > DateUtil.getTodaysEndTime(getApplication())) {
                        isHeaderAdded = true;
                        ReservationTableData headerItem = new ReservationTableData();
                        headerItem.setIsFutureHeader("Y");
                        activeListItem.add(headerItem);
                    }
                    activeListItem.add(data);
                }
            }
        }

        listItems.setValue(activeListItem);
    }

    /**
     * Searches reservations of every status, not only active ones. A reservation matches when the
     * query equals its reservation number or guest count, appears in its name ignoring case, or
     * appears in its phone as typed. For example, the query "4" matches reservation 4, a party of
     * 4, and any phone containing 4.
     */
    public void searchQuery(String queryToSearch) {
        // Saved so a later fetch can run the same search again; a blank query is saved too, so
        // a cleared search stays cleared.
        this.queryToSearch = queryToSearch;
        if(AppUtil.isNotBlank(queryToSearch)){
            ArrayList<ReservationTableData> filteredList = new ArrayList<>();
            if (originalList != null) {
                boolean isHeaderAdded =false;
                for (ReservationTableData data : originalList) {
                    if ((String.valueOf(data.getReservationNumber()).equalsIgnoreCase (queryToSearch)
                            || data.getName().toLowerCase().contains(queryToSearch.toLowerCase())
                            || data.getPhone().contains(queryToSearch))
                            || String.valueOf(data.getNoOfGuest()).equalsIgnoreCase(queryToSearch)){
                        if (!isHeaderAdded && data.getReservationTime() > DateUtil.getTodaysEndTime(getApplication())) {
                            isHeaderAdded = true;
                            ReservationTableData headerItem = new ReservationTableData();
                            headerItem.setIsFutureHeader("Y");
                            filteredList.add(headerItem);
                        }

                        filteredList.add(data);
                    }
                }
            }

            listItems.setValue(filteredList);
        }else{
            //Show all active reservations if query is empty
            removeFilter();
        }
    }

    private class FetchReservationListTask extends CommonAsynkTask {
        String error;
        public FetchReservationListTask(Context appContext) {
            super(appContext);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try{
                TableReservationMediator reservationMediator = new TableReservationMediator(appContext);
                // If this call throws, originalList keeps its previous value and error holds the
                // message.
                originalList = reservationMediator.getReservationListFromCloud();

                if(originalList != null) {
                    // Sorting here lets each view place its single future header correctly.
                    // Reservations with the same time are ordered by created time, earliest first.
                    Collections.sort(originalList, (data1, data2) -> {
                        Date reservationData1 = new Date(data1.getReservationTime());
                        Date reservationData2 = new Date(data2.getReservationTime());
                        int dateResult = reservationData1.compareTo(reservationData2);

                        if (dateResult == 0) {
                            Date createdTime1 = new Date(data1.getCreatedTime());
                            Date createdTime2 = new Date(data2.getCreatedTime());
                            return createdTime1.compareTo(createdTime2);
                        } else {
                            return dateResult;
                        }
                    });
                }
            }catch (Throwable t){
                Timber.e(t);
                error = t.getMessage();
            }

            return super.doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // An empty or failed fetch skips both the redisplay and the new-reservation check.
            if(originalList != null && !originalList.isEmpty()) {
                //Apply filter
                if(getFilterOptionList() != null && !getFilterOptionList().isEmpty()){
                    applyFilter(getFilterOptionList());
                }else if(AppUtil.isNotBlank(queryToSearch)){
                    searchQuery(queryToSearch);
                } else {
                    removeFilter();
                }

                LocalAppService localAppService = new LocalAppService(appContext);
                int lastReservationId =  localAppService.getLastReservationId();
                // Finds the reservation with the highest ID. A value above the stored ID counts as
                // a reservation that arrived since the last check.
                ReservationTableData maxReservationId = Collections.max(originalList, (o1, o2) -> Integer.compare(o1.getReservationId(), o2.getReservationId()));

                // A stored ID of zero or less means no check has run yet, so the highest
                // reservation is posted as new and its ID is stored. After that, only a higher ID
                // posts again.
                if(lastReservationId > 0) {
                    if (maxReservationId.getReservationId() > lastReservationId) {
                        //A new reservation exists
                        localAppService.setLastReservationId(maxReservationId.getReservationId());
                        newReservation.setValue(maxReservationId);
                    }
                }else{
                    newReservation.setValue(maxReservationId);
                    localAppService.setLastReservationId(maxReservationId.getReservationId());
                }
            } else {
                // A list already on screen is kept when a fetch brings nothing; null is set only
                // when nothing was shown.
                if(listItems.getValue() ==null || listItems.getValue().isEmpty()) {
                    listItems.setValue(null);
                }
                // A fetch that succeeds with an empty list leaves error null, so nothing is posted
                // to errorMsg.
                if(AppUtil.isNotBlank(error)) {
                    errorMsg.setValue(error);
                }
            }
        }
    }

}
