/*
 * Lets the user choose an app to patch, either from one of two list tabs or from an apk file
 * picked through the system document picker, and hands the choice to XpatchChoiceDialogFragment as
 * PatchOptions. The tabs and this fragment share a selection through the activity-scoped
 * AppPickViewModel: the selected app enables the apply button, and pressing it opens the dialog
 * for that app. The picker path runs from the floating button's GET_CONTENT request, to
 * onActivityResult handing the uri to PickiT, to PickiTonCompleteListener receiving a file path,
 * to parseApkFile building an AppInfo for the same dialog. A tab strip from the activity's window,
 * not from this layout, is tied to the pager and shown or hidden as this fragment resumes and
 * pauses.
 */
package com.selmetix.cotter.ui.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.selmetix.cotter.R;
import com.selmetix.cotter.model.AppInfo;
import com.selmetix.cotter.model.PatchOptions;
import com.selmetix.cotter.modules.AppInfoParser;
import com.selmetix.cotter.ui.MainActivity;
import com.selmetix.cotter.util.LogUtils;
import com.selmetix.cotter.viewmodel.AppPickViewModel;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the two app-list tabs (installed apps and apk files on storage) and a floating button that
 * opens the system file picker for an apk. It also receives the file picker's callbacks as the
 * PickiTCallbacks listener.
 */
public final class AppPickingOuterFragment extends BaseFragment implements PickiTCallbacks, MainActivity.PickingCallback {
   /**
    * Has no members besides its constructors; it is a static holder only.
    */
   public static final AppPickingOuterFragment.Companion Companion = new AppPickingOuterFragment.Companion((DefaultConstructorMarker)null);
   /**
    * Log tag used by every debug line this fragment writes.
    */
   private final String TAG;
   /**
    * Maps view ids to views found under the current root view; filled lazily by
    * _$_findCachedViewById and emptied in onDestroyView, so views of an old layout are not handed
    * out again.
    */
   private HashMap _$_findViewCache;
   /**
    * Turns picker uris into file paths and reports back through the PickiTCallbacks methods;
    * created in onActivityCreated.
    */
   private PickiT mPickiT;
   /**
    * Set in onAttach; the apply button handler reads it through the accessor below, which throws
    * if it is still unset.
    */
   private AppPickViewModel dataSharingViewModel;

   /**
    * Gives the anonymous listeners access to the private field; throws an uninitialized-property
    * error instead of returning null if onAttach has not run.
    */
   public static final AppPickViewModel access$getDataSharingViewModel$p(AppPickingOuterFragment var0) {
      AppPickViewModel var1 = var0.dataSharingViewModel;
      if (var1 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dataSharingViewModel");
      }

      return var1;
   }

   /**
    * Lets the apply button's listener reach the private showApkInfo.
    */
   public static final void access$showApkInfoFor(AppPickingOuterFragment var0, AppInfo var1) {
      var0.showApkInfo(var1);
   }

   public AppPickingOuterFragment() {
      this.TAG = "AppPickingOuterFragment";
   }

