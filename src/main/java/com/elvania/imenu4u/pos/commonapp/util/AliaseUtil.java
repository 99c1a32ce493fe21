/*
 * Returns display aliases for data ids, either the waiter-app alias or the kitchen-receipt alias.
 * The "MO" alias map is loaded once from LocalAliasService into a static cache. When no alias
 * exists or the alias is blank, the id itself is returned.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAliasService;
import com.elvania.imenu4u.pos.commonapp.vo.AliasData;

import java.util.Map;

public class AliaseUtil {

    /**
     * Shared by every call; null means not loaded yet.
     */
    private static Map<String, AliasData> aliasDataMap = null;

    /**
     * If the entry is missing or its waiter alias is blank, the original dataId comes back
     * unchanged.
     */
    public static String getWaiterAppAlias(Context context, String dataId){
        AliasData aliasData = getAliasData(context, dataId);
        String alias = null;
        if(aliasData!=null){
            alias = aliasData.getWaiterAppAlias();
        }
        if(!AppUtil.isBlank(alias)){
            return alias;
        }
        return dataId;
    }

    public static String getKitchenReceiptAlias(Context context, String dataId){
        AliasData aliasData = getAliasData(context, dataId);
        String alias = null;
        if(aliasData!=null){
            alias = aliasData.getKitchenAlias();
        }
        if(!AppUtil.isBlank(alias)){
            return alias;
        }
        return dataId;
    }

    /**
     * Any failure is logged and yields null, so callers fall back to the id. If the service
     * returns a null map, the cache stays null and the load is tried again on the next call.
     */
    private static AliasData getAliasData(Context context, String dataId) {
        AliasData aliasData = null;
        try {
            if(aliasDataMap==null){
                LocalAliasService localAliasService = new LocalAliasService(context);
                aliasDataMap = localAliasService.getAliasMap("MO");
            }
            if(aliasDataMap!=null) {
                aliasData = aliasDataMap.get(dataId);
            }
        }catch(Throwable e){
            AppLoggingUtility.logError(context, e, "getAliasData "+dataId);
        }
        return aliasData;
    }

    /**
     * Clears the cache so the next lookup reloads the map from the database.
     */
    public static void resetAliases(){
        aliasDataMap = null;
    }
}
