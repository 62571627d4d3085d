/*
 * Robolectric tests for small library classes: a table-driven interpolator, a badge text drawable,
 * an extras map copy, a cache view model, a pre-draw listener that passes expanded state to a
 * behavior, and an asset loader that posts its result. Each test builds its object directly, sets
 * fields or feeds input, and checks the result. `themed()` supplies the Material theme that the
 * badge, text appearance and floating button resolve their attributes from.
 */
package libcopy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.google.android.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.shape.OffsetEdgeTreatment;
import com.google.android.material.transformation.ExpandableBehavior;

import anim.LookupInterpolator;
import app.asset.AssetStreamLoader;
import app.asset.ByteTables;
import badge.BadgeTextDrawable;
import extras.ExtrasBundle;
import transition.ExpandOnPreDrawListener;
import viewmodel.CacheViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {

    private static Context themed() {
        // Material widgets and text appearances read attributes that only a MaterialComponents
        // theme defines.
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
    }

    @Test
    public void interpolatesAtAndBetweenTablePoints() {
        // Four points spread evenly over 0..1, one third apart. At input 0.5 the position is 1.5,
        // halfway between 0.2 and 0.6, giving 0.4. At 0.9 it is 2.7, so 0.6 + 0.7 × 0.4 = 0.88.
        // Input below 0 clamps to the first point.
        LookupInterpolator in = new LookupInterpolator(new float[] {0f, 0.2f, 0.6f, 1f}) {};
        assertEquals(0f, in.getInterpolation(-0.5f), 0f);
        assertEquals(0.2f, in.getInterpolation(1f / 3), 1e-5f);
        assertEquals(0.4f, in.getInterpolation(0.5f), 1e-5f);
        assertEquals(0.88f, in.getInterpolation(0.9f), 1e-5f);
        assertEquals(1f, in.getInterpolation(1f), 0f);
    }

    @Test
    public void badgeSizeFollowsTextAndDrawsIt() {
        Context ctx = themed();
        BadgeTextDrawable badge = new BadgeTextDrawable(ctx, 0);
        badge.paddingX = 6;
        badge.minWidth = 10;
        badge.minHeight = 40;
        // Empty text gives a width of 2 × `paddingX` = 12, which is above `minWidth` 10. The
        // height comes from `minHeight`, 40.
        assertEquals(12, badge.getIntrinsicWidth());
        assertEquals(40, badge.getIntrinsicHeight());
        badge.text = "Ave";
        float textWidth = badge.textHelper.getTextWidth("Ave");
        assertTrue(textWidth > 0);
        // With text, the width is the padding plus the measured text width, truncated to int.
        assertEquals((int) (12 + textWidth), badge.getIntrinsicWidth());

        TextAppearance appearance = new TextAppearance(ctx, R.style.TextAppearance_MaterialComponents_Body2);
        badge.textHelper.setTextAppearance(appearance, ctx);
        badge.textHelper.getTextPaint().setColor(Color.RED);
        badge.alphaFraction = 0.5f;
        badge.useShapeAppearance = true;
        badge.setBounds(0, 0, 60, 40);
        // With `useShapeAppearance` set and bounds given, the shape's bottom edge becomes an
        // `OffsetEdgeTreatment`.
        assertTrue(badge.getShapeAppearanceModel().getBottomEdge() instanceof OffsetEdgeTreatment);
        // Drawing applies the text appearance's colour, then alphaFraction's alpha.
        badge.draw(new Canvas(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
        // Only the RGB bits are compared, since the alpha is replaced afterwards. An
        // `alphaFraction` of 0.5 gives 127.5, truncated to 127.
        assertEquals(appearance.textColor.getDefaultColor() & 0xFFFFFF, badge.textHelper.getTextPaint().getColor() & 0xFFFFFF);
        assertEquals(127, badge.textHelper.getTextPaint().getAlpha());
    }

    @Test
    public void extrasAreCopiedFromAnotherSet() {
        ExtrasBundle source = new ExtrasBundle(0);
        assertTrue(source.map.isEmpty());
        source.map.put("KeyId", 7);
        // The copy takes the source's entries into its own map, so keys added to the source later
        // do not appear in it.
        ExtrasBundle copy = new ExtrasBundle(source);
        assertEquals(7, copy.map.get("KeyId"));
        source.map.put("Kind", 1);
        assertFalse(copy.map.containsKey("Kind"));
    }

    @Test
    public void viewModelIsCleared() {
        ViewModelStore store = new ViewModelStore();
        // Clearing the store with the model's items empty completes and leaves them empty.
        CacheViewModel empty = new ViewModelProvider(store, CacheViewModel.FACTORY).get(CacheViewModel.class);
        store.clear();
        assertEquals(0, empty.items.size());

        CacheViewModel full = new ViewModelProvider(store, CacheViewModel.FACTORY).get(CacheViewModel.class);
        full.items.put(1, "entry");
        assertThrows(ClassCastException.class, store::clear);
    }

    @Test
    public void preDrawPassesExpandedStateOnOnce() {
        Context ctx = themed();
        FloatingActionButton fab = new FloatingActionButton(ctx);
        fab.setExpanded(true);
        View sheet = new View(ctx);
        List<Object> seen = new ArrayList<>();
        ExpandableBehavior behavior = new ExpandableBehavior() {
            @Override
            public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
                return false;
            }

            @Override
            protected boolean onExpandedStateChange(View dependency, View child, boolean expanded, boolean animated) {
                seen.addAll(Arrays.asList(dependency, child, expanded, animated));
                return true;
            }
        };
        // The behavior starts in state 0, so only the listener expecting 0 acts.
        sheet.getViewTreeObserver().addOnPreDrawListener(new ExpandOnPreDrawListener(behavior, sheet, 1, fab));
        // The two listeners differ only in the state they expect.
        sheet.getViewTreeObserver().addOnPreDrawListener(new ExpandOnPreDrawListener(behavior, sheet, 0, fab));
        // `dispatchOnPreDraw` reports whether any listener cancelled the draw. Together with the
        // single recorded call, the two passes show the change fires once: fab as dependency,
        // sheet as child, expanded true, animated false.
        assertTrue(sheet.getViewTreeObserver().dispatchOnPreDraw());
        assertFalse(sheet.getViewTreeObserver().dispatchOnPreDraw());
        assertEquals(Arrays.asList(fab, sheet, true, false), seen);
    }

    @Test
    public void assetLoaderOpensAssetAndHandsResultToExecutor() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        List<Runnable> posted = new ArrayList<>();
        List<Object> results = new ArrayList<>();
        AssetStreamLoader loader = new AssetStreamLoader(assets, posted::add,
                (type, payload) -> results.addAll(Arrays.asList(type, payload)), "profile", null);
        // The app's pages are packed compressed, which openFd cannot open.
        assertNull(loader.openAssetStream(assets, "html/backup/backup.html"));
        File apk = File.createTempFile("profile", ".apk");
        // A STORED entry needs its size and CRC set before `putNextEntry`, or `ZipOutputStream`
        // rejects it. The size 4 must equal the array's length. Storing it uncompressed is what
        // lets `openFd` reach it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            ZipEntry entry = new ZipEntry("assets/dexopt/baseline.prof");
            CRC32 crc = new CRC32();
            crc.update(ByteTables.forSdk31);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(4);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(ByteTables.forSdk31);
        }
        AssetManager stored = AssetManager.class.newInstance();
        // Mounts the temporary archive, so its `assets/` entries resolve by their path below that
        // folder.
        stored.addAssetPath(apk.getPath());
        assertArrayEquals(ByteTables.forSdk31, loader.openAssetStream(stored, "dexopt/baseline.prof").readAllBytes());

        // The result goes to the executor and not straight to the callback. Nothing arrives until
        // the posted runnable runs.
        loader.dispatchResult(3, "done");
        assertTrue(results.isEmpty());
        posted.get(0).run();
        assertEquals(Arrays.asList(3, "done"), results);
    }
}