   /**
    * Turns a picked file path into an AppInfo and opens the patch dialog for it; if the archive
    * cannot be read or no AppInfo comes back, it returns without showing anything.
    */
   private final void parseApkFile(String var1) {
      LogUtils.instance.logDebug(this.TAG, "Pick file from file manager result, filePath -> " + var1);
      PackageInfo var2 = (PackageInfo)null;

      try {
         Context var3 = this.requireContext();
         Intrinsics.checkNotNullExpressionValue(var3, "requireContext()");
         // Flag 128 is PackageManager.GET_META_DATA, so manifest meta-data is included; the call
         // yields null for a file that is not a parsable package.
         var2 = var3.getPackageManager().getPackageArchiveInfo(var1, 128);
         ApplicationInfo var4;
         // Archive info carries no install paths, so both source paths are pointed at the picked
         // file for any later code that reads them from the application info.
         if (var2 != null) {
            var4 = var2.applicationInfo;
            if (var4 != null) {
               var4.sourceDir = var1;
            }
         }

         if (var2 != null) {
            var4 = var2.applicationInfo;
            if (var4 != null) {
               var4.publicSourceDir = var1;
            }
         }
      } catch (Exception var5) {
         // The failure is only logged; if it happened before the archive was read, var2 stays null
         // and the block below is skipped.
         LogUtils.instance.logDebug(this.TAG, " getPackageArchiveInfo failed, ", var5);
         var5.printStackTrace();
      }

      if (var2 != null) {
         AppInfoParser var6 = AppInfoParser.INSTANCE;
         Context var7 = this.requireContext();
         Intrinsics.checkNotNullExpressionValue(var7, "requireContext()");
         // The single package is wrapped in a one-entry list and only the first result is used, so
         // a list of one info yields showApkInfo(info), while an empty result shows nothing.
         List var8 = var6.buildAppInfos(var7, kotlin.collections.CollectionsKt.listOf(new PackageInfo[]{var2}), false);
         if (!((Collection)var8).isEmpty()) {
            this.showApkInfo((AppInfo)((List)var8).get(0));
         }
      }

   }

   /**
    * Shows the dialog through the child fragment manager, so it belongs to this fragment rather
    * than to the activity.
    */
   private final void showApkInfo(AppInfo var1) {
      XpatchChoiceDialogFragment.Companion var2 = XpatchChoiceDialogFragment.Companion;
      FragmentManager var3 = this.getChildFragmentManager();
      Intrinsics.checkNotNullExpressionValue(var3, "childFragmentManager");
      var2.show(var3, new PatchOptions(var1));
   }

   @Override
   public View _$_findCachedViewById(int var1) {
      // A miss searches the current root view and stores what it finds; with no view yet it
      // returns null and caches nothing.
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View var2 = (View)this._$_findViewCache.get(var1);
      if (var2 == null) {
         View var3 = this.getView();
         if (var3 == null) {
            return null;
         }

         var2 = var3.findViewById(var1);
         this._$_findViewCache.put(var1, var2);
      }

      return var2;
   }

   @Override
   public View onCreateView(LayoutInflater var1, ViewGroup var2, Bundle var3) {
      Intrinsics.checkNotNullParameter(var1, "inflater");
      // attachToRoot is false because the fragment system adds the returned view to the container
      // itself.
      return var1.inflate(R.layout.app_picking_outer_layout, var2, false);
   }

   @Override
   public void PickiTonUriReturned() {
      LogUtils.instance.logDebug(this.TAG, " PickiTonUriReturned ");
   }

   @Override
   public void PickiTonProgressUpdate(int var1) {
      LogUtils.instance.logDebug(this.TAG, " PickiTonProgressUpdate progress = " + var1);
   }

   @Override
   public void onActivityResult(int var1, int var2, Intent var3) {
      // 10000 is the request code of the apk file picker opened by jumpToFilePicker
      if (10000 == var1 && var2 == Activity.RESULT_OK && var3 != null) {
         PickiT var4 = this.mPickiT;
         if (var4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPickiT");
         }

         // mPickiT is created in onActivityCreated(), so this assumes the view was set up before any picker result
         // comes back.
         var4.getPath(var3.getData(), Build.VERSION.SDK_INT);
      }

      // Other request codes, cancelled picks and results without data reach the default handling
      // unchanged.
      super.onActivityResult(var1, var2, var3);
   }

