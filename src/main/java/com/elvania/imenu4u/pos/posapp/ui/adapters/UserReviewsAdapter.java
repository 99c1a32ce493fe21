/*
 * Pages customer reviews into a list whose last row can be a footer that shows either a spinner or
 * a "load more" link. The footer is a FeedbackData flagged with showProgressBar, so it sits in the
 * same list as the reviews, and getItemViewType picks its layout from that flag. Tapping the
 * footer, or calling addProgressbar, starts GetUserReviewsTask for the current pageCount.
 * onUserReviewsDownload then removes the last item, appends the new page through addReviews, which
 * may add a fresh footer, and advances pageCount. Replies sent from FeedbackReplyDialog come back
 * through onFeedbackReplySubmitted and replace the row in place.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.FeedbackData;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.GetUserReviewsTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.FeedbackReplyDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;

public class UserReviewsAdapter extends RecyclerView.Adapter
                                implements GetUserReviewsTask.UserReviewsDownloadListener,
                                            FeedbackReplyDialog.FeedbackReplyListener
{

    //Fields Declaration
    private Activity context;
    /**
     * Holds reviews plus at most a trailing footer item; removeProgressbar relies on the footer
     * being last.
     */
    ArrayList<FeedbackData> listMyReviews;
    /**
     * Page index passed to the download task; it starts at 0 and advances only when a download
     * returns rows.
     */
    int pageCount = 0;
    private int VIEW_ITEM = 1;
    private int VIEW_PROG = 0;

    //Constructor
    public UserReviewsAdapter(Activity context, ArrayList<FeedbackData> listMyReviews) {
        this.context = context;
        this.listMyReviews = listMyReviews;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbUserReviews;
        TextView txtViewLoadMoreReviews;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            pbUserReviews = (ProgressBar) itemView.findViewById(R.id.pBarUserReviews);
            txtViewLoadMoreReviews = (TextView) itemView.findViewById(R.id.txtViewLoadMoreReviews);
        }
    }

    public class UserReviewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtViewCustName, txtViewReviewDate, txtViewReview, txtViewRestoReply;
        RatingBar ratingBarStar;
        Button btnReply;
        LinearLayout layoutDisplayReply;
        public UserReviewsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtViewCustName = itemView.findViewById(R.id.txtViewCustName);
            txtViewReviewDate = itemView.findViewById(R.id.txtViewReviewDate);
            txtViewReview = itemView.findViewById(R.id.txtViewReview);
            ratingBarStar = itemView.findViewById(R.id.ratingBarStar);
            txtViewRestoReply = itemView.findViewById(R.id.txtViewRestoReply);
            btnReply = itemView.findViewById(R.id.btnReply);
            layoutDisplayReply = itemView.findViewById(R.id.layoutDisplayReply);
            btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time and handed to the dialog; this adapter is
                    // the listener, so a submitted reply returns to onFeedbackReplySubmitted with
                    // that same position.
                    FeedbackReplyDialog dialog = new FeedbackReplyDialog(context, UserReviewsAdapter.this, getAdapterPosition(), listMyReviews.get(getAdapterPosition()));
                    dialog.showDialog();
                }
            });
        }
    }


    public void addReviews(ArrayList<FeedbackData> listDataSet) {
        // Insert notifications start at the old size of the list.
        int position = listMyReviews.size();

        listMyReviews.addAll(listDataSet);
        // pageCount is still 0 on the first page, because onUserReviewsDownload increments it
        // after this call. A first page of 12 reviews gets no footer, while one of 20 gets one.
        // Every later page gets a footer regardless of size, so a further load may end with "No
        // more reviews...".
        if(pageCount != 0 || listDataSet.size() >= 20) {
            //Add Progress bar only when more reviews may be available
            FeedbackData fData = new FeedbackData();
            fData.setShowProgressBar(true);
            listMyReviews.add(fData);
        }
        // The count includes any footer row just appended.
        notifyItemRangeInserted(position, listMyReviews.size() - position);
    }

    /**
     * Appends a footer already in its loading state and starts the download at once;
     * onUserReviewsDownload removes this footer when the download finishes.
     */
    public void addProgressbar() {
        FeedbackData fData = new FeedbackData();
        fData.setShowProgressBar(true);
        fData.setGettingReviewsInProgress(true);
        listMyReviews.add(fData);
        // The list is never empty right after the add, so this always yields the last index.
        int position = listMyReviews.size() > 0 ? listMyReviews.size() - 1 : 0;
        notifyItemInserted(position);
        new GetUserReviewsTask(context, this, pageCount, "").execute();

    }

    /**
     * Removes whatever item is last, without checking that it is a footer; an empty list is left
     * alone.
     */
    public void removeProgressbar() {
        if(listMyReviews.size() > 0) {
            int position =  listMyReviews.size() - 1;
            listMyReviews.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (listMyReviews.get(position).isShowProgressBar() == false) {
            viewType = VIEW_ITEM;
        } else {
            viewType = VIEW_PROG;
        }
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View view;
        if (viewType == VIEW_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_user_reviews, parent, false);
            vh = new UserReviewsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_reviews_progressbar, parent, false);
            vh = new ProgressViewHolder(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedbackData feedbackData = listMyReviews.get(holder.getAdapterPosition());
        if(holder.getItemViewType() == VIEW_ITEM) {
            UserReviewsViewHolder userReviewsHolder = (UserReviewsViewHolder) holder;
            userReviewsHolder.txtViewCustName.setText(feedbackData.getFullName());
            userReviewsHolder.ratingBarStar.setRating(AppUtil.parseFloat(feedbackData.getRating()));
            userReviewsHolder.txtViewReviewDate.setText(DateUtil.getDateStr(context, feedbackData.getLastModifiedTime()));
            userReviewsHolder.txtViewReview.setText(feedbackData.getFeedback());

            if(AppUtil.isNotBlank(feedbackData.getFeedbackReply())) {
                if(AppUtil.isNotBlank(feedbackData.getFeedbackReply())) {
                    StringBuilder replyStr = new StringBuilder();
                    for(String feedbackReply : feedbackData.getFeedbackReply().split("`")) {
                        replyStr.append(AndroidAppUtil.getValueAtIndex(feedbackReply.split("#FD#"), 1) + "\n");
                    }
                    userReviewsHolder.txtViewRestoReply.setText(replyStr.toString());
                    userReviewsHolder.layoutDisplayReply.setVisibility(View.VISIBLE);
                } else {
                    userReviewsHolder.layoutDisplayReply.setVisibility(View.GONE);
                }
            } else {
                userReviewsHolder.layoutDisplayReply.setVisibility(View.GONE);
            }

            // mutate() gives this RatingBar its own drawable state, so tinting it does not recolor
            // other bars sharing the same drawable; the filled-star color follows the rating
            // value.
            LayerDrawable stars = (LayerDrawable) userReviewsHolder.ratingBarStar.getProgressDrawable().mutate();
            stars.getDrawable(2).setColorFilter(POSAndroidAppUtil.getRatingColor(context, AppUtil.parseFloat(feedbackData.getRating())),
                                                PorterDuff.Mode.SRC_ATOP); // for filled stars
            stars.getDrawable(0).setColorFilter(ContextCompat.getColor(context, R.color.lightGray), PorterDuff.Mode.SRC_ATOP); // for empty stars
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // An idle footer shows the "load more" link; a loading footer shows only the spinner.
            if(feedbackData.isGettingReviewsInProgress() == false) {
                progressViewHolder.pbUserReviews.setVisibility(View.GONE);
                progressViewHolder.txtViewLoadMoreReviews.setVisibility(View.VISIBLE);
            } else {
                progressViewHolder.pbUserReviews.setVisibility(View.VISIBLE);
                progressViewHolder.txtViewLoadMoreReviews.setVisibility(View.GONE);
            }

            // The footer's position is stored at bind time for the click handler; the listener is
            // replaced on every bind.
            progressViewHolder.txtViewLoadMoreReviews.setTag(progressViewHolder.getAdapterPosition());
            progressViewHolder.txtViewLoadMoreReviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the link, marks the footer as loading and starts the next page, then
                    // rebinds the row so the spinner appears.
                    v.setVisibility(View.GONE);
                    listMyReviews.get((Integer) v.getTag()).setGettingReviewsInProgress(true);
                    new GetUserReviewsTask(context, UserReviewsAdapter.this, pageCount, "").execute();
                    if(v.getTag() != null) {
                        notifyItemChanged((Integer) v.getTag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listMyReviews != null ? listMyReviews.size() : 0;
    }

    //This method Called after User Reviews download completed
    @Override
    public void onUserReviewsDownload(ArrayList<FeedbackData> listRet, String errMsg) {
        // Results are dropped if the activity is gone or finishing, since the snackbars and list
        // updates would target a dead screen.
        if(context != null && !context.isFinishing()) {
            // The footer is removed before any outcome. On an error or an empty page no new footer
            // is added and pageCount stays put, so the list offers no further load link.
            removeProgressbar();
            if (AppUtil.isNotBlank(errMsg)) {
                POSAndroidAppUtil.getSnackBar(context.findViewById(android.R.id.content), errMsg);
             } else if (listRet == null || listRet.size() == 0) {
                POSAndroidAppUtil.getSnackBar(context.findViewById(android.R.id.content), "No more reviews...");
             } else {

                addReviews(listRet);
                pageCount++;
            }
        }
    }

    @Override
    public void onFeedbackReplySubmitted(int position, FeedbackData data) {
        // The dialog returns the updated review, which replaces the old one at the same index.
        listMyReviews.set(position, data);
        notifyItemChanged(position);
    }
}
