/*
 * Opens the model catalog (MarketInterfaceActivity) from the configuration screen's model button,
 * either for a placed 2x3 widget or for the live wallpaper preview. It checks the three tabs,
 * Loaded, All and New, with their counts, the names and sizes of entries, and picking model 1
 * returning at once. It also checks that an extra-pack model asks to buy while unpaid and that an
 * ldpi screen takes only model 1. The result is handed back to the configuration screen by hand,
 * through the request it started.
 */
package com.selvero.widget.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selvero.widget.Host;
import com.selvero.widget.R;
import com.selvero.widget.logic.Widget23;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * The configuration screen of the latest openCatalog call: size() reads its resources, and
     * results are delivered back to it.
     */
    private widgetConfiguration config;
    /**
     * The intent the configuration screen started for a result; receiveResult needs it to route
     * the catalog's answer back.
     */
    private Intent request;

    @Before
    public void mountCard() {
        // Each test runs with external storage mounted, since the catalog looks there for cached
        // packages.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the configuration screen, then the catalog from its model button. */
    private MarketInterfaceActivity openCatalog(Intent configIntent) {
        // setup() runs create, start and resume, so the model button is laid out and clickable.
        config = Robolectric.buildActivity(widgetConfiguration.class, configIntent).setup().get();
        config.findViewById(R.id.bg_spinner).performClick();
        // Robolectric only records the started activity, so the catalog is built by hand from that
        // same intent.
        request = shadowOf(config).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MarketInterfaceActivity.class, request).setup().get();
    }

    private MarketInterfaceActivity widgetCatalog(int storedModel) {
        int id = Host.placeWidget(Widget23.class, R.layout.clock2x3);
        RuntimeEnvironment.getApplication().getSharedPreferences(widgetConfiguration.PREFS_NAME,
                Context.MODE_PRIVATE).edit()
                .putInt(widgetConfiguration.PREFS_UPDATE_BG_FIELD_PATTERN + id, storedModel - 1).commit();
        return openCatalog(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    private String[] titles(MarketInterfaceActivity catalog) {
        PagerAdapter pages = ((ViewPager) catalog.findViewById(R.id.viewpager)).getAdapter();
        // These are the page titles in tab order: loaded, all, new.
        return new String[] {pages.getPageTitle(0).toString(), pages.getPageTitle(1).toString(),
                pages.getPageTitle(2).toString()};
    }

    /** The grid entry of a model, as the tab's adapter makes it. */
    private View entry(GridView grid, List<MarketInterfaceActivity.WatchData> list, int model) {
        // Finds the model's position in the tab's list, then has the grid's adapter build a fresh
        // view for that position (no convertView).
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).idx == model) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        // The test fails if the tab does not list the model.
        throw new AssertionError("model " + model + " not listed");
    }

    private String text(View entry, int id) {
        return ((TextView) entry.findViewById(id)).getText().toString();
    }

    private String size(int model, int density) {
        int[] sizes = config.getResources().getIntArray(config.getResources()
                .getIdentifier("model_" + model, "array", config.getPackageName()));
        // The expected label is the package size for the given density index plus sizes[6],
        // formatted as the catalog formats it.
        return MarketInterfaceActivity.humanReadableByteCount(sizes[density] + sizes[6], true);
    }

    private String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void widgetAndWallpaperTabsListModelsWithNamesAndSizes() throws Exception {
        File card = new File(Environment.getExternalStorageDirectory(), "swissbook");
        card.mkdirs();
        // An empty watch2.zip in the swissbook folder is enough for model 2 to count as loaded in
        // the widget catalog.
        new File(card, "watch2.zip").createNewFile();
        MarketInterfaceActivity catalog = widgetCatalog(1);
        assertEquals("Loaded (2)", titles(catalog)[0]);
        assertEquals("All (86)", titles(catalog)[1]);
        assertEquals("New (5)", titles(catalog)[2]);
        View model2 = entry(catalog.gridView0, catalog.loadedModels, 2);
        assertEquals("Model 2", text(model2, R.id.watch_name));
        assertEquals(size(2, 0), text(model2, R.id.size_of_package));
        View model59 = entry(catalog.gridView1, catalog.allModels, 59);
        assertEquals("Franc Muller Crazy Hours", text(model59, R.id.watch_name));
        assertEquals(size(59, 0), text(model59, R.id.size_of_package));

        // The wallpaper preview extra opens the catalog for the live wallpaper, which lists fewer
        // models; with no wallpaper file for model 2, only one is loaded.
        catalog = openCatalog(new Intent().putExtra("android.service.wallpaper.PREVIEW_MODE", 1));
        assertEquals("Loaded (1)", titles(catalog)[0]);
        assertEquals("All (40)", titles(catalog)[1]);
        assertEquals("New (4)", titles(catalog)[2]);
        View hublot = entry(catalog.gridView1, catalog.allModels, 95);
        assertEquals("Hublot Masterpiece", text(hublot, R.id.watch_name));
        assertEquals(size(95, 0), text(hublot, R.id.size_of_package));
        // Model 1 in the wallpaper's Loaded tab shows an empty size label.
        assertEquals("", text(entry(catalog.gridView0, catalog.loadedModels, 1), R.id.size_of_package));
    }

    @Test
    public void pickingModel1ReturnsItAtOnce() {
        MarketInterfaceActivity catalog = widgetCatalog(5);
        assertEquals("Model 5", ((TextView) config.findViewById(R.id.bg_spinner_value)).getText().toString());
        // Picking model 1 finishes the catalog straight away with RESULT_OK, without any download.
        entry(catalog.gridView1, catalog.allModels, 1).findViewById(R.id.preview_watches).performClick();
        assertTrue(catalog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());
        // The result is delivered to the configuration screen the way the framework would, so the
        // screen's label can be checked.
        shadowOf(config).receiveResult(request, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
        assertEquals("Standard", ((TextView) config.findViewById(R.id.bg_spinner_value)).getText().toString());
    }

    @Test
    public void extraPackModelWhileUnpaidAsksToBuyIt() {
        MarketInterfaceActivity catalog = widgetCatalog(1);
        // Model 64 in the New tab carries the extra-pack badge.
        View model64 = entry(catalog.gridView2, catalog.newModels, 64);
        assertEquals(View.VISIBLE, model64.findViewById(R.id.extrap).getVisibility());
        model64.findViewById(R.id.preview_watches).performClick();
        assertEquals(catalog.getString(R.string.buy_extra_pack_title), latestAlert());
        // While unpaid, the purchase prompt replaces the choice, and the catalog stays open.
        assertFalse(catalog.isFinishing());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void ldpiWidgetTakesOnlyModel1() {
        // Under the ldpi qualifier, model 2 is refused with a warning, while model 1 is accepted
        // and returned.
        MarketInterfaceActivity catalog = widgetCatalog(5);
        entry(catalog.gridView1, catalog.allModels, 2).findViewById(R.id.preview_watches).performClick();
        assertEquals(catalog.getString(R.string.ldpi_warning), latestAlert());
        assertFalse(catalog.isFinishing());
        entry(catalog.gridView1, catalog.allModels, 1).findViewById(R.id.preview_watches).performClick();
        assertTrue(catalog.isFinishing());
        shadowOf(config).receiveResult(request, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
        assertEquals("Standard", ((TextView) config.findViewById(R.id.bg_spinner_value)).getText().toString());
    }
}