   @Override
   public void onAttach(Context var1) {
      Intrinsics.checkNotNullParameter(var1, "context");
      super.onAttach(var1);
      AppPickViewModel.Companion var2 = AppPickViewModel.Companion;
      FragmentActivity var3 = this.requireActivity();
      Intrinsics.checkNotNullExpressionValue(var3, "requireActivity()");
      // The view model is obtained for the activity, not this fragment, so any fragment of that
      // activity that obtains it the same way shares the selection.
      final AppPickViewModel var4 = var2.obtain(var3);
      // Enables the apply button only while an app is selected; a null selection disables it.
      var4.getSelectedApp().observe((LifecycleOwner)this, (Observer)(new Observer<AppInfo>() {
         @Override
         public final void onChanged(AppInfo var1) {
            Button var2 = (Button)AppPickingOuterFragment.this._$_findCachedViewById(R.id.applyBtn);
            Intrinsics.checkNotNullExpressionValue(var2, "applyBtn");
            boolean var3;
            if (var1 != null) {
               var3 = true;
            } else {
               var3 = false;
            }

            var2.setEnabled(var3);
         }
      }));
      // Clears any selection left from an earlier visit, so the button starts disabled and the
      // apply handler sees nothing until a new app is selected.
      var4.getSelectedApp().setValue(null);
      this.dataSharingViewModel = var4;
   }

   @Override
   public void PickiTonCompleteListener(String var1, boolean var2, boolean var3, boolean var4, String var5) {
      LogUtils.instance.logDebug(this.TAG, " PickiTonCompleteListener  path = " + var1 + " wasDriveFile = " + var2 + "  wasUnknownProvider = " + var3 + "  wasSuccessful = " + var4 + "  Reason = " + var5);
      // Only a non-null path that exists on disk is parsed; a null path, for example one the
      // provider could not resolve, or a missing file shows a short failure toast.
      if (var1 != null && (new File(var1)).exists()) {
         this.parseApkFile(var1);
      } else {
         Toast.makeText(this.requireContext(), "Pick the file failed", Toast.LENGTH_SHORT).show();
      }

   }

   @Override
   public void PickiTonStartListener() {
      LogUtils.instance.logDebug(this.TAG, " PickiTonStartListener");
   }

   @Override
   public void clearViewCache() {
      // The cache may never have been created if no view was looked up.
      if (this._$_findViewCache != null) {
         this._$_findViewCache.clear();
      }

   }

