/*
 * Lets staff type a reply to a customer feedback entry and saves it on the server before closing.
 * showDialog wires cancel and quit to close the dialog, and wires submit to a blank check that
 * starts FeedbackReplyTask. The task sends the reply through FeedbackMediator in doInBackground.
 * On success it writes the returned text onto the FeedbackData and tells FeedbackReplyListener
 * which row changed. On failure an alert appears and the dialog stays open for another try.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.FeedbackData;
import com.elvania.imenu4u.pos.posapp.mediators.FeedbackMediator;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class FeedbackReplyDialog {

    AlertDialog dialog;
    Activity context;
    FeedbackReplyListener listener;
    /**
     * List row of the feedback entry, passed back unchanged to the listener.
     */
    int rowPos;
    FeedbackData data;

    public FeedbackReplyDialog(Activity context, FeedbackReplyListener listener, int rowPos, FeedbackData data) {
        this.listener = listener;
        this.rowPos = rowPos;
        this.data = data;
        this.context = context;
    }

    public void showDialog() {

        dialog = new AlertDialog.Builder(context).create();
        View view = context.getLayoutInflater().inflate(R.layout.dialog_feedback_reply, null);
        ((TextView) view.findViewById(R.id.txtViewHeaderTitle)).setText(context.getString(R.string.lblYourReply));
        EditText editText = view.findViewById(R.id.editTextRestoReply);
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideEditTextKeyboard(context, editText);
                dialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackReply = editText.getText().toString();
                // Clears any earlier validation error so it only reappears if this attempt is
                // blank too.
                editText.setError(null);
                // A blank reply sets an error on the field instead of starting the task.
                if (AppUtil.isNotBlank(feedbackReply)) {
                    AndroidAppUtil.hideEditTextKeyboard(context, editText);
                    // The task receives the same FeedbackData object this dialog holds, so the
                    // outer data updated in onPostExecute is the object passed to the listener.
                    new FeedbackReplyTask(context, listener, feedbackReply, rowPos, data).execute();

                } else {
                    POSAndroidAppUtil.setValidationError(editText, "Please enter your reply");
                }

            }
        });

        View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setVisibility(View.VISIBLE);
        btnQuitPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(context, editText);
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();

    }

    public interface FeedbackReplyListener {
        void onFeedbackReplySubmitted(int rowPos, FeedbackData data);
    }

    /**
     * Declared as an inner, non-static class so it can reach the outer dialog and data fields when
     * the result arrives.
     */
    public class FeedbackReplyTask extends RestoCommonTask {

        String feedbackReply;
        FeedbackReplyListener listener;
        /**
         * Reply text returned by the server. It stays null when the update throws, which
         * onPostExecute treats as failure.
         */
        String restoReply;
        String errorMsg;
        int position;
        FeedbackData feedbackData;

        public FeedbackReplyTask(Activity context, FeedbackReplyListener listener, String feedbackReply, int position, FeedbackData feedbackData) {
            super(context, true);
            this.feedbackReply = feedbackReply;
            this.listener = listener;
            this.position = position;
            this.feedbackData = feedbackData;
        }

        @Override
        protected Void doInBackground(Void... contexts) {
            try {
                FeedbackMediator mediator = new FeedbackMediator(appContext);
                // Only ApplicationException is caught; its message is kept for the alert and the
                // exception is logged.
                restoReply = mediator.updateRestoReply(feedbackData.getFeedbackId(), feedbackReply);
            } catch (ApplicationException e) {
                this.errorMsg = e.getMessage();
                AppLoggingUtility.logError(this.appContext, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Skips all UI work when the activity is gone or closing, so no alert or listener call
            // runs against a closed screen.
            if (this.actContext != null && !this.actContext.isFinishing() && !this.actContext.isDestroyed()) {
                // Success is judged by a non-blank returned reply, not by the absence of an error
                // message.
                if (AppUtil.isNotBlank(restoReply)) {
                    data.setFeedbackReply(restoReply);
                    listener.onFeedbackReplySubmitted(position, feedbackData);
                    // The dialog closes only on success; a failure leaves the typed reply in
                    // place.
                    dialog.dismiss();
                } else {
                    // Fallback text for a failure that carried no exception message, such as a
                    // blank reply from the server.
                    String tmpErrorMsg = "Something went wrong. Please try again";
                    if (AppUtil.isNotBlank(this.errorMsg)) {
                        tmpErrorMsg = this.errorMsg;
                    }
                    POSAlertDialog alert = new POSAlertDialog();
                    alert.showOkDialog(this.actContext, tmpErrorMsg);
                }

            }
        }
    }


}
