/*
 * Downloads one page of user reviews, optionally filtered by rating, sorts them newest first and
 * gives them to a listener together with any error message.
 */
package com.elvania.imenu4u.pos.posapp.ui.asynktasks;

import android.app.Activity;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteUserService;
import com.elvania.imenu4u.pos.commonapp.vo.FeedbackData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetUserReviewsTask extends RestoCommonTask {

	public interface UserReviewsDownloadListener {
		public void onUserReviewsDownload(ArrayList<FeedbackData> listReviews,
				String errorMsg);
	}

	UserReviewsDownloadListener listener;
	ArrayList<FeedbackData> listReviews;
	/**
	 * Passed to the remote service as the page to fetch.
	 */
	int pageCount;
	String errorMsg;
	String selectedRating;

	public GetUserReviewsTask(Activity actContext,
			UserReviewsDownloadListener listener, int pageCount,
			String selectedRating) {
		super(actContext, false);
		this.pageCount = pageCount;
		this.listener = listener;
		this.selectedRating = selectedRating;
	}

	protected Void doInBackground(Void... args) {
		try {
			listReviews = new RemoteUserService(appContext).getUserReviews(
					pageCount, selectedRating);
			if (listReviews != null) {// Sort the reviews by created time, newest first
				Collections.sort(listReviews,
						new Comparator<FeedbackData>() {
							public int compare(FeedbackData ord1,
									FeedbackData ord2) {
								// The arguments are swapped to get descending order: with created
								// times 100 and 200, compare(100, 200) returns 1, so the review at
								// 200 comes first.
								return Long.compare(ord2.getCreatedTime(),
										ord1.getCreatedTime());
							}
						});
			}
			try {
				// Holds the background thread for four seconds after the fetch, so the listener is
				// called no sooner than that; an interrupt is printed and otherwise ignored.
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (ApplicationException e) {
			// Only ApplicationException is caught here; listReviews then stays null because the
			// assignment never happened.
			errorMsg = e.getMessage();
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(Void empty) {
		super.onPostExecute(empty);
		// The listener receives the list and errorMsg together and works out failure from them.
		if (listener != null)
			listener.onUserReviewsDownload(listReviews, errorMsg);
	}

}
