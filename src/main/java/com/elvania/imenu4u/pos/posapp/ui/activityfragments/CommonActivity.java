/*
 * Base Activity that exposes itself as a Context field and holds a static list of deployment
 * records, shared by every instance in the process.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elvania.imenu4u.pos.commonapp.vo.RestaurantDeploymentData;

import java.util.ArrayList;

public class CommonActivity extends Activity {

    protected Context context = this;
    protected static ArrayList<RestaurantDeploymentData> restDeploymentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
