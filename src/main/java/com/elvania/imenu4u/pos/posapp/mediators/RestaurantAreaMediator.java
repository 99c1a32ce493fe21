/*
 * Sends restaurant-area changes to the cloud: posting area data and deleting an area by its string
 * id. Both go through a new RemoteRestaurantAreaService and let ApplicationException propagate.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteRestaurantAreaService;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantAreaData;

public class RestaurantAreaMediator extends CommonMediator {

    public RestaurantAreaMediator(Context context) {
        super(context);
    }

    /**
     * Returns nothing, so success shows only as the absence of an exception.
     */
    public void postRestAreas2Cloud_sync(RestaurantAreaData restaurantAreaData) throws ApplicationException {
        new RemoteRestaurantAreaService(context).postRestAreas2Cloud_sync(restaurantAreaData);
    }

    public boolean deleteArea_sync(String areaId) throws ApplicationException {
        return new RemoteRestaurantAreaService(context).deleteArea_sync(areaId);
    }

}
