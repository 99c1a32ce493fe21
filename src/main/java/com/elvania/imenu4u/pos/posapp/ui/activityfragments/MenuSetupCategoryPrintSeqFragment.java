/*
 * Shows the categories of one category type as a drag-to-reorder list and saves the new print
 * order after a drag. The fragment reads the type from its arguments and loads the list through
 * LocalMenuCategoryService. It then wires a RecyclerView to the inner adapter through an
 * ItemTouchHelper. The adapter reorders its backing list in place as rows move. When a holder's
 * onItemClear runs, it restores the row colour and hands the whole list to MenuCategoryMediator to
 * reset print sequences.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.posapp.mediators.MenuCategoryMediator;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

public class MenuSetupCategoryPrintSeqFragment extends CommonFragment {
	private static final String CLASS_ID = MenuSetupCategoryPrintSeqFragment.class.getSimpleName()+": ";
	MenuCategoriesAdapter adapter;
	
	String categoryType;
	int[] cellBgLightColors;
	boolean is18InchTab;
	
    /**
     * The type is stored under "categoryType"; onActivityCreated reads it back with "N" as the
     * default when the key is absent.
     */
    public static MenuSetupCategoryPrintSeqFragment getInstance(String categoryType) {
    	MenuSetupCategoryPrintSeqFragment fragment = new MenuSetupCategoryPrintSeqFragment();
    	Bundle args = new Bundle();
        args.putString("categoryType", categoryType);
    	fragment.setArguments(args);
        return fragment;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle4TabPhoneFromFragment(getString(R.string.lblCatPrintSequence));
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_menusetup_catprintsequence, container, false);
        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	Bundle bundle = getArguments();
        // categoryType must be set before renderCategories, because both the list query and the
        // later resetPrintSequences4Categories call use it.
        categoryType = bundle.getString("categoryType", "N");
		// Loaded before rendering because binding and onItemClear index this array with position %
		// 4, so it needs at least four entries.
		cellBgLightColors = getResources().getIntArray(R.array.menuCatBgLightColorsArray );
		renderCategories();
		
		// Returning false leaves the touch unconsumed, so the root view only hides the keyboard
		// and child views still get their events.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				return false;
			}
		});
		
		View.OnClickListener closeClickListener = new View.OnClickListener() {
            public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity());
	            ((MenuAndCalendarActivity)(getActivity())).closeRightDrawer(MenuSetupCategoryPrintSeqFragment.this);
			}
		};
		// The close button is wired only on 18-inch tablets; the listener casts the host to
		// MenuAndCalendarActivity to close the right drawer.
		if(AndroidAppUtil.is18InchTablet(getActivity())) {
			View closeFormBtn = rootView.findViewById(R.id.btnCloseForm);
			closeFormBtn.setOnClickListener(closeClickListener);
		}
    }
    
    /**
     * Each call builds a new service, list and adapter. The touch callback gets this same adapter,
     * so drags reach onItemMove on the list the RecyclerView displays.
     */
    private void renderCategories() {
		LocalMenuCategoryService menuCategoryService = new LocalMenuCategoryService(getActivity());
		ArrayList<MenuCategoryData> dataList = menuCategoryService.getMenuCategoryList4PrintSequence(categoryType);
		
		RecyclerView rcView = (RecyclerView) rootView.findViewById(R.id.rvCatList4PrintSequence);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        
        adapter = new MenuCategoriesAdapter(dataList);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(rcView);
		rcView.setAdapter(adapter);
    }
    
    public class MenuCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
        private ArrayList<MenuCategoryData> list;
        
        /**
         * The caller's list is kept by reference and a null becomes an empty list. Moves therefore
         * mutate the service's list, and getDataList returns the reordered order.
         */
        public MenuCategoriesAdapter(ArrayList<MenuCategoryData> list) {
            if(list == null) {
            	this.list = new ArrayList<MenuCategoryData>();
            } else {
            	this.list = list;
            }
        }
       
        public ArrayList<MenuCategoryData> getDataList (){
        	return this.list;
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_catprintsequence, parent, false);
            return new MCategoryHolder(itemView);
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {    
        	MenuCategoryData menuCatData;
        	MCategoryHolder ticketHolder;
        	int color;
        	
        	// The adapter position is used instead of the position parameter, which is then reused
        	// as the colour index.
        	menuCatData = list.get(holder.getAdapterPosition());
        	ticketHolder = (MCategoryHolder) holder;
        	ticketHolder.txtViewCatName.setText(menuCatData.getShortDesc());
        	
        	// Colours cycle every four rows: adapter position 6 gives 6 % 4 = 2, the third entry
        	// of cellBgLightColors.
        	position = holder.getAdapterPosition() % 4;
			color = cellBgLightColors[position];
			
			ticketHolder.txtViewCatName.setBackgroundColor(color);
			// Font and text colour are reapplied on every bind, so recycled rows never keep stale
			// styling.
			ticketHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.poppins_regular), Typeface.NORMAL);
			int textColorId = getResources().getColor(R.color.appThemeTextColor);
			ticketHolder.txtViewCatName.setTextColor(textColorId);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
    		// A move is a remove followed by an insert. With [A,B,C,D], moving 0 to 2 removes A to
    		// give [B,C,D], then inserts it at index 2 to give [B,C,A,D]. Returning true reports
    		// the move as accepted.
    		MenuCategoryData prev = list.remove(fromPosition);
            list.add(toPosition, prev);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }
        
        public class MCategoryHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
            TextView txtViewCatName;
            View row;

            public MCategoryHolder(View row) {
                super(row);
                this.txtViewCatName = (TextView) row.findViewById(R.id.txtViewCatName);
                this.row = row;
            }
            
            @Override
            public void onItemSelected() {
            	// The light-grey highlight marks the row while it is being dragged, and
            	// onItemClear replaces it with the cycled colour.
            	this.txtViewCatName.setBackgroundColor(Color.LTGRAY);
            }
            
			@Override
			public void onItemClear() {
				// -1 means the holder has no adapter position. In that case neither the
				// recolouring nor the sequence reset runs.
				if(this.getAdapterPosition()==-1) {return;}
				int position = this.getAdapterPosition() % 4;
				this.txtViewCatName.setBackgroundColor(cellBgLightColors[position]);

				MenuCategoryMediator categoryMediator = new MenuCategoryMediator(getActivity());
				// The entire list is sent, so every category's print sequence follows its current
				// index. The call is made directly here, not in a background task.
				categoryMediator.resetPrintSequences4Categories(list,categoryType);
			}
        }
    }
}
