package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.assertAmount;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.click;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.rowWithText;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.posapp.ui.menuscreen_1.MenuCheckOutActivity_1;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.stub.cloud.CloudStubServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Taking an order on the menu screen of a phone or tablet: menus by category group and category,
 * and an item added from its own screen with a price, quantity, option and special instruction.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuCheckoutTest {

	private static final int TABLE = 221;

	private Context context;
	private CloudStubServer cloud;

	@Before
	public void startCloud() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
	}

	@After
	public void stopCloud() {
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	@Test
	public void theMenusAreBrowsedByGroupAndCategory() throws Exception {
		OrderTakingTestSupport.startOrder(context, "D", TABLE, 2);
		SignInTestSupport.clearStartedActivities();
		NavigationUtil.navigateToMenuListActivity(context, "N");
		Intent intent = SignInTestSupport.nextStartedActivity();
		assertEquals(MenuCheckOutActivity_1.class.getName(), intent.getComponent().getClassName());
		MenuCheckOutActivity_1 activity = Robolectric.buildActivity(MenuCheckOutActivity_1.class, intent).setup().get();

		RecyclerView groups = activity.findViewById(R.id.rvCategoryGroup);
		RecyclerView categories = activity.findViewById(R.id.rvCategories);
		RecyclerView menus = activity.findViewById(R.id.rvMenuList);
		// The first group is picked for the user: its categories, and the menus of the first.
		SignInTestSupport.waitFor("the Food categories", () -> rowWithText(categories, "Mains") != null);
		assertNotNull(rowWithText(groups, "Food"));
		assertNotNull(rowWithText(groups, "Drinks"));
		assertNotNull(rowWithText(categories, "Starters"));
		SignInTestSupport.waitFor("the Starters", () -> rowWithText(menus, "Calamari") != null);
		assertNull(rowWithText(menus, "Fish and Chips"));

		rowWithText(categories, "Mains").performClick();
		SignInTestSupport.waitFor("the Mains", () -> rowWithText(menus, "Fish and Chips") != null);
		assertNotNull(rowWithText(menus, "Grilled Salmon"));
		assertNull(rowWithText(menus, "Calamari"));

		rowWithText(groups, "Drinks").performClick();
		SignInTestSupport.waitFor("the Drinks category", () -> rowWithText(categories, "Drinks") != null);
		assertNull(rowWithText(categories, "Mains"));
	}

	@Test
	public void anItemIsAddedWithPriceQuantityOptionAndInstruction() throws Exception {
		OrderData order = OrderTakingTestSupport.startOrder(context, "D", TABLE, 2);
		SignInTestSupport.clearStartedActivities();
		NavigationUtil.navigateToAdd2Order(context, OrderTakingTestSupport.LATTE, 103, "N", "", false, null);
		Add2OrderActivity activity = Robolectric.buildActivity(Add2OrderActivity.class, SignInTestSupport.nextStartedActivity()).setup().get();
		View screen = activity.findViewById(android.R.id.content);

		click(screen, R.id.radioBtnPriceLbl2);
		click(screen, R.id.increaseQty);
		RecyclerView questions = activity.findViewById(R.id.rvOptionQue);
		View milk = rowWithText(questions, "Milk");
		RecyclerView answers = milk.findViewById(R.id.rvOptionAns);
		View oat = rowWithText(answers, "Oat");
		CheckBox firstDish = (CheckBox) ((ViewGroup) oat.findViewById(R.id.layoutDishSelections)).getChildAt(0);
		firstDish.performClick();
		OrderTakingTestSupport.idle();

		click(screen, R.id.btnAddSpecialInstructions);
		Dialog instructions = OrderTakingTestSupport.shownDialog();
		ListView list = instructions.findViewById(R.id.listviewNotoOptions);
		list.setItemChecked(1, true);
		click(instructions.findViewById(android.R.id.content), R.id.btnDoneNotoOption);
		assertEquals("Gluten free", ((android.widget.TextView) screen.findViewById(R.id.editTextPrice1OrderNote)).getText().toString());
		assertNotNull(viewWithText(screen.findViewById(R.id.tvTotalPrice), "Total: "));

		click(screen, R.id.btnAddToOrder);
		SignInTestSupport.waitFor("the item added", activity::isFinishing);

		ArrayList<OrderDetailData> lines = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(order.getOrdUID());
		assertEquals(1, lines.size());
		OrderDetailData line = lines.get(0);
		assertEquals(2, (int) line.getMenuQuantity());
		assertAmount("price", 4.5, line.getPrice());
		assertEquals("Large", line.getPriceLabel());
		assertEquals("Gluten free", line.getOrderNotes());
		ArrayList<OrderDetailOptionData> options = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(line.getOrdDetailUID(), false, "N");
		assertEquals(1, options.size());
		assertEquals("Oat", options.get(0).getMenuOption());

		// Two large lattes at 4.50 with oat milk at 0.60 each, and 8.25% tax on them.
		OrderData stored = OrderTakingTestSupport.order(context, order.getOrdUID());
		assertAmount("item total", 10.2, stored.getTotalAmount());
		assertAmount("tax", 10.2 * OrderTakingTestSupport.TAX_PERCENT / 100, stored.getTaxAmount());
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s1055", order.getOrdUID());
		JSONObject sentLine = new JSONObject(message.getString("add2OrderResponse")).getJSONObject("orderDetailData");
		assertEquals(line.getOrdDetailUID(), sentLine.getString("ordDetailUID"));
		assertEquals(2, sentLine.getInt("menuQuantity"));
		assertAmount("sent price", 4.5, sentLine.getDouble("price"));
	}
}
