/*
 * Base activity for the setup-wizard screens. It inflates the layout named by layoutId, shows one
 * fragment at a time in a container and keeps that fragment in currentFragment. On phones each
 * swap is pushed on the back stack, so Back and the home button step back through the screens. On
 * 18-inch tablets swaps are committed without the back stack, so closing a form reloads the saved
 * option fragment instead. A configuration change detaches and reattaches the current fragment, or
 * defers that until fragments resume if the activity is paused.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.vo.WizardItem;

import java.util.ArrayList;

public class CommonActivity4SetupWizard extends CommonActionBarActivity
  implements CommonSetupWizardListFragment.SetupWizardOptionSelectedListener
{
  String title;
  protected Fragment currentFragment;
  boolean isResumeFragment;
  ArrayList<WizardItem> wizardItemList;
  /**
   * Read once in onCreate, so a subclass must assign a different layout before onCreate runs.
   */
  int layoutId = R.layout.activity_common_setupwizard;
  boolean reloadFragment = false;
  /**
   * The option fragment that was showing when a form opened; closeRightDrawer loads it again on
   * tablets.
   */
  private Fragment fragmentBeforeForm;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(this.layoutId);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
    case android.R.id.home:
      // A non-empty back stack means a phone-layout swap can be undone; otherwise the wizard is
      // left for the real-time screen, and the event is consumed either way.
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getSupportFragmentManager().popBackStack();
        return true;
      }
      NavigationUtil.navigate2RealTimeActivity(this);

      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void setToolbarTitle(int titleResId)
  {
    TextView titleView = (TextView)findViewById(R.id.toolbar_title);
    if (titleView != null) {
      // Style 0 is Typeface.NORMAL; if the layout has no toolbar_title view, the base class shows
      // the title with its logo instead.
      titleView.setTypeface(ResourcesCompat.getFont(this.appContext, R.font.poppins_regular), 0);
      titleView.setText(titleResId);
    } else {
      super.setToolbarTitleWithLogo(getString(titleResId), false);
    }
  }

  public void setToolbarTitle(String titleText) {
    TextView titleView = (TextView)findViewById(R.id.toolbar_title);
    if (titleView != null) {
      titleView.setTypeface(ResourcesCompat.getFont(this.appContext, R.font.poppins_regular), 0);
      titleView.setText(titleText);
    } else {
      super.setToolbarTitleWithLogo(titleText, false);
    }
  }

  public void setToolbarTitle4TabPhoneFromFragment(String titleText)
  {
    // On 18-inch tablets a fragment's title is ignored, so the activity's own title stays in the
    // toolbar.
    if (!AndroidAppUtil.is18InchTablet(this))
      setToolbarTitle(titleText);
  }

  protected void onResume()
  {
    super.onResume();
  }

  public void loadFragment(Fragment fragment, int containerId) {
    if (fragment != null) {
      FragmentTransaction transaction = null;
      // The first load adds to the empty container; later loads replace whatever is shown there.
      if (this.currentFragment != null)
        transaction = getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
      else {
        transaction = getSupportFragmentManager().beginTransaction().add(containerId, fragment);
      }

      // Only non-tablet swaps go on the back stack; onOptionsItemSelected and closeRightDrawer pop
      // these entries.
      if (!AndroidAppUtil.is18InchTablet(this))
        transaction.addToBackStack(null).commit();
      else transaction.commit();

      this.currentFragment = fragment;
    }
  }

  protected void onPause()
  {
    // Cleared here and set again in onResumeFragments, so onConfigurationChanged knows whether a
    // fragment transaction can be committed now.
    this.isResumeFragment = false;
    super.onPause();
  }

  protected void onResumeFragments()
  {
    super.onResumeFragments();
    this.isResumeFragment = true;
    // Runs a reload that onConfigurationChanged deferred while the activity was paused.
    if (this.reloadFragment) {
      reloadFragment();
      this.reloadFragment = false;
    }
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (this.isResumeFragment) {
      reloadFragment();
      this.reloadFragment = false;
    } else {
      this.reloadFragment = true;
    }
  }

  private void reloadFragment() {
    if (this.currentFragment != null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      // Detaching and attaching in one transaction rebuilds the fragment's view with resources for
      // the new configuration, while the same fragment instance is kept.
      transaction.detach(this.currentFragment);
      transaction.attach(this.currentFragment);
      transaction.commit();
    }
  }

  /**
   * Empty by default; subclasses override it to react to an option chosen in the list fragment.
   */
  public void onWizardOptionSelected(int position)
  {
  }

  /**
   * Shows a form (an edit form, the alias form, the screen saver image) over the current option;
   * screens with a right-hand drawer show it there instead.
   */
  public void openRightDrawerWithFragment(Fragment fragmentToAdd)
  {
    // Saved before loadFragment overwrites currentFragment with the form.
    this.fragmentBeforeForm = this.currentFragment;
    loadFragment(fragmentToAdd, R.id.layoutWizardFragContainer);
  }

  /** Closes a form opened by openRightDrawerWithFragment, back to the option it was opened from. */
  public void closeRightDrawer(Fragment fragmentToRemove)
  {
    // Tablet transactions are not on the back stack, so the option fragment is loaded again.
    if (AndroidAppUtil.is18InchTablet(this)) {
      if (this.fragmentBeforeForm != null)
        loadFragment(this.fragmentBeforeForm, R.id.layoutWizardFragContainer);
      return;
    }
    getSupportFragmentManager().popBackStack();
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.setupwizard_menu, menu);
    return true;
  }

  public void onBackPressed()
  {
    // A visible WebViewFragment decides first, whether it is the current fragment or that
    // fragment's first child; the normal back action runs only if its onBackPressed returns true.
    if ((this.currentFragment != null) && (this.currentFragment.isVisible()))
      if ((this.currentFragment instanceof WebViewFragment)) {
        if (((WebViewFragment)this.currentFragment).onBackPressed())
          super.onBackPressed();
      } else {
        // Only the first child is checked; an empty child list gives null, and Back then goes to
        // the default handling.
        Fragment childFragment = this.currentFragment.getChildFragmentManager().getFragments().size() > 0 ? (Fragment)this.currentFragment.getChildFragmentManager().getFragments().get(0) : null;
        if ((childFragment != null) && (childFragment.isVisible()) && ((childFragment instanceof WebViewFragment)))
        {
          if (((WebViewFragment)childFragment).onBackPressed())
            super.onBackPressed(); 
        }
        else
          super.onBackPressed(); 
      }
    else {
      super.onBackPressed();
    }
  }
}
