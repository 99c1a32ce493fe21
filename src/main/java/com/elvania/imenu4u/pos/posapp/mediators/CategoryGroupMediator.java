/*
 * Routes category group delete and create-or-update to RemoteCategoryGroupService, and sequence
 * resets to LocalCategoryGroupService. The first two go to the remote side, while resets are
 * handled locally. Each call makes a new service from the application context.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCategoryGroupService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteCategoryGroupService;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;

import java.util.ArrayList;

public class CategoryGroupMediator extends CommonMediator {

    public CategoryGroupMediator(Context context) {
        super(context);
    }

    public boolean deleteCategoryGroup_sync(CategoryGroupData aliasData) throws ApplicationException {
        RemoteCategoryGroupService remoteService =  new RemoteCategoryGroupService(context);
        return remoteService.deleteCategoryGroup_sync( aliasData);
    }

    public boolean createOrUpdateCategoryGroup_sync(CategoryGroupData catGroup) throws ApplicationException {
        RemoteCategoryGroupService remoteService =  new RemoteCategoryGroupService(context);
        return remoteService.createOrUpdateCategoryGroup_sync( catGroup);
    }

    /**
     * Unlike the two methods above, this declares no ApplicationException, and the given list goes
     * straight to the local service unchanged.
     */
    public void resetSequences4CategoryGroups(ArrayList<CategoryGroupData> listToReset) {
        LocalCategoryGroupService localCategoryGroupService =  new LocalCategoryGroupService(context);
        localCategoryGroupService.resetSequences4CategoryGroups(listToReset);
    }
}
