/*
 * Passes menu item option queries straight to MenuItemOptionDBHandler obtained from
 * DatabaseManager, with no caching or filtering in between. The two list methods differ only in
 * which handler query they call: one returns every option, the other the set used when copying
 * options. Per-menu lookups take a menu id, plus an order type for the option list.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;

import java.util.ArrayList;

public class LocalMenuItemOptionService extends CommonLocalService
{
	public LocalMenuItemOptionService(Context context) {
		super(context);
	}
	
	public ArrayList<MenuItemOptionData> getAllMenuOptions(){
		ArrayList<MenuItemOptionData> menuOptions;
		menuOptions = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getAllMenuOptions();
		return menuOptions;
	}

	public ArrayList<MenuItemOptionData> getAllMenuOptions4CopyOption(){
		ArrayList<MenuItemOptionData> menuOptions;
		menuOptions = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getAllMenuOptions4CopyOption();
		return menuOptions;
	}

	/**
	 * The orderType argument goes to the handler unchanged, so any filtering of options by order
	 * type happens in the query.
	 */
	public ArrayList<MenuItemOptionData> getMenuItemOptionList_app(int menuId, String orderType){
		ArrayList<MenuItemOptionData> optionList;
		optionList = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getMenuItemOptionList(menuId, orderType);
		return optionList;
	}
	
	public boolean isMenuOptionsAvailable(int menuId) {
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().isMenuOptionsAvailable(menuId);
	}

	/**
	 * This returns the handler's highest app-side option id for the given menu.
	 */
	public int getMaxAppOptionId(int menuId) {
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getMaxAppOptionId(menuId);
	}
}