   /**
    * Runs once the view exists, so the cached lookups below find this layout's views; it also
    * creates mPickiT before the picker button can be pressed.
    */
   @Override
   public void onActivityCreated(Bundle var1) {
      super.onActivityCreated(var1);
      ((Button)this._$_findCachedViewById(R.id.applyBtn)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View var1) {
            // Reads the selection at click time and ignores the click if nothing is selected.
            AppInfo var2 = AppPickingOuterFragment.access$getDataSharingViewModel$p(AppPickingOuterFragment.this).getSelectedApp().getValue();
            if (var2 != null) {
               AppPickingOuterFragment.access$showApkInfoFor(AppPickingOuterFragment.this, var2);
            }

         }
      }));
      String var2 = this.getString(R.string.installed_apk_files);
      Intrinsics.checkNotNullExpressionValue(var2, "getString(R.string.installed_apk_files)");
      String var3 = this.getString(R.string.sdcard_apk_files);
      Intrinsics.checkNotNullExpressionValue(var3, "getString(R.string.sdcard_apk_files)");
      // Titles and fragments are paired by index: the first title goes with newInstance(1), the
      // second with newInstance(2), so the two lists must keep the same length and order.
      List var11 = kotlin.collections.CollectionsKt.listOf(new String[]{var2, var3});
      List var12 = kotlin.collections.CollectionsKt.listOf(new Fragment[]{AppListFragment.Companion.newInstance(1), AppListFragment.Companion.newInstance(2)});
      List var4 = var11;
      // Using the child fragment manager keeps the tab fragments owned by this fragment.
      FragmentManager var5 = this.getChildFragmentManager();
      Intrinsics.checkNotNullExpressionValue(var5, "childFragmentManager");
      AppPickingOuterFragment.SectionsPagerAdapter var6 = new AppPickingOuterFragment.SectionsPagerAdapter((List)var4, (List)var12, var5);
      ViewPager var13 = (ViewPager)this._$_findCachedViewById(R.id.viewPager);
      Intrinsics.checkNotNullExpressionValue(var13, "viewPager");
      var13.setAdapter((PagerAdapter)var6);
      // The tab strip is searched in the activity's window because it is not in this fragment's
      // layout; a missing activity throws here.
      FragmentActivity var7 = this.getActivity();
      if (var7 == null) {
         Intrinsics.throwNpe();
      }

      Intrinsics.checkNotNullExpressionValue(var7, "activity!!");
      Window var14 = var7.getWindow();
      Intrinsics.checkNotNullExpressionValue(var14, "activity!!.window");
      View var8 = var14.getDecorView();
      Intrinsics.checkNotNullExpressionValue(var8, "activity!!.window.decorView");
      TabLayout var9 = (TabLayout)var8.findViewById(R.id.pickingFragmentTabLayout);
      var9.setupWithViewPager((ViewPager)this._$_findCachedViewById(R.id.viewPager));
      // Must exist before any picker result arrives, since onActivityResult throws if it is unset.
      this.mPickiT = new PickiT(this.requireContext(), this, this.requireActivity());
      ((FloatingActionButton)this._$_findCachedViewById(R.id.jumpToFilePicker)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View var1) {
            // Requests any openable document with the apk MIME type; the result returns in
            // onActivityResult under request code 10000, which must match the check there.
            Intent var2 = new Intent("android.intent.action.GET_CONTENT");
            var2.setType("application/vnd.android.package-archive");
            var2.addCategory("android.intent.category.OPENABLE");
            AppPickingOuterFragment.this.startActivityForResult(var2, 10000);
         }
      }));
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cached views are dropped so that a recreated view is searched afresh.
      this.clearViewCache();
   }

   @Override
   public void onResume() {
      FragmentActivity var1 = this.getActivity();
      TabLayout var4;
      if (var1 != null) {
         Window var2 = var1.getWindow();
         if (var2 != null) {
            View var3 = var2.getDecorView();
            if (var3 != null) {
               var4 = (TabLayout)var3.findViewById(R.id.pickingFragmentTabLayout);
               if (var4 != null) {
                  // The shared tab strip is shown when this fragment becomes active and hidden
                  // again in onPause(). Each step is null-checked because the activity may already be
                  // gone.
                  var4.setVisibility(View.VISIBLE);
               }
            }
         }
      }

      super.onResume();
   }

   @Override
   public void onPause() {
      // Mirrors onResume: hides the shared strip so it does not stay visible while this fragment
      // is paused.
      FragmentActivity var1 = this.getActivity();
      TabLayout var4;
      if (var1 != null) {
         Window var2 = var1.getWindow();
         if (var2 != null) {
            View var3 = var2.getDecorView();
            if (var3 != null) {
               var4 = (TabLayout)var3.findViewById(R.id.pickingFragmentTabLayout);
               if (var4 != null) {
                  var4.setVisibility(View.GONE);
               }
            }
         }
      }

      super.onPause();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker var1) {
         this();
      }
   }

   /**
    * Fixed pager over the lists passed in; the page count comes from the fragment list and titles
    * are read at the same index, so a shorter title list throws for the pages without a title.
    */
   public final class SectionsPagerAdapter extends FragmentPagerAdapter {
      private List titleList;
      private final List fragmentList;

      public SectionsPagerAdapter(List var2, List var3, FragmentManager var4) {
         // Behavior 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, the mode in which pages receive
         // user-visible hints instead of having their lifecycle limited.
         super(var4, 0);
         Intrinsics.checkNotNullParameter(var2, "titleList");
         Intrinsics.checkNotNullParameter(var3, "fragmentList");
         Intrinsics.checkNotNullParameter(var4, "fm");
         this.titleList = var2;
         this.fragmentList = var3;
      }

      @Override
      public Fragment getItem(int var1) {
         // Returns the same instance every time; FragmentPagerAdapter calls this only when it has
         // no fragment for that position yet.
         return (Fragment)this.fragmentList.get(var1);
      }

      @Override
      public int getCount() {
         return this.fragmentList.size();
      }

      @Override
      public CharSequence getPageTitle(int var1) {
         return (CharSequence)this.titleList.get(var1);
      }
   }
}
