/*
 * Holds a restaurant's calendar hours and holiday entries for a setup screen, keeps the holidays
 * sorted by date, finds the run of holidays that starts today, and checks newly selected holidays
 * against the existing ones. setListHolidays sorts the given list in place, and initTodaysHolidays
 * relies on that order, so it should be called after the holidays are set.
 */
package com.elvania.imenu4u.pos.posapp.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.elvania.imenu4u.pos.commonapp.common.exception.ValidationException;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CalSetupViewModel extends AndroidViewModel {
    ArrayList<RestaurantCalData> listCalHours;
    ArrayList<RestaurantCalData> listHolidays;

    /**
     * Created once and then refilled by initTodaysHolidays, so the getter returns the same list
     * instance on every call.
     */
    ArrayList<RestaurantCalData> listTodaysHolidays = new ArrayList<>();
    public CalSetupViewModel(Application application) {
        super(application);
    }

    public ArrayList<RestaurantCalData> getListCalHours() {
        return listCalHours;
    }

    public void setListCalHours(ArrayList<RestaurantCalData> listCalHours) {
        this.listCalHours = listCalHours;
    }

    public ArrayList<RestaurantCalData> getListHolidays() {
        return listHolidays;
    }

    public void setListHolidays(ArrayList<RestaurantCalData> listHolidays) {
        this.listHolidays = listHolidays;
        // Sorts the caller's own list, since the field refers to the same object.
        sortCalList(listHolidays);
    }

    public  ArrayList<RestaurantCalData> getListTodaysHolidays() {
        return listTodaysHolidays;
    }

    public void initTodaysHolidays() {
        // Collects the holiday entries dated today plus any that follow on consecutive days. For
        // example, entries for today, tomorrow and three days ahead yield the first two, and the
        // scan returns at the gap. Entries before today are skipped, and a null list leaves the
        // result empty.
        listTodaysHolidays.clear();
        if(listHolidays!=null) {
            boolean consomerHoliDayFound = false;
            int counter=0;
            RestaurantCalData calData;
            for (;counter < listHolidays.size(); counter++) {
                calData = listHolidays.get(counter);
                if(DateUtil.compareOnlyDates(calData.getHolidayDate(), new Date().getTime()) == 0) {
                    consomerHoliDayFound = true;
                    listTodaysHolidays.add(calData);
                } else {
                    if(consomerHoliDayFound) {
                        // Each later entry is compared with the entry just before it in the sorted
                        // list, so the run continues only while the day difference is exactly 1.
                        if(DateUtil.getDiffInDays(new Date(calData.getHolidayDate()), new Date(listHolidays.get(counter-1).getHolidayDate())) ==1) {
                            listTodaysHolidays.add(calData);
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    public void sortCalList(ArrayList<RestaurantCalData> listHolidays) {
        if(listHolidays == null) return;
        // Sorts ascending by holiday timestamp, the same order a plain comparison of the two long
        // values gives.
        Collections.sort(listHolidays, new Comparator<RestaurantCalData>() {
            @Override
            public int compare(RestaurantCalData obj1, RestaurantCalData obj2) {
                long t1 = obj1.getHolidayDate();
                long t2 = obj2.getHolidayDate();

                return new Date(t1).compareTo(new Date(t2));
            }
        } );
    }

    public void validateHolidayCalendar(ArrayList<RestaurantCalData> listSelectedHol) throws ValidationException {
        // A single selection is rejected if any existing holiday falls on the same calendar day,
        // unless the selection has a non-zero calendar id equal to that entry's id, as when an
        // entry is saved again over itself. listHolidays must be non-null here, because both
        // branches iterate over it.
        if(listSelectedHol.size()==1) {
            RestaurantCalData selHoliday = listSelectedHol.get(0);
            for(RestaurantCalData calData : listHolidays) {
                if(DateUtil.compareOnlyDates(selHoliday.getHolidayDate(), calData.getHolidayDate())==0) {
                    if(selHoliday.getCalendarId()==0 || selHoliday.getCalendarId() != calData.getCalendarId()) {
                        throw new ValidationException("Restaurant is already marked close for this date.");
                    }
                }
            }
        } else {
            // With several selections, or none, nothing is rejected. Each selected date that
            // already exists takes over the existing calendar id and is flagged as overriding, and
            // the existing entry receives the selection's tag.
            for(RestaurantCalData calData : listSelectedHol) {
                for(RestaurantCalData calData2 : listHolidays) {
                    if(DateUtil.compareOnlyDates(calData.getHolidayDate(), calData2.getHolidayDate())==0) {
                        calData.setCalendarId(calData2.getCalendarId());
                        calData2.setCalendarTag(calData.getCalendarTag());
                        calData.setCalOverriden(true);
                    }
                }
            }
        }
    }
}
