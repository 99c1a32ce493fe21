/*
 * Abstract base for calendar and holiday screens that saves holiday calendars, deletes calendars
 * and pauses or resumes orders. Each action runs a RestoCommonTask that calls CalendarMediator in
 * doInBackground and updates the UI in onPostExecute. On success, subclass hooks receive the
 * changed calendars, the view model reloads today's holidays and the open/close or pause/resume
 * status is redrawn. On failure, an OK dialog shows the mediator's message or a fallback text. An
 * openCloseToggleBtnId of -1 marks a plain holiday edit; any other value marks the close-for-today
 * or open-for-today toggle.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.exception.ValidationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;
import com.elvania.imenu4u.pos.posapp.mediators.CalendarMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.CalSetupViewModel;

import java.util.ArrayList;
import java.util.Set;

public abstract class CommonCalenderFragment extends Fragment
  implements RestoCustomListener
{
  protected View rootView;
  protected int currentDialogAction                   = 0;
  /**
   * Read by DeleteCalenderTask when it runs and passed to onCalenderDelete on success, so the
   * subclass fills it before starting that task.
   */
  protected Set<Integer> setCalIds2Delete;
  /**
   * Validates calendars before a save and reloads today's holidays after a save or delete.
   */
  CalSetupViewModel calSetupViewModel;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  public void addHolidayCalender(ArrayList<RestaurantCalData> calendars, int openCloseToggleBtnId)
  {
    try {
      // A ValidationException stops here and shows its message, so no task is started for invalid
      // calendars.
      this.calSetupViewModel.validateHolidayCalendar(calendars);
      AddNewCalenderTask addNewCalenderTask = new AddNewCalenderTask(getActivity(), calendars, true, openCloseToggleBtnId);
      addNewCalenderTask.execute(new Void[0]);
    } catch (ValidationException e) {
      new POSAlertDialog().showOkDialog(getActivity(), e.getMessage());
    }
  }

  protected abstract void onNewCalenderCreated(ArrayList<RestaurantCalData> calendars);

  protected abstract void onCalenderUpdated(RestaurantCalData calendar);

  protected abstract void onCalenderDelete(Set<Integer> calIds);

  protected abstract void renderOpenCloseStatus();

  protected abstract void renderPauseResumeStatus();

  public class AddNewCalenderTask extends RestoCommonTask
  {
    ArrayList<RestaurantCalData> listCalendars;
    boolean isUpdatingCalender;
    boolean result;
    String errorMsg;
    int openCloseToggleBtnId;

    public AddNewCalenderTask(Activity activity, ArrayList<RestaurantCalData> listCalendars, boolean showProgress, int openCloseToggleBtnId)
    {
      super(activity, showProgress);
      this.listCalendars = listCalendars;
      // The first calendar sets the mode: a positive ID such as 12 means update, and 0 means
      // create. The list must not be empty, or get(0) throws.
      this.isUpdatingCalender = (this.listCalendars.get(0).getCalendarId() > 0);
      this.openCloseToggleBtnId = openCloseToggleBtnId;
    }

    protected void onPreExecute() {
      super.onPreExecute();
    }

    protected Void doInBackground(Void[] params)
    {
      try {
        // The boolean is true when the toggle started the task. An ApplicationException leaves
        // result false and keeps the message for the dialog.
        this.result = new CalendarMediator(this.appContext).createOrUpdateCalender_sync(this.listCalendars, this.openCloseToggleBtnId != -1);
      } catch (ApplicationException e) {
        this.errorMsg = e.getMessage();
      }
      return null;
    }

    protected void onPostExecute(Void unused) {
      super.onPostExecute(unused);
      // Skips all UI work if the fragment has lost its activity or the activity is finishing while
      // the save runs.
      if ((CommonCalenderFragment.this.getActivity() == null) || (CommonCalenderFragment.this.getActivity().isFinishing())) {
        return;
      }
      if (this.result) {
        if (this.isUpdatingCalender) {
          // In update mode the first entry is the edited calendar and any further entries are new.
          // For example, three entries give one onCalenderUpdated call and a two-item list to
          // onNewCalenderCreated. Removing the head changes the list that the caller passed in.
          if (this.listCalendars.size() == 1) {
            CommonCalenderFragment.this.onCalenderUpdated(this.listCalendars.get(0));
          } else {
            CommonCalenderFragment.this.onCalenderUpdated(this.listCalendars.get(0));
            this.listCalendars.remove(0);
            CommonCalenderFragment.this.onNewCalenderCreated(this.listCalendars);
          }
          AndroidToastUtil.showToast(this.actContext, "Calender updated successfully.");
        } else {
          CommonCalenderFragment.this.onNewCalenderCreated(this.listCalendars);
          // A toggle-started create is reported as closing for today; otherwise it is reported as
          // a new holiday.
          if (this.openCloseToggleBtnId != -1)
            AndroidToastUtil.showToast(this.actContext, "Restaurant closed for today successfully.");
          else {
            AndroidToastUtil.showToast(this.actContext, "New holiday added successfully.");
          }
        }
        // The view model may be null in a subclass, so the holiday reload is skipped rather than
        // called on null.
        if (CommonCalenderFragment.this.calSetupViewModel != null) {
          CommonCalenderFragment.this.calSetupViewModel.initTodaysHolidays();
        }
        CommonCalenderFragment.this.renderOpenCloseStatus();
      } else {
        new POSAlertDialog().showOkDialog(this.actContext, AppUtil.isNotBlank(this.errorMsg) ? this.errorMsg : "Something went wrong. Please try again.");
      }
    }
  }

  protected class DeleteCalenderTask extends RestoCommonTask
  {
    boolean result;
    String errorMsg;
    int openCloseToggleBtnId;

    public DeleteCalenderTask(Activity activity, int openCloseToggleBtnId)
    {
      super(activity, true);
      this.openCloseToggleBtnId = openCloseToggleBtnId;
    }

    protected void onPreExecute() {
      super.onPreExecute();
    }

    protected Void doInBackground(Void[] params) {
      try {
        // Uses the shared set as it is when the task runs, not when it was built.
        this.result = new CalendarMediator(this.appContext).deleteCalender_sync(CommonCalenderFragment.this.setCalIds2Delete, this.openCloseToggleBtnId != -1);
      } catch (ApplicationException e) {
        this.errorMsg = e.getMessage();
      }
      return null;
    }

    protected void onPostExecute(Void unused) {
      super.onPostExecute(unused);
      // Checks the activity the task was started with, whereas AddNewCalenderTask checks the
      // fragment's current activity.
      if ((this.actContext == null) || (this.actContext.isFinishing())) {
        return;
      }
      if (this.result) {
        // A toggle-started delete is reported as opening for today; otherwise it is reported as a
        // calendar deletion.
        AndroidToastUtil.showToast(this.actContext, this.openCloseToggleBtnId != -1 ? "Restaurant opened for today successfully." : "Calender deleted successfully.");

        CommonCalenderFragment.this.onCalenderDelete(CommonCalenderFragment.this.setCalIds2Delete);
        if (CommonCalenderFragment.this.calSetupViewModel != null)
          CommonCalenderFragment.this.calSetupViewModel.initTodaysHolidays();
        CommonCalenderFragment.this.renderOpenCloseStatus();
      } else {
        new POSAlertDialog().showOkDialog(this.actContext, AppUtil.isNotBlank(this.errorMsg) ? this.errorMsg : "Calender couldn't deleted. Please try again.");
      }
    }
  }

  public class SuspendOrdersTask extends RestoCommonTask
  {
    boolean result;
    String errorMsg;
    String susOrderFlag;
    String susOrderReason;

    public SuspendOrdersTask(Activity activity, String susOrderFlag, String susOrderReason)
    {
      super(activity, true);
      this.susOrderFlag = susOrderFlag;
      this.susOrderReason = susOrderReason;
    }

    protected void onPreExecute() {
      super.onPreExecute();
    }

    protected Void doInBackground(Void[] params) {
      try {
        // On an ApplicationException, result stays false and the message is kept for the dialog.
        this.result = new CalendarMediator(this.appContext).suspendRestoOrders(this.susOrderFlag, this.susOrderReason);
      } catch (ApplicationException e) {
        this.errorMsg = e.getMessage();
      }
      return null;
    }

    protected void onPostExecute(Void unused) {
      super.onPostExecute(unused);
      if ((this.actContext == null) || (this.actContext.isFinishing())) {
        return;
      }
      if (this.result) {
        // The flag and reason are stored through LocalAppService only after the mediator reports
        // success, so the redrawn pause/resume status follows its result.
        new LocalAppService(this.actContext).updateSuspendOrderStatus(this.susOrderFlag, this.susOrderReason);
        CommonCalenderFragment.this.renderPauseResumeStatus();
      } else {
        new POSAlertDialog().showOkDialog(this.actContext, AppUtil.isNotBlank(this.errorMsg) ? this.errorMsg : "Please try again after some time.");
      }
    }
  }
}
