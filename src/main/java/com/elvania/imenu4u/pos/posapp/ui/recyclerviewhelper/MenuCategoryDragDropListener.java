/*
 * Handles drops of menu category rows between RecyclerView lists whose adapters are
 * MenuSetupCatListFragment.MenuCategoriesAdapter. Each row view carries a tilde-separated tag
 * whose first field is the group id and whose third field is used as the row's index in its list;
 * the dragged view travels as the drag's local state and its tag as the first clip item's text. A
 * drop inside one group reorders that group's list, while a drop into another group moves the
 * category across, stores its new group id through MenuCategoryMediator and broadcasts the change.
 * Sequences are rewritten for the list that received the item, and each touched adapter is
 * refreshed.
 */
package com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper;

import android.content.Intent;
import android.view.DragEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.posapp.mediators.MenuCategoryMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.MenuSetupCatListFragment;

import java.util.ArrayList;

public class MenuCategoryDragDropListener implements View.OnDragListener {

    private boolean isDropped = false;

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()){
            case DragEvent.ACTION_DRAG_STARTED:
                isDropped = false;
                break;
            case DragEvent.ACTION_DROP:
                isDropped = true;
                View draggedView = (View) event.getLocalState();

                // Both tags are split on '~': index 0 is the group id and index 2 the category's
                // position in its adapter list, as the remove and add calls below use it.
                String[] incomingViewTagStr = event.getClipData().getItemAt(0).getText().toString().split("~");
                String[] droppedViewTagStr = v.getTag()!=null? v.getTag().toString().split("~"):null;

                int incomimgGroupId = AppUtil.getIntValAtIndex(incomingViewTagStr, 0);
                AppUtil.getIntValAtIndex(incomingViewTagStr, 1);
                int incomimgCatId = AppUtil.getIntValAtIndex(incomingViewTagStr, 2);

                int droppedGroupId = AppUtil.getIntValAtIndex(droppedViewTagStr, 0);
                AppUtil.getIntValAtIndex(droppedViewTagStr, 1);
                int droppedCatId = AppUtil.getIntValAtIndex(droppedViewTagStr, 2);

                // The dragged row's parent is the list it came from; its adapter supplies the list
                // the category is removed from.
                RecyclerView source = (RecyclerView)draggedView.getParent();
                MenuCategoryData catInfo;

                RecyclerView target;
                MenuSetupCatListFragment.MenuCategoriesAdapter catAdapter;
                MenuSetupCatListFragment.MenuCategoriesAdapter srcCatAdapter;
                if(v instanceof RecyclerView){
                    // dropped on the list itself: append to the end of that group
                    target = (RecyclerView)v;
                    catAdapter = (MenuSetupCatListFragment.MenuCategoriesAdapter) target.getAdapter();

                    // The list's current group id replaces the tag-derived one, and -1 makes the
                    // later index check choose add-to-end.
                    droppedGroupId = catAdapter.getCurrentCatGroupId();
                    droppedCatId = -1;
                }else{
                    // Dropped on a row: the row's parent list is the target, and the row's own tag
                    // supplies the group and the insertion index.
                    target = (RecyclerView)v.getParent();
                    catAdapter = (MenuSetupCatListFragment.MenuCategoriesAdapter) target.getAdapter();
                }
                srcCatAdapter = (MenuSetupCatListFragment.MenuCategoriesAdapter) source.getAdapter();

                // Same group means a reorder within the source list. Example: moving position 1 to
                // 3 in [a,b,c,d,e] removes b to give [a,c,d,e], then adding at 3 gives
                // [a,c,d,b,e], so b lands after d.
                if(incomimgGroupId == droppedGroupId){
                    ArrayList<MenuCategoryData> catList = srcCatAdapter.getDataList();
                    catInfo = catList.remove(incomimgCatId);
                    if(droppedCatId >= 0){
                        catList.add(droppedCatId, catInfo);
                    }else{
                        catList.add(catInfo);
                    }

                    (new MenuCategoryMediator(v.getContext())).resetSequences4Categories(catInfo.getCategoryGroupId(), catList, catInfo.getCategoryType());
                    srcCatAdapter.notifyDataSetChanged();
                }else{
                    // Cross-group move: the category leaves the source list first, then takes the
                    // target adapter's current group id before it is inserted.
                    catInfo = srcCatAdapter.getDataList().remove(incomimgCatId);
                    ArrayList<MenuCategoryData> catList = catAdapter.getDataList();

                    int oldCatGroupId = catInfo.getCategoryGroupId();
                    catInfo.setCategoryGroupId(catAdapter.getCurrentCatGroupId());
                    if(droppedCatId >= 0){
                        catList.add(droppedCatId, catInfo);
                    }else{
                        catList.add(catInfo);
                    }

                    (new MenuCategoryMediator(v.getContext())).updateCategoryGroupId(catInfo.getCategoryId(), catInfo.getCategoryGroupId());
                    (new MenuCategoryMediator(v.getContext())).resetSequences4Categories(catInfo.getCategoryGroupId(), catList, catInfo.getCategoryType());

                    // Both lists changed, so both adapters redraw; the broadcast then tells local
                    // receivers of menuUpdates that a category changed group.
                    srcCatAdapter.notifyDataSetChanged();
                    catAdapter.notifyDataSetChanged();

                    Intent intent = new Intent("menuUpdates");
                    intent.putExtra("categoryGroupChanged", true);
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                }
                break;
            default:
                break;
        }

        // isDropped is a field reset when each drag starts, so the dragged view's visibility is
        // restored unless this drag has been dropped.
        if(!isDropped && event.getLocalState()!=null){

            View view = (View) event.getLocalState();
            view.setVisibility(View.VISIBLE);
        }
        // Returning true for every event keeps this view receiving the rest of the drag, which
        // Android only does when ACTION_DRAG_STARTED returns true.
        return true;
    }
}
