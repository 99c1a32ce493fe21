/*
 * Routes menu-category work: saving a category goes to the cloud through
 * RemoteMenuCategoryService, while sequence resets and group changes run on the device through
 * LocalMenuCategoryService. A new service is built from the inherited context for every call, and
 * the class holds no state.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;

import java.util.ArrayList;

public class MenuCategoryMediator extends CommonMediator {

    public MenuCategoryMediator(Context context) {
        super(context);
    }

    /**
     * The only remote call here and the only one that can throw ApplicationException.
     */
    public boolean createOrUpdateCategory_sync(MenuCategoryData data) throws ApplicationException {
        return new RemoteMenuCategoryService(context).createOrUpdateCategory_sync(data);
    }

    /**
     * Reorders the categories of one group; seqParam is forwarded uninterpreted.
     */
    public void resetSequences4Categories(int categoryGroup, ArrayList<MenuCategoryData> allCategoryList, String seqParam) {
        new LocalMenuCategoryService(context).resetSequences4Categories(categoryGroup, allCategoryList, seqParam);
    }

    /**
     * A local change only; nothing here sends it to the cloud.
     */
    public void updateCategoryGroupId(int catId, int catGroup) {
        new LocalMenuCategoryService(context).updateCategoryGroupId(catId, catGroup);
    }

    /**
     * Unlike resetSequences4Categories, this takes no group id and works over the whole list
     * passed in.
     */
    public void resetPrintSequences4Categories(ArrayList<MenuCategoryData> allCategoryList, String seqParam) {
        new LocalMenuCategoryService(context).resetPrintSequences4Categories(allCategoryList, seqParam);
    }
}
