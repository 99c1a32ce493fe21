/*
 * Drives the order-taking screens with Robolectric against the cloud server and the app's local
 * database. Each test starts a dine-in order at a fixed table, clears the recorded launches, asks
 * NavigationUtil to open a screen, and builds that activity from the Intent it started. The
 * browsing test checks which menus appear in the category-group list and the menu pager. The item
 * tests pick answers, change the size or quantity, apply a discount and add the item. They then
 * read the stored order line, its options, the order's totals and the queued s1055 sync message.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.assertAmount;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.click;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.rowWithText;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.posapp.ui.menuscreen_2.MenuCheckoutActivity_2;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import standin.cloud.CloudStubServer;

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
 * and an item added from its own screen with a quantity, options and a special instruction.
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
		// Launches are cleared after the order starts, so nextStartedActivity returns the menu
		// screen opened by navigateToMenuListActivity and not anything started earlier.
		SignInTestSupport.clearStartedActivities();
		NavigationUtil.navigateToMenuListActivity(context, "N");
		Intent intent = SignInTestSupport.nextStartedActivity();
		assertEquals(MenuCheckoutActivity_2.class.getName(), intent.getComponent().getClassName());
		// Building the activity from the captured Intent gives it the same extras the navigation
		// helper put in.
		MenuCheckoutActivity_2 activity = Robolectric.buildActivity(MenuCheckoutActivity_2.class, intent).setup().get();
		OrderTakingTestSupport.idle();

		// The first page lists the categories under their groups.
		RecyclerView groups = activity.findViewById(R.id.rvCategoryGroups);
		View food = rowWithText(groups, "Food");
		assertNotNull(food);
		// Each group row carries its own category list, so Mains must show inside the Food row and
		// must not show inside Drinks.
		assertNotNull(viewWithText(food, "Starters"));
		assertNotNull(viewWithText(food, "Mains"));
		View drinks = rowWithText(groups, "Drinks");
		assertNotNull(viewWithText(drinks, "Drinks"));
		assertNull(viewWithText(drinks, "Mains"));

		// A category opens its menus on the second page.
		viewWithText(food, "Mains").performClick();
		RecyclerView menus = activity.findViewById(R.id.rvMenuList);
		// Waiting for a known dish avoids asserting on a list that is still being filled; the
		// pager at index 1 then confirms that the second page is shown.
		SignInTestSupport.waitFor("the Mains", () -> rowWithText(menus, "Fish and Chips") != null);
		assertNotNull(rowWithText(menus, "Grilled Salmon"));
		assertNull(rowWithText(menus, "Calamari"));
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.verticalViewPager)).getCurrentItem());

		// Drinks is both a group name and a category name, so the click goes through the group
		// row's category list to reach the category and not the group header.
		viewWithText(rowWithText(groups, "Drinks").findViewById(R.id.rvMenuCategoryList), "Drinks").performClick();
		SignInTestSupport.waitFor("the Drinks", () -> rowWithText(menus, "Latte") != null);
		assertNull(rowWithText(menus, "Fish and Chips"));
	}

	/** Checks the first dish box of an answer of an option question on the item screen. */
	private static void pickAnswer(RecyclerView questions, String question, String answer) {
		// Each answer row holds a layout of dish check boxes; the first box is clicked and
		// verified as checked, then the looper is idled so the screen has reacted before the next
		// step.
		View row = rowWithText(questions, question);
		RecyclerView answers = row.findViewById(R.id.rvOptionAns);
		View answerRow = rowWithText(answers, answer);
		CheckBox firstDish = (CheckBox) ((ViewGroup) answerRow.findViewById(R.id.layoutDishSelections)).getChildAt(0);
		firstDish.performClick();
		assertTrue(answer + " is checked", firstDish.isChecked());
		OrderTakingTestSupport.idle();
	}

	@Test
	public void theLattesMilkIsAskedForWithItsFirstSize() throws Exception {
		OrderTakingTestSupport.startOrder(context, "D", TABLE, 2);
		SignInTestSupport.clearStartedActivities();
		NavigationUtil.navigateToAdd2Order(context, OrderTakingTestSupport.LATTE, 103, "N", "", false, null);
		// The Intent that navigateToAdd2Order recorded is taken from the launches to build
		// Add2OrderActivity.
		Add2OrderActivity activity = Robolectric.buildActivity(Add2OrderActivity.class, SignInTestSupport.nextStartedActivity()).setup().get();

		// The screen opens on the Small latte (3.50), whose options are the Milk question.
		pickAnswer(activity.findViewById(R.id.rvOptionQue), "Milk", "Oat");
		String currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		// Against the Small price of 3.50, a total of 4.10 means the Oat answer adds 0.60.
		assertEquals("Total: " + currency + "4.10", ((TextView) activity.findViewById(R.id.tvTotalPrice)).getText().toString());
	}

	@Test
	public void aPercentDiscountFollowsTheLattesSizeIntoTheOrder() throws Exception {
		OrderData order = OrderTakingTestSupport.startOrder(context, "D", TABLE, 2);
		SignInTestSupport.clearStartedActivities();
		NavigationUtil.navigateToAdd2Order(context, OrderTakingTestSupport.LATTE, 103, "N", "", false, null);
		Add2OrderActivity activity = Robolectric.buildActivity(Add2OrderActivity.class, SignInTestSupport.nextStartedActivity()).setup().get();
		View screen = activity.findViewById(android.R.id.content);

		// 10% off the Small latte (3.50), as the discount dialog hands it to the item screen.
		Add2OrderNewFragment item = (Add2OrderNewFragment) activity.getSupportFragmentManager().findFragmentByTag("Add2OrderNewFragment");
		// The amount 0.35 passed here equals 10% of 3.50.
		item.onDiscountApplied(0.35f, "", 10, "P");
		// Then the Large one (4.50): 10% of it is 0.45.
		click(screen, R.id.radioBtnPriceLbl2);
		String currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		// After the size changes, the discount must be worked out again from the 10%: 4.50 - 0.45
		// = 4.05, not 4.50 - 0.35 = 4.15. Only the first line of the total text is compared.
		assertEquals("Total: " + currency + "4.05", ((TextView) screen.findViewById(R.id.tvTotalPrice)).getText().toString().split("\n")[0]);

		click(screen, R.id.btnAddToOrder);
		// The activity finishing is the signal that the line has been added, so the database is
		// read only after it.
		SignInTestSupport.waitFor("the item added", activity::isFinishing);
		ArrayList<OrderDetailData> lines = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(order.getOrdUID());
		assertEquals(1, lines.size());
		// The stored price is the discounted unit price, 4.05.
		assertAmount("price", 4.05, lines.get(0).getPrice());
	}

	@Test
	public void anItemIsAddedWithQuantityOptionsAndInstruction() throws Exception {
		OrderData order = OrderTakingTestSupport.startOrder(context, "D", TABLE, 2);
		SignInTestSupport.clearStartedActivities();
		NavigationUtil.navigateToAdd2Order(context, OrderTakingTestSupport.RIBEYE, 102, "N", "", false, null);
		Add2OrderActivity activity = Robolectric.buildActivity(Add2OrderActivity.class, SignInTestSupport.nextStartedActivity()).setup().get();
		View screen = activity.findViewById(android.R.id.content);

		// One click on increaseQty; the stored line is later expected to hold quantity 2.
		click(screen, R.id.increaseQty);
		RecyclerView questions = activity.findViewById(R.id.rvOptionQue);
		pickAnswer(questions, "Cooked", "Medium");
		pickAnswer(questions, "Sides", "Mash");

		click(screen, R.id.btnAddSpecialInstructions);
		Dialog instructions = OrderTakingTestSupport.shownDialog();
		ListView list = instructions.findViewById(R.id.listviewNotoOptions);
		// Position 1 of the note options is checked, and Done must copy that note into the item
		// screen's note field.
		list.setItemChecked(1, true);
		click(instructions.findViewById(android.R.id.content), R.id.btnDoneNotoOption);
		assertEquals("Gluten free", ((TextView) screen.findViewById(R.id.editTextPrice1OrderNote)).getText().toString());
		// Two steaks at 24.00, and mash at 1.50 for each.
		String currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		// 2 × 24.00 + 2 × 1.50 = 51.00, so the Medium answer adds nothing to the total.
		assertEquals("Total: " + currency + "51.00", ((TextView) screen.findViewById(R.id.tvTotalPrice)).getText().toString());

		click(screen, R.id.btnAddToOrder);
		SignInTestSupport.waitFor("the item added", activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		ArrayList<OrderDetailData> lines = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList(order.getOrdUID());
		assertEquals(1, lines.size());
		OrderDetailData line = lines.get(0);
		// The line keeps the unit price of 24, not the 51 total, and its options must be exactly
		// the two answers that were picked.
		assertEquals(2, (int) line.getMenuQuantity());
		assertAmount("price", 24, line.getPrice());
		assertEquals("Gluten free", line.getOrderNotes());
		ArrayList<String> answers = new ArrayList<>();
		for (OrderDetailOptionData option : DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(line.getOrdDetailUID(), false, "N")) {
			answers.add(option.getMenuOption());
		}
		assertTrue(answers.toString(), answers.contains("Medium") && answers.contains("Mash") && answers.size() == 2);

		OrderData stored = OrderTakingTestSupport.order(context, order.getOrdUID());
		assertAmount("item total", 51, stored.getTotalAmount());
		// Tax is expected as TAX_PERCENT of the 51 item total: 51 × TAX_PERCENT / 100.
		assertAmount("tax", 51 * OrderTakingTestSupport.TAX_PERCENT / 100, stored.getTaxAmount());
		// The queued s1055 message holds add2OrderResponse as a JSON string, so it is parsed again
		// to reach orderDetailData, which must carry the same line id, quantity and unit price as
		// the database row.
		JSONObject message = OrderTakingTestSupport.syncMessage(context, "s1055", order.getOrdUID());
		JSONObject sentLine = new JSONObject(message.getString("add2OrderResponse")).getJSONObject("orderDetailData");
		assertEquals(line.getOrdDetailUID(), sentLine.getString("ordDetailUID"));
		assertEquals(2, sentLine.getInt("menuQuantity"));
		assertAmount("sent price", 24, sentLine.getDouble("price"));
	}
}
