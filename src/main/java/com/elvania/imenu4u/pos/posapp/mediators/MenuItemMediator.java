/*
 * Sends menu-item changes either to the cloud through RemoteMenuItemService, for a full item sync
 * or an expiry update, or to the device through LocalMenuItemService, for sequence resets,
 * category moves and a setup-in-progress flag. Remote calls may throw ApplicationException, while
 * local ones declare none. A fresh service object is created on the inherited context for each
 * call.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;
import android.os.Bundle;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteMenuItemService;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;

import java.util.ArrayList;

public class MenuItemMediator extends CommonMediator {

    private static final String CLASS_ID = "MenuItemMediator: ";

    public MenuItemMediator(Context context) {
        super(context);
    }

    /**
     * The item goes together with two separate option lists, added and removed, in one call; the
     * boolean result is the service's answer.
     */
    public boolean syncMenuChanges2Cloud(MenuItemData data, ArrayList<MenuItemOptionData> listAddedOptions, ArrayList<MenuItemOptionData> listRemovedOptions) throws ApplicationException {
        return new RemoteMenuItemService(context).syncMenuChanges2Cloud(data, listAddedOptions, listRemovedOptions);
    }

    /**
     * The expiry is a long, the modification time is a string and the Bundle carries any further
     * values, all forwarded untouched.
     */
    public boolean updateMenuExpiryDateToCloud(int menuId, long expiryDate, String itemModifiedTime4Cloud, Bundle inputData) throws ApplicationException {
        return new RemoteMenuItemService(context).updateMenuExpiryDateToCloud(menuId, expiryDate, itemModifiedTime4Cloud, inputData);
    }

    /**
     * seqIndex is passed through as a string, alongside both the full item list and the selected
     * items.
     */
    public void resetSequences4AllMenus(int categoryId, ArrayList<MenuItemData> menuItemDataList, ArrayList<MenuItemData> selectedMenuItems, String seqIndex) {
        new LocalMenuItemService(context).resetSequences4AllMenus(categoryId, menuItemDataList, selectedMenuItems, seqIndex);
    }

    /**
     * Moves items from one category id to another on the device only.
     */
    public void updateCategoryId(int currentCategoryId, int newCategoryId) {
        new LocalMenuItemService(context).updateCategoryId(currentCategoryId, newCategoryId);
    }

    /**
     * Sets a device-local flag; no cloud call is made.
     */
    public void setMenuSetupInProgressStatus(boolean isItemsMoving) {
        new LocalMenuItemService(context).setMenuSetupInProgressStatus(isItemsMoving);
    }

}
