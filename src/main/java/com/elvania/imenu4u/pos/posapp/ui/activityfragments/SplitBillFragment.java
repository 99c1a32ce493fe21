package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailSplitData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TipDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.UserInputDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Splits the order in progress into separate orders, one per split column. The grid from
 * OrderMediator.updateNoOfSplits has a header row (split names), one row per item unit and the
 * rows tax, gratuity, tip, delivery charges, loyalty discount, discount and total. With
 * "splitEqually" every unit is shared equally by all splits; otherwise a tap on an item cell puts
 * the unit in or out of that split, and a unit in several splits is shared equally by them. The
 * order's gratuity, tip, delivery charges and discounts are shared in proportion to each split's
 * items; a tap on a split's tip cell sets its own tip, on its header its name. Saving creates the
 * split orders and cancels this one (OrderMediator.saveOrderSplitData).
 */
public class SplitBillFragment extends Fragment implements TipDialog.OnTipApplyListner {

	private static final String CLASS_ID = "SplitBillFragment: ";

	/**
	 * Row type codes as given by OrderDetailSplitData.getRowType; they must match the rows
	 * OrderMediator.updateNoOfSplits builds.
	 */
	private static final int ROW_HEADER = 1;
	private static final int ROW_ITEM = 2;
	private static final int ROW_TIP = 3;
	private static final int ROW_DISCOUNT = 4;
	private static final int ROW_TOTAL = 5;
	private static final int ROW_TAX = 6;
	private static final int ROW_LP_DISCOUNT = 7;
	private static final int ROW_DELIVERY = 8;
	private static final int ROW_GRATUITY = 9;

	View rootView;
	boolean splitEqually;
	/**
	 * Never below 2: the minus button stops there.
	 */
	int noOfSplits = 2;
	String ordUID;
	String currency;
	OrderData orderData;
	OrderSplitData orderSplitData;
	/** Tip of each split set through the tip dialog; null where the order's tip is shared. */
	Float[] splitTips;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_split_bill, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fixed for the fragment's life; false when there are no arguments.
		splitEqually = getArguments() != null && getArguments().getBoolean("splitEqually");
		currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
		((TextView) rootView.findViewById(R.id.txtViewHeaderTitle)).setText(splitEqually ? R.string.lblSplitEqually : R.string.lblSplitBillByOrder);

