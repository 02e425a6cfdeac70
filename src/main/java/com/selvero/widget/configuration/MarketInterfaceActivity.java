/*
 * Shows a three-page swipeable catalogue of watch models, built from the name list in
 * widgetConfiguration and limited to models that offer the current mode's content, wallpaper or
 * widget. onCreate fills three WatchData lists and sorts each by name: models with a local
 * package, all models, and models listed in the new_models resource. Each list backs one MyAdapter
 * grid inside a ViewPager that opens on the all-models page. Tapping a preview checks mode
 * support, extra-pack purchase and local cache, then warns, asks to download, or returns the
 * chosen index through setResult and closes. Any pause cancels the result and finishes the
 * activity.
 */
package com.selvero.widget.configuration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.group2k.inappbilling.PurchaseHandler;
import com.selvero.util.DialogUtils;
import com.selvero.widget.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketInterfaceActivity extends Activity
{
    /**
     * Length of the name list; model idx values run from 1 to this count, and idx n names
     * bg_items_str[n-1].
     */
    public int countOfAllModels = 0;

    /**
     * Backing lists for the three pages: loaded (tab 0), all (tab 1) and new (tab 2). MyAdapter
     * reads them by position, so their sorted order must not change once the adapters exist.
     */
    public ArrayList<WatchData> loadedModels = new ArrayList<WatchData>();
    public ArrayList<WatchData> newModels = new ArrayList<WatchData>();
    public ArrayList<WatchData> allModels = new ArrayList<WatchData>();

    GridView gridView0;
    GridView gridView1;
    GridView gridView2;

    MyAdapter madapter0;
    MyAdapter madapter1;
    MyAdapter madapter2;
    private String[] bg_items_str;

    /**
     * One-based model ids from resources: new_models chooses the entries of the third page, and
     * new_models_extra marks models that need the extra-pack purchase.
     */
    private int[] new_models;
    private int[] new_models_extra;


    AdView adView;
    List<View> views;
    LinearLayout banner_layout;

    @SuppressLint("DefaultLocale")
    public static String humanReadableByteCount(int bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp counts whole powers of unit: 1500 with si gives log(1500)/log(1000) ≈ 1.06, so exp
        // is 1, the prefix is 'k' and the result is "1.5 kB". An int input keeps exp at 3 or less,
        // inside the prefix string.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ((si ? "kMGTPE" : "KMGTPE").charAt(exp-1)) + "";
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The title depends on whether the configuration was opened for wallpapers or widgets.
        if( widgetConfiguration.isWallpaper )
            this.setTitle(getString(R.string.market_activity_wallpaper_title));
        else
            this.setTitle("SelveRo/Widget");

        // The ad banner is added only when nothing has been purchased; onDestroy tears it down.
        if(!PurchaseHandler.isPurchased(this)) {
	        adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	        banner_layout = (LinearLayout) findViewById(R.id.google_banner);
	        banner_layout.setVisibility( View.VISIBLE );
	        banner_layout.addView(adView);
	        adView.loadAd(new AdRequest());
        }
        
        Context context = getApplicationContext();
        Resources res = context.getResources();
        // The name list and both id arrays must be loaded before updateLoadedWatches and the loops
        // below index into them.
        bg_items_str = widgetConfiguration.bg_items_str_no_new_line;
        new_models = res.getIntArray(R.array.new_models);
        new_models_extra = res.getIntArray(R.array.new_models_extra);
        countOfAllModels = bg_items_str.length;

        loadedModels.clear();
        newModels.clear();
        allModels.clear();


        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();

        // Fills loadedModels before the page 0 adapter takes its size from it.
        updateLoadedWatches();

        View page0 = inflater.inflate(R.layout.list_of_watches, null);
        gridView0 = (GridView) page0.findViewById(R.id.gridview);
        // Sorting must come before the adapter is built, because MyAdapter fixes its count at
        // construction and reads the list by position.
        Collections.sort(loadedModels, new WatchDataComparator());
        madapter0 = new MyAdapter(this, loadedModels.size(),0);
        gridView0.setAdapter(madapter0);
        views.add(page0);

        int i;
        // Index i maps to id i+1. Entries whose name contains the excluded brand substring are
        // skipped, and a model joins only if it has content for the current mode.
        for (i = 0; i < countOfAllModels; i++)
            if (!bg_items_str[i].contains("Girard-Perregaux")) {
                WatchData tmp = new WatchData(i+1, bg_items_str[i], widgetConfiguration.mFileHelper.hasWidget(i+1), widgetConfiguration.mFileHelper.hasWallpaper(i+1));
                if( widgetConfiguration.isWallpaper && tmp.has_wallpaper ) {
                    allModels.add(tmp);
                } else if( !widgetConfiguration.isWallpaper && tmp.has_widget ) {
                    allModels.add(tmp);
                }
            }

        View page1 = inflater.inflate(R.layout.list_of_watches, null);
        gridView1 = (GridView) page1.findViewById(R.id.gridview);
        Collections.sort(allModels, new WatchDataComparator());
        madapter1 = new MyAdapter(this, allModels.size(),1);
        gridView1.setAdapter(madapter1);
        views.add(page1);


        // new_models holds one-based ids, hence the -1 when reading names; an id of 0, or one
        // above the name count, would throw ArrayIndexOutOfBoundsException.
        for (i = 0; i < new_models.length; i++)
            if (!bg_items_str[new_models[i]- 1].contains("Girard-Perregaux")) {
                WatchData tmp = new WatchData(new_models[i], bg_items_str[new_models[i]- 1], widgetConfiguration.mFileHelper.hasWidget(new_models[i]), widgetConfiguration.mFileHelper.hasWallpaper(new_models[i]));
                if( widgetConfiguration.isWallpaper && tmp.has_wallpaper ) {
                    newModels.add(tmp);
                } else if( !widgetConfiguration.isWallpaper && tmp.has_widget ) {
                    newModels.add(tmp);
                }
            }

        View page2 = inflater.inflate(R.layout.list_of_watches, null);
        gridView2 = (GridView) page2.findViewById(R.id.gridview);
        Collections.sort(newModels, new WatchDataComparator());
        madapter2 = new MyAdapter(this, newModels.size(), 2);
        gridView2.setAdapter(madapter2);
        views.add(page2);

        // The page adapter gets the three list sizes, passed here in the order all, loaded, new.
        MyPageAdapter	adapter 	= new MyPageAdapter(getResources(), views, allModels.size(), loadedModels.size(), newModels.size());
        ViewPager 		pager   	= (ViewPager)findViewById(R.id.viewpager);
        TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.indicator);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // Page 1 is the all-models grid, so the pager opens there instead of on the loaded models.
        pager.setCurrentItem(1);

    }

    @Override
    protected void onPause()
    {
        // Any pause reports RESULT_CANCELED with an empty intent and finishes, so the activity
        // never stays alive in the background.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // adView is only created for users without a purchase, so it may be null here.
        if(adView!=null) {
            adView.destroy();
        }
        adView = null;
        super.onDestroy();
    }

    /**
     * A model is selectable only if it has the content type the current mode needs.
     */
    private boolean modelEnabled( WatchData model ) {
        return widgetConfiguration.isWallpaper ? model.has_wallpaper : model.has_widget;
    }

    /**
     * Orders models by name with case-sensitive String.compareTo; a null name would throw.
     */
    public static class WatchDataComparator implements Comparator<WatchData>
    {
        public int compare(WatchData o1, WatchData o2) {
            return o1.name.compareTo(o2.name);
        }
    }

    /**
     * Grid adapter for one page. tab chooses the backing list: 0 for loaded, 1 for all, and any
     * other value for new.
     */
    public class MyAdapter extends BaseAdapter
    {

        public int NumOfItem = countOfAllModels;
        public int tab = 1;
        private Context context;
        private Bitmap[] bitmap;
        private Resources res;
        private LayoutInflater layoutInflater;

        public MyAdapter(Context c, int numOfItem, int tabLabel)
        {
            tab = tabLabel;
            NumOfItem = numOfItem;
            // The count is fixed here from the list size. The bitmap array serves only for its
            // length and for getItem, and nothing in the class fills it.
            bitmap = new Bitmap[NumOfItem];
            context = c;
            res = context.getResources();
            layoutInflater = LayoutInflater.from(context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;  // Потребляет меньше памяти
        }

        public int getCount()
        {
            return bitmap.length;
        }

        public Object getItem(int position)
        {
            return bitmap[position];
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Hands the choice back to the caller: the index plus flags for which parts to download,
         * then RESULT_OK, then finish. The callers below pass the zero-based index.
         */
        private void sendBRequest(int id, boolean download_widget, boolean download_wallpaper)
        {
            Intent intent = new Intent();
            intent.putExtra("NumberOfNeededWatch", id);
            intent.putExtra("WallpaperDownload", download_wallpaper);
            intent.putExtra("WidgetDownload", download_widget);
            setResult(RESULT_OK, intent);
            finish();
        }

        /**
         * True when the model at this position on the given tab is listed in new_models_extra; ids
         * of 0 or less are never extra.
         */
        private boolean checkModels(int position, int tab)
        {
            Integer model;
            if (tab == 0)
                model = loadedModels.get(position).idx;
            else if (tab == 1)
                model = allModels.get(position).idx;
            else
                model = newModels.get(position).idx;
            if (model <= 0)
                return false;
            for (int i = 0; i < new_models_extra.length; i++)
            {
                if (new_models_extra[i] == model)
                {
                    return true;
                }
            }
            return false;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View grid;
            // Reuses a recycled row when the grid offers one, otherwise inflates a new row layout.
            if (convertView == null)
            {
                grid = new View(context);
                grid = layoutInflater.inflate(R.layout.pattern_watch_list_element, null);
            } else
            {
                grid = convertView;
            }
            ImageView imageView = (ImageView) grid.findViewById(R.id.preview_watches);

            // model_idx is zero-based into the name arrays, so idx 1, the standard model, gives 0.
            int model_idx;
            WatchData model;
            if (tab == 0) {
                model_idx = loadedModels.get(position).idx - 1;
                model = loadedModels.get(position);
            } else if (tab == 1) {
                model_idx = allModels.get(position).idx - 1;
                model = allModels.get(position);
            } else {
                model_idx = newModels.get(position).idx - 1;
                model = newModels.get(position);
            }
            final WatchData data = model;
            final int index = model_idx;
            Resources res = getResources();

            // Looks up the preview drawable by the name preview_<idx>; getIdentifier returns 0 if
            // no such drawable exists.
            int resid = res.getIdentifier("preview_" + model.idx, "drawable", context.getPackageName());
            imageView.setImageResource(resid);
            imageView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // Both flags start true, so a part the model lacks never counts as uncached.
                    boolean crcWidget = true;
                    boolean crcWallpaper = true;
                    boolean go = false;


                    if( data.has_widget ) {
                        // The cache check uses type 1 for the widget part and type 2 for the
                        // wallpaper part.
                        crcWidget = widgetConfiguration.mFileHelper.checkPackageOnLocalCache(index+1, 1) ;
                    }

                    if( data.has_wallpaper ) {
                        crcWallpaper = widgetConfiguration.mFileHelper.checkPackageOnLocalCache(index+1, 2) ;
                    }

                    // The checks run in order: the density warning for non-standard widgets, then
                    // messages for models without this mode's content, then purchase and cache
                    // handling.
                    if ((index != 0 ) && (widgetConfiguration.density == 3) && !widgetConfiguration.isWallpaper)
                    {
                        DialogUtils.showAlertDialog(MarketInterfaceActivity.this, "", res.getString(R.string.ldpi_warning));
                    } else if( !modelEnabled(data) ) {
                        final Context ctx = MarketInterfaceActivity.this;
                        if( ctx.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW ) {
                            DialogUtils.showAlertDialog(ctx, "", res.getString(R.string.ldpi_warning));
                        } else if( widgetConfiguration.isWallpaper ) {
                            DialogUtils.showAlertDialog(ctx, "", res.getString(R.string.has_only_widget));
                        } else {
                            DialogUtils.showAlertDialog(ctx, "", res.getString(R.string.has_only_wallpaper));
                        }
                    }
                    else
                    {
                        // Models not in the extra list are free; extra models require a purchase.
                        boolean purchase = checkModels(position, tab) ? PurchaseHandler.isPurchased(context) : true;
                        if( purchase )
                        {
                            // The standard model (index 0) and fully cached models return at once;
                            // any other model needs the user to confirm a download first.
                            if ((index == 0) || (crcWidget && crcWallpaper))
                                go = true;
                            else
                            {
                                AlertDialog.Builder builderAsk = new AlertDialog.Builder(context);
                                // Final copies let the dialog listener read the cache flags.
                                final boolean widgetCached = crcWidget;
                                final boolean wallpaperCached = crcWallpaper;

                                builderAsk
                                        .setMessage(res.getString(R.string.download_for_this_model))
                                        .setCancelable(false)
                                        .setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                ConnectivityManager connect = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
                                                // The request is sent only while a network is
                                                // connected; otherwise a connection warning appears
                                                // and the activity stays open.
                                                if ((connect.getActiveNetworkInfo() == null) || (!connect.getActiveNetworkInfo().isConnected()))
                                                    DialogUtils.showAlertDialog(MarketInterfaceActivity.this, "", res.getString(R.string.connection_problem));
                                                else
                                                    sendBRequest(index, !widgetCached, wallpaperCached ? false : true);
                                            }
                                        })
                                        .setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                dialog.cancel();
                                            }
                                        });

                                builderAsk.show();
                            }
                            if(go)
                                sendBRequest(index, !crcWidget, crcWallpaper ? false : true);
                        }
                        else
                        {
                            DialogUtils.showAlertDialog(context, "", res.getString(R.string.buy_extra_pack_title));
                        }
                    }
                }
            });

            TextView textView = (TextView) grid.findViewById(R.id.watch_name);
            // The row text uses bg_items_str, while sorting used the no_new_line names.
            textView.setText(widgetConfiguration.bg_items_str[model_idx]);
            TextView sizeOfPackage = (TextView) grid.findViewById(R.id.size_of_package);
            ImageView extrap = (ImageView) grid.findViewById(R.id.extrap);
            // extrap and save are reset on every bind because rows are recycled; without this, a
            // badge from another model could remain.
            extrap.setVisibility(View.INVISIBLE);

            ImageView save = (ImageView) grid.findViewById(R.id.save);
            if (model_idx == 0)
            {
                sizeOfPackage.setText("");
                save.setImageResource(R.drawable.standart_model);
                save.setVisibility(View.VISIBLE);
            }
            else
            {
                // Sums the entry for the current density and the last entry of model_<id>: with
                // {100, 200, 300, 400} and density 1 this gives 200 + 400 = 600, shown as "600 B".
                int[] size =   res.getIntArray(res.getIdentifier("model_"+(model_idx+1), "array", context.getPackageName()));
                int sizeInt =  size[widgetConfiguration.density] + size[size.length-1 ];
                sizeOfPackage.setText("" + humanReadableByteCount(sizeInt, true));
                // Badge priority is: unavailable in this mode, then already loaded, then the
                // extra-pack icon (locked or unlocked) for extra models.
                if( !modelEnabled(model) ) {
                    save.setImageResource(R.drawable.ic_unavailable);
                    save.setVisibility(View.VISIBLE);
                } else if (widgetConfiguration.mFileHelper.package_exist(model_idx))
                {
                    save.setImageResource(R.drawable.loaded);
                    save.setVisibility(View.VISIBLE);
                } else
                {
                    save.setVisibility(View.INVISIBLE);
                    if (checkModels(position, tab))
                    {
                        if( !PurchaseHandler.isPurchased(context) )
                            extrap.setImageResource(R.drawable.extra_pack);
                        else
                            extrap.setImageResource(R.drawable.extra_pack_unlock);

                        extrap.setVisibility(View.VISIBLE);
                    }
                }
            }
            return grid;
        }
    }

    /**
     * Rebuilds loadedModels. The first name (id 1) is always included, whatever the mode supports;
     * then each later, non-excluded model is added if it has content for the current mode and
     * package_exist reports it, with package_exist receiving the zero-based i.
     */
    public void updateLoadedWatches() {
        loadedModels.clear();
        loadedModels.add(new WatchData(1, bg_items_str[0], widgetConfiguration.mFileHelper.hasWidget(1), widgetConfiguration.mFileHelper.hasWallpaper(1)));

        int i;
        for (i = 1; i < countOfAllModels; i++)
            if (!bg_items_str[i].contains("Girard-Perregaux")) {
                if( widgetConfiguration.isWallpaper ) {
                    if ( widgetConfiguration.mFileHelper.hasWallpaper(i+1) && widgetConfiguration.mFileHelper.package_exist(i))
                        loadedModels.add(new WatchData(i+1, bg_items_str[i], widgetConfiguration.mFileHelper.hasWidget(i+1), widgetConfiguration.mFileHelper.hasWallpaper(i+1)));
                } else {
                    if ( widgetConfiguration.mFileHelper.hasWidget(i+1) && widgetConfiguration.mFileHelper.package_exist(i))
                        loadedModels.add(new WatchData(i+1, bg_items_str[i], widgetConfiguration.mFileHelper.hasWidget(i+1), widgetConfiguration.mFileHelper.hasWallpaper(i+1)));
                }
            }

    }

    /**
     * Row record holding the one-based id, the display name and which content types exist.
     * Equality compares idx only, so entries with the same id but different flags are equal.
     */
    public static class WatchData {
        public int idx;
        public String name;
        public boolean has_widget;
        public boolean has_wallpaper;

        /**
         * Leaves name null, and WatchDataComparator calls name.compareTo, so such an object cannot
         * be sorted.
         */
        public WatchData(int idx) {
            this.idx = idx;
        }

        public WatchData(int idx, String name, boolean has_widget, boolean has_wallpaper ) {
            this.idx = idx;
            this.name = name;
            this.has_widget = has_widget;
            this.has_wallpaper = has_wallpaper;
        }

        @Override
        public boolean equals(Object o) {
            if(o == this) return true;

            if(o == null || o.getClass() != this.getClass()) return false;

            WatchData tmp = (WatchData)o;
            return idx == tmp.idx;
        }
    }
}
