/*
 * Shows a list of modules from ModuleDownloadViewModel, opens a module's apk url when its row is
 * tapped, and offers a button that opens a further module page. onViewCreated builds the adapter
 * on an empty list, attaches it to the recycler view, then observes the view model's module list;
 * each emission either fills the adapter and shows the list or, for null or empty data, hides the
 * list and shows an empty-list message. Both kinds of click open the url through
 * IoUtils.openChrome and record it with StatsReporter. The listeners read the view model and
 * adapter fields through static accessors that throw if onViewCreated has not yet set them.
 */
package com.selmetix.cotter.ui.fragment;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetix.commonlib.adapter.CommonAdapter;
import com.selmetix.commonlib.adapter.BaseRecyclerAdapter;
import com.selmetix.commonlib.adapter.ViewHolder;
import com.selmetix.cotter.R;
import com.selmetix.cotter.model.ModuleInfo;
import com.selmetix.cotter.stats.StatsReporter;
import com.selmetix.cotter.util.IoUtils;
import com.selmetix.cotter.viewmodel.ModuleDownloadViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class ModuleDownloadFragment extends BaseFragment {
   /**
    * Maps view ids to views under the current root view; filled lazily and emptied in
    * onDestroyView so views of a destroyed layout are not returned.
    */
   private HashMap _$_findViewCache;
   /**
    * Set in onViewCreated only after its observer is registered.
    */
   private ModuleDownloadViewModel viewModel;
   /**
    * Assigned in onViewCreated before the recycler view gets it, so row clicks always find it set.
    */
   private ModuleDownloadFragment.ModuleListAdapter mListAdapter;

   /**
    * Gives the anonymous listeners access to the private fields; each accessor throws an
    * uninitialized-property error instead of returning null.
    */
   public static final ModuleDownloadFragment.ModuleListAdapter access$getMListAdapter$p(ModuleDownloadFragment var0) {
      ModuleDownloadFragment.ModuleListAdapter var1 = var0.mListAdapter;
      if (var1 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mListAdapter");
      }

      return var1;
   }

   public static final ModuleDownloadViewModel access$getViewModel$p(ModuleDownloadFragment var0) {
      ModuleDownloadViewModel var1 = var0.viewModel;
      if (var1 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
      }

      return var1;
   }

   /**
    * Scoped to this fragment, so the same instance is returned for this fragment across view
    * recreation but is not the activity's.
    */
   private final ModuleDownloadViewModel obtainViewModel() {
      ViewModel var1 = ViewModelProviders.of((Fragment)this).get(ModuleDownloadViewModel.class);
      Intrinsics.checkNotNullExpressionValue(var1, "ViewModelProviders.of(th\u2026oadViewModel::class.java)");
      return (ModuleDownloadViewModel)var1;
   }

   @Override
   public View _$_findCachedViewById(int var1) {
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
      return var1.inflate(R.layout.common_list_layout, var2, false);
   }

   @Override
   public void clearViewCache() {
      if (this._$_findViewCache != null) {
         this._$_findViewCache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      // Cached views are dropped so that a recreated view is searched afresh.
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onViewCreated(View var1, Bundle var2) {
      Intrinsics.checkNotNullParameter(var1, "view");
      super.onViewCreated(var1, var2);
      Context var3 = this.getContext();
      if (var3 == null) {
         Intrinsics.throwNpe();
      }

      Intrinsics.checkNotNullExpressionValue(var3, "context!!");
      // Starts empty; data arrives later through setData in the observer below.
      List var4 = (List)(new ArrayList());
      ModuleDownloadFragment.ModuleListAdapter var5 = new ModuleDownloadFragment.ModuleListAdapter(var3, var4);
      var5.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener)(new BaseRecyclerAdapter.OnItemClickListener() {
         @Override
         public void onItemClick(View var1, RecyclerView.ViewHolder var2, int var3) {
            Intrinsics.checkNotNullParameter(var1, "view");
            Intrinsics.checkNotNullParameter(var2, "holder");
            // The lookup is guarded so an out-of-range position is ignored instead of crashing the
            // click.
            ModuleInfo var4 = (ModuleInfo)null;

            ModuleInfo var5;
            try {
               var5 = ModuleDownloadFragment.access$getMListAdapter$p(ModuleDownloadFragment.this).getData().get(var3);
            } catch (Exception var7) {
               var5 = var4;
            }

            if (var5 != null) {
               var4 = var5;
               Context var6 = ModuleDownloadFragment.this.requireContext();
               Intrinsics.checkNotNullExpressionValue(var6, "requireContext()");
               // Opens the module's apk url, then reports the click with the module name and that
               // same url.
               IoUtils.openChrome(var6, var4.getApkUrl(), null);
               StatsReporter var8 = StatsReporter.INSTANCE;
               var6 = ModuleDownloadFragment.this.requireContext();
               Intrinsics.checkNotNullExpressionValue(var6, "requireContext()");
               var8.reportModuleClick(var6, var4.getName(), var4.getApkUrl());
            }

         }

         @Override
         public boolean onItemLongClick(View var1, RecyclerView.ViewHolder var2, int var3) {
            // Long presses are not consumed.
            return false;
         }
      }));
      this.mListAdapter = var5;
      RecyclerView var8 = (RecyclerView)this._$_findCachedViewById(R.id.appRecyclerView);
      // Vertical list with a divider between rows drawn from list_item_divider; a missing drawable
      // throws.
      var8.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(var8.getContext())));
      var5 = this.mListAdapter;
      if (var5 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mListAdapter");
      }

      var8.setAdapter((RecyclerView.Adapter)var5);
      DividerItemDecoration var6 = new DividerItemDecoration(var8.getContext(), DividerItemDecoration.VERTICAL);
      Context var7 = var8.getContext();
      Intrinsics.checkNotNullExpressionValue(var7, "context");
      Drawable var11 = ResourcesCompat.getDrawable(var7.getResources(), R.drawable.list_item_divider, null);
      if (var11 == null) {
         Intrinsics.throwNpe();
      }

      var6.setDrawable(var11);
      var8.addItemDecoration((RecyclerView.ItemDecoration)var6);
      ModuleDownloadViewModel var9 = this.obtainViewModel();
      // The fragment is the lifecycle owner, so emissions are delivered only while the fragment is
      // at least started.
      var9.getModuleList().observe((LifecycleOwner)this, (Observer)(new Observer() {
         @Override
         public void onChanged(Object var1) {
            this.bindModules((List)var1);
         }

         public final void bindModules(List var1) {
            TextView var2;
            Fragment var3;
            int var4;
            // For null or an empty list, the list and spinner are hidden and the message view
            // shows module_list_is_empty_text; an emission of [] leaves only that text view
            // visible.
            if (var1 == null || ((Collection)var1).isEmpty()) {
               RecyclerView var5 = (RecyclerView)ModuleDownloadFragment.this._$_findCachedViewById(R.id.appRecyclerView);
               Intrinsics.checkNotNullExpressionValue(var5, "appRecyclerView");
               var5.setVisibility(View.GONE);
               ProgressBar var6 = (ProgressBar)ModuleDownloadFragment.this._$_findCachedViewById(R.id.loadingProgressBar);
               Intrinsics.checkNotNullExpressionValue(var6, "loadingProgressBar");
               var6.setVisibility(View.GONE);
               TextView var7 = (TextView)ModuleDownloadFragment.this._$_findCachedViewById(R.id.loadingTextView);
               Intrinsics.checkNotNullExpressionValue(var7, "loadingTextView");
               var7.setVisibility(View.VISIBLE);
               var2 = (TextView)ModuleDownloadFragment.this._$_findCachedViewById(R.id.loadingTextView);
               Intrinsics.checkNotNullExpressionValue(var2, "loadingTextView");
               var3 = (Fragment)ModuleDownloadFragment.this;
               var4 = R.string.module_list_is_empty_text;
            } else {
               // A non-empty list replaces the adapter data and shows the recycler; the text view
               // is hidden but still receives app_loading_text.
               ModuleDownloadFragment.access$getMListAdapter$p(ModuleDownloadFragment.this).setData(var1);
               RecyclerView var8 = (RecyclerView)ModuleDownloadFragment.this._$_findCachedViewById(R.id.appRecyclerView);
               Intrinsics.checkNotNullExpressionValue(var8, "appRecyclerView");
               var8.setVisibility(View.VISIBLE);
               ProgressBar var11 = (ProgressBar)ModuleDownloadFragment.this._$_findCachedViewById(R.id.loadingProgressBar);
               Intrinsics.checkNotNullExpressionValue(var11, "loadingProgressBar");
               var11.setVisibility(View.GONE);
               TextView var9 = (TextView)ModuleDownloadFragment.this._$_findCachedViewById(R.id.loadingTextView);
               Intrinsics.checkNotNullExpressionValue(var9, "loadingTextView");
               var9.setVisibility(View.GONE);
               var2 = (TextView)ModuleDownloadFragment.this._$_findCachedViewById(R.id.loadingTextView);
               Intrinsics.checkNotNullExpressionValue(var2, "loadingTextView");
               var3 = (Fragment)ModuleDownloadFragment.this;
               var4 = R.string.app_loading_text;
            }

            // Both branches end here, and the bottom button area is made visible on every
            // emission, so it first appears after the first one.
            var2.setText((CharSequence)var3.getString(var4));
            ConstraintLayout var10 = (ConstraintLayout)ModuleDownloadFragment.this._$_findCachedViewById(R.id.bottomMorePluginLayout);
            Intrinsics.checkNotNullExpressionValue(var10, "bottomMorePluginLayout");
            var10.setVisibility(View.VISIBLE);
         }
      }));
      // Stored after the observer is registered; the button handler below reads it back through
      // the accessor.
      this.viewModel = var9;
      ((Button)this._$_findCachedViewById(R.id.getMorePluginBtn)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View var1) {
            String var2 = ModuleDownloadFragment.access$getViewModel$p(ModuleDownloadFragment.this).getMoreUrl();
            boolean var3 = true;
            // A null or zero-length url counts as not set.
            if (var2 == null || var2.length() <= 0) {
               var3 = false;
            }

            // var2 is refilled with the url only when it was set, so the check below sees an empty
            // string for both the null and the empty case.
            var2 = "";
            String var4;
            if (var3) {
               var4 = ModuleDownloadFragment.access$getViewModel$p(ModuleDownloadFragment.this).getMoreUrl();
               if (var4 != null) {
                  var2 = var4;
               }
            }

            // fall back to the public module repository when no url is configured
            if (var2.length() == 0) {
               var4 = "https://repo.xposed.info/module-overview";
            } else {
               var4 = var2;
            }

            Context var6 = ModuleDownloadFragment.this.requireContext();
            Intrinsics.checkNotNullExpressionValue(var6, "requireContext()");
            IoUtils.openChrome(var6, var4, null);
            StatsReporter var5 = StatsReporter.INSTANCE;
            var6 = ModuleDownloadFragment.this.requireContext();
            Intrinsics.checkNotNullExpressionValue(var6, "requireContext()");
            // The fixed name more_plugin sets this click apart from module rows in the report,
            // together with the url that was opened.
            var5.reportModuleClick(var6, "more_plugin", var4);
         }
      }));
   }

   /**
    * Binds each ModuleInfo to one row of module_download_list_item_layout; CommonAdapter holds the
    * data list and calls convert for each row it shows.
    */
   private static final class ModuleListAdapter extends CommonAdapter<ModuleInfo> {
      private final Context context;

      public ModuleListAdapter(Context var1, List var2) {
         super(var1, R.layout.module_download_list_item_layout, var2);
         Intrinsics.checkNotNullParameter(var1, "context");
         Intrinsics.checkNotNullParameter(var2, "datas");
         this.context = var1;
      }

      @Override
      protected void convert(ViewHolder var1, ModuleInfo var2, int var3) {
         Intrinsics.checkNotNullParameter(var1, "holder");
         Intrinsics.checkNotNullParameter(var2, "data");
         // Fills the name, description, target app and developer text views from the module.
         var1.setText(R.id.moduleName, var2.getName());
         var1.setText(R.id.moduleDescription, var2.getDescription());
         var1.setText(R.id.targetAppName, var2.getTargetAppName());
         var1.setText(R.id.developerName, var2.getDeveloper());
      }
   }
}