		rootView.findViewById(R.id.btnMinusSplit).setOnClickListener(v -> {
			if (noOfSplits > 2) {
				noOfSplits--;
				// Any change of count rebuilds the grid, and per-split tips are cleared.
				loadSplitData();
			}
		});
		rootView.findViewById(R.id.btnPlusSplit).setOnClickListener(v -> {
			noOfSplits++;
			loadSplitData();
		});
		rootView.findViewById(R.id.btnSaveSplit).setOnClickListener(v -> saveSplit());
		loadSplitData();
	}

	/** The cart changed: the grid is built again from the order. */
	public void onOrderUpdated() {
		// Called from outside, possibly before the view exists; there is then no grid to rebuild.
		if (rootView != null) {
			loadSplitData();
		}
	}

	private void loadSplitData() {
		((TextView) rootView.findViewById(R.id.txtViewNoOfSplits)).setText(String.valueOf(noOfSplits));
		// The order is read again on every rebuild, so the grid follows changes to the cart.
		ordUID = RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID();
		orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
		// Per-split tips start over: their indices only fit the current count.
		splitTips = new Float[noOfSplits];
		try {
			orderSplitData = new OrderMediator(getActivity().getApplicationContext()).updateNoOfSplits(ordUID, noOfSplits, splitEqually);
		} catch (ApplicationException e) {
			// A null split makes the save, tip and name handlers return early.
			orderSplitData = null;
			((LinearLayout) rootView.findViewById(R.id.layoutSplitGrid)).removeAllViews();
			new POSAlertDialog().showOkDialog(getActivity(), e.getMessage());
			return;
		}
		// The grid shares some lists between rows; each row gets its own so a cell changes alone.
		// The trailing rows (tax, gratuity, ...) come without flags: they get all-off ones.
		for (OrderDetailSplitData row : orderSplitData.getListOrderDetailSplit()) {
			// Missing lists become noOfSplits zeros or falses, so index i is valid for every split
			// in calculateSplitTotals and renderGrid.
			row.setSplittedBill(row.getSplittedBill() == null ? new ArrayList<>(Collections.nCopies(noOfSplits, 0f)) : new ArrayList<>(row.getSplittedBill()));
			row.setSplittedTax(row.getSplittedTax() == null ? new ArrayList<>(Collections.nCopies(noOfSplits, 0f)) : new ArrayList<>(row.getSplittedTax()));
			row.setSplitFlags(row.getSplitFlags() == null ? new ArrayList<>(Collections.nCopies(noOfSplits, false)) : new ArrayList<>(row.getSplitFlags()));
		}
		// Totals come first: renderGrid shows the trailing rows they fill.
		calculateSplitTotals();
		renderGrid();
	}

	/**
	 * Shares an amount over the splits by weight, rounded to cents; the last split with a weight
	 * takes the remainder, so the shares add up to the amount.
	 */
	private ArrayList<Float> shareAmount(float amount, float[] weights) {
		// Splits with no weight keep 0.
		ArrayList<Float> shares = new ArrayList<>(Collections.nCopies(weights.length, 0f));
		float totalWeight = 0;
		int lastIdx = -1;
		for (int i = 0; i < weights.length; i++) {
			totalWeight += weights[i];
			if (weights[i] > 0) {
				lastIdx = i;
			}
		}
		// With no weight in any split, e.g. no item in any split, every share is 0.
		if (amount == 0 || totalWeight <= 0) {
			return shares;
		}
		float shared = 0;
		for (int i = 0; i < weights.length; i++) {
			if (weights[i] <= 0) {
				continue;
			}
			// Example: 10.00 over weights 1, 1, 1 gives 3.33 and 3.33, and the last split takes
			// 10.00 - 6.66 = 3.34.
			float share = (i == lastIdx) ? amount - shared : AndroidAppUtil.roundDecimalNumber(amount * weights[i] / totalWeight);
			// Rounded again so float error in the remainder does not show.
			shares.set(i, AndroidAppUtil.roundDecimalNumber(share));
			shared += shares.get(i);
		}
		return shares;
	}

	/** Puts or takes an item unit in a split and shares its price and tax over its splits. */
	private void toggleItemSplit(OrderDetailSplitData row, int splitIdx) {
		// Weight 1 for every split the unit is in, so the unit is shared equally: 9.00 in splits 0
		// and 2 of 3 gives 4.50, 0, 4.50.
		row.getSplitFlags().set(splitIdx, !row.getSplitFlags().get(splitIdx));
		float[] weights = new float[noOfSplits];
		int splitCount = 0;
		for (int i = 0; i < noOfSplits; i++) {
			weights[i] = row.getSplitFlags().get(i) ? 1 : 0;
			splitCount += row.getSplitFlags().get(i) ? 1 : 0;
		}
		row.setSplitCount(splitCount);
		// When the unit is taken out of its last split, all weights are 0 and its price and tax
		// become 0 everywhere; saveSplit then refuses until it is in a split again.
		row.setSplittedBill(shareAmount(row.getPriceTotal(), weights));
		row.setSplittedTax(shareAmount(row.getMenuTax(), weights));
		calculateSplitTotals();
		renderGrid();
	}

	/** Fills the tax, gratuity, tip, delivery, discount and total rows from the item rows. */
	private void calculateSplitTotals() {
		// Per-split sums of the item shares; they are the weights for sharing the order-level
		// amounts.
		float[] itemTotals = new float[noOfSplits];
		float[] taxTotals = new float[noOfSplits];
		for (OrderDetailSplitData row : orderSplitData.getListOrderDetailSplit()) {
			if (row.getRowType() == ROW_ITEM) {
				for (int i = 0; i < noOfSplits; i++) {
					itemTotals[i] += row.getSplittedBill().get(i);
					taxTotals[i] += row.getSplittedTax().get(i);
				}
			}
		}
		// Only one discount is shared: the discount amount when it is positive, otherwise the ad
		// hoc discount.
		float discount = orderData.getDiscountAmt() > 0 ? orderData.getDiscountAmt() : orderData.getAdhocDiscount();
		// In proportion to the items: a tip of 6.00 over item totals 20.00 and 40.00 gives 2.00
		// and 4.00.
		ArrayList<Float> tips = shareAmount(orderData.getTipAmount(), itemTotals);
		for (int i = 0; i < noOfSplits; i++) {
			// A tip set for a split replaces its proportional share; the other splits keep theirs,
			// so the tip row need not add up to the order's tip.
			if (splitTips[i] != null) {
				tips.set(i, splitTips[i]);
			}
		}
		ArrayList<Float> taxes = new ArrayList<>();
		for (float tax : taxTotals) {
			// Tax is summed unrounded per split and rounded once.
			taxes.add(AndroidAppUtil.roundDecimalNumber(tax));
		}
		ArrayList<Float> gratuities = shareAmount(orderData.getGratuityAmt(), itemTotals);
		ArrayList<Float> deliveryCharges = shareAmount(orderData.getDeliveryCharges(), itemTotals);
		ArrayList<Float> lpDiscounts = shareAmount(orderData.getLoyaltiAmtApplied(), itemTotals);
		ArrayList<Float> discounts = shareAmount(discount, itemTotals);

		for (OrderDetailSplitData row : orderSplitData.getListOrderDetailSplit()) {
			switch (row.getRowType()) {
				case ROW_TAX:
					row.setSplittedBill(taxes);
					break;
				case ROW_GRATUITY:
					row.setSplittedBill(gratuities);
					break;
				case ROW_TIP:
					row.setSplittedBill(tips);
					break;
				case ROW_DELIVERY:
					row.setSplittedBill(deliveryCharges);
					break;
				case ROW_LP_DISCOUNT:
					row.setSplittedBill(lpDiscounts);
					break;
				case ROW_DISCOUNT:
					row.setSplittedBill(discounts);
					break;
				case ROW_TOTAL:
					ArrayList<Float> totals = new ArrayList<>();
					for (int i = 0; i < noOfSplits; i++) {
						// Example: items 40.00 + tax 3.20 + tip 4.00 - discount 2.00 = 45.20.
						totals.add(AndroidAppUtil.roundDecimalNumber(itemTotals[i] + taxes.get(i) + gratuities.get(i) + tips.get(i)
								+ deliveryCharges.get(i) - lpDiscounts.get(i) - discounts.get(i)));
					}
					row.setSplittedBill(totals);
					break;
				default:
					break;
			}
		}
	}

	private void renderGrid() {
		LinearLayout layoutSplitGrid = (LinearLayout) rootView.findViewById(R.id.layoutSplitGrid);
		layoutSplitGrid.removeAllViews();
		// 110 dp per split column, and the name column 1.6 times that (176 dp); at density 2 that
		// is 220 px and 352 px.
		int cellWidth = (int) (110 * getResources().getDisplayMetrics().density);
		for (final OrderDetailSplitData row : orderSplitData.getListOrderDetailSplit()) {
			LinearLayout rowLayout = new LinearLayout(getActivity());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView nameCell = newCell(row.getRowType() == ROW_HEADER ? getString(R.string.lblSplitItem) : row.getMenuName(), (int) (cellWidth * 1.6));
			nameCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
			rowLayout.addView(nameCell);
			for (int i = 0; i < noOfSplits; i++) {
				final int splitIdx = i;
				TextView cell;
				if (row.getRowType() == ROW_HEADER) {
					cell = newCell(row.getSplitLabels().get(i), cellWidth);
					cell.setTextColor(getResources().getColor(R.color.appThemeColor));
					// The split index is passed as a string, the form setSplitLabel parses.
					cell.setOnClickListener(v -> new UserInputDialog(getActivity(), SplitBillFragment.this, new String[]{String.valueOf(splitIdx)})
							.showDialog(getString(R.string.lblSplitName)));
				} else if (row.getRowType() == ROW_ITEM) {
					boolean inSplit = row.getSplitFlags().get(i);
					// "-" marks a split the unit is not in.
					cell = newCell(inSplit ? AppUtil.formatWithCurrency(row.getSplittedBill().get(i), currency) : "-", cellWidth);
					cell.setBackgroundColor(getResources().getColor(inSplit ? R.color.appThemeSubColor : R.color.white));
					// In equal mode the item cells cannot be tapped; every unit stays in all
					// splits.
					if (!splitEqually) {
						cell.setOnClickListener(v -> toggleItemSplit(row, splitIdx));
					}
				} else {
					cell = newCell(AppUtil.formatWithCurrency(row.getSplittedBill().get(i), currency), cellWidth);
					// Of the trailing rows only the tip row can be tapped.
					if (row.getRowType() == ROW_TIP) {
						cell.setTextColor(getResources().getColor(R.color.appThemeColor));
						cell.setOnClickListener(v -> showTipDialog(splitIdx));
					}
				}
				rowLayout.addView(cell);
			}
			layoutSplitGrid.addView(rowLayout);
		}
	}

	private TextView newCell(String text, int width) {
		TextView cell = new TextView(getActivity());
		cell.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 8 dp on every side.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		cell.setPadding(padding, padding, padding, padding);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(getResources().getColor(R.color.appThemeTextColor));
		cell.setText(text);
		return cell;
	}

	/** The tip dialog works on this split's total without its tip. */
	private void showTipDialog(int splitIdx) {
		ArrayList<OrderDetailSplitData> rows = orderSplitData.getListOrderDetailSplit();
		// Both stay 0 if the grid has no tip or total row.
		float splitTip = 0;
		float splitTotal = 0;
		for (OrderDetailSplitData row : rows) {
			if (row.getRowType() == ROW_TIP) {
				splitTip = row.getSplittedBill().get(splitIdx);
			} else if (row.getRowType() == ROW_TOTAL) {
				splitTotal = row.getSplittedBill().get(splitIdx);
			}
		}
		// The dialog works on the total without the tip: a total of 45.20 with a 4.00 tip gives
		// 41.20.
		new TipDialog(getActivity(), this, orderData, null, null, splitTip, false,
				new String[]{String.valueOf(splitIdx)}, splitTotal - splitTip, true).showDialog();
	}

	@Override
	public void onApplyTip(float tipAmt) {
	}

	/** A tip of -1 means the dialog was closed without a choice. */
	@Override
	public void onApplyTip4CustomSplit(float tipAmt, String[] selectedSplits) {
		// Also ignored when the grid failed to load.
		if (tipAmt < 0 || selectedSplits == null || orderSplitData == null) {
			return;
		}
		for (String split : selectedSplits) {
			// Indexes splitTips, which is sized to the current noOfSplits.
			splitTips[AppUtil.parseInt(split)] = AndroidAppUtil.roundDecimalNumber(tipAmt);
		}
		// Once a split has its own tip, the order's tip is no longer split equally.
		orderSplitData.setSplitTipEqually(false);
		calculateSplitTotals();
		renderGrid();
	}

	/** Names the split columns given; a blank name puts back the default "Split n". */
	public void setSplitLabel(String label, String[] lblPosition) {
		if (orderSplitData == null || lblPosition == null) {
			return;
		}
		for (OrderDetailSplitData row : orderSplitData.getListOrderDetailSplit()) {
			if (row.getRowType() == ROW_HEADER) {
				for (String position : lblPosition) {
					int splitIdx = AppUtil.parseInt(position);
					// Split numbers shown are 1-based: a blank name for index 0 gives "Split 1".
					// Names are trimmed.
					row.getSplitLabels().set(splitIdx, AppUtil.isBlank(label) ? "Split " + (splitIdx + 1) : label.trim());
				}
			}
		}
		renderGrid();
	}

	/** Every item unit must be in a split, or the split orders would miss it. */
	private void saveSplit() {
		if (orderSplitData == null) {
			return;
		}
		for (OrderDetailSplitData row : orderSplitData.getListOrderDetailSplit()) {
			if (row.getRowType() == ROW_ITEM && !row.getSplitFlags().contains(true)) {
				new POSAlertDialog().showOkDialog(getActivity(), getString(R.string.msgAssignItemsToSplit, row.getMenuName()));
				return;
			}
		}
		// Saves orderSplitData as it stands, with the grid's flags, shares and names.
		new SaveOrderSplitTask(getActivity()).execute();
	}

	/** Creates the split orders; the order split is cancelled and the dashboard opens. */
	public class SaveOrderSplitTask extends LocServiceCommonTask {
		ArrayList<String> listSplitOrdUIDs;

		public SaveOrderSplitTask(Activity actContext) {
			super(actContext, true);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// On any failure listSplitOrdUIDs stays null, so onPostExecute shows the error.
				listSplitOrdUIDs = new OrderMediator(appContext).saveOrderSplitData(orderSplitData);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "SaveOrderSplitTask");
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "SaveOrderSplitTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A closing activity gets no toast, dialog or navigation.
			if (actContext.isFinishing()) {
				return;
			}
			// An empty list is treated as a failure too.
			if (listSplitOrdUIDs != null && !listSplitOrdUIDs.isEmpty()) {
				AndroidToastUtil.showToast(actContext, actContext.getString(R.string.msgOrderSplitDone, listSplitOrdUIDs.size()));
				NavigationUtil.navigate2RealTimeActivity(actContext, true);
			} else {
				new POSAlertDialog().showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? actContext.getString(R.string.msgOrderSplitFailed) : errorMsg);
			}
		}
	}
}
