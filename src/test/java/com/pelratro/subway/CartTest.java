/*
 * Robolectric tests of the SISCAR screens: the dashboard, the paged product grid with its
 * category, subcategory and text filters, the cart badge, the detail screen and checkout. Pages,
 * pictures and server answers arrive asynchronously, so the tests poll with until, which advances
 * the main looper in 50 ms steps until a condition holds. Screens opened from the grid are built
 * from the intent it started, and their results are passed back with giveBack, so cart state
 * travels from the grid to detail or checkout and back through activity results. The placed order
 * is then read back from the service's Orden and DetalleOrden tables.
 */
package com.pelratro.subway;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelratro.subway.Activity.MyOrdersActivity;
import com.pelratro.subway.Activity.SisCartActivity;
import com.pelratro.subway.Activity.SiscarDashboardActivity;
import com.pelratro.subway.Activity.SiscartCheckoutActivity;
import com.pelratro.subway.Activity.SiscartDetailActivity;
import com.pelratro.subway.Model.InventoryItemModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SISCAR: the dashboard, the product grid with its filters, the cart and checkout. */
public class CartTest extends AppTestBase {

    @Test
    public void dashboardShowsBranchAndBackgroundAndOpensGridAndOrders() {
        // Branch code "2" and its name are what the dashboard header is expected to show.
        signIn("300300300", "2", "Heredia");
        SiscarDashboardActivity dashboard = Robolectric.buildActivity(SiscarDashboardActivity.class).setup().get();
        assertEquals("Heredia", ((TextView) dashboard.findViewById(R.id.branchName8)).getText().toString());
        // The background counts as loaded once the ImageView holds a BitmapDrawable.
        until(() -> ((ImageView) dashboard.findViewById(R.id.bg)).getDrawable() instanceof BitmapDrawable);
        dashboard.findViewById(R.id.option1).performClick();
        follow(dashboard, SisCartActivity.class);
        dashboard.findViewById(R.id.option2).performClick();
        follow(dashboard, MyOrdersActivity.class);
    }

    @Test
    public void gridLoadsPagesWithPricePictureAndCategoryAsTheUserScrolls() {
        SisCartActivity cart = openCart();
        View tile = tile(cart, "Sarten antiadherente 28 cm");
        assertTrue(texts(tile).containsAll(Arrays.asList("$18500", "UTENSILIOS - Cocina")));
        // pixel returns 0 while no bitmap is set, so this waits until the tile's picture has
        // arrived with the expected centre colour.
        until(() -> pixel((ImageView) tile.findViewById(R.id.productImage)) == 0xFFB0BEC5);
        scrollToEnd(cart);
        // openCart leaves the first page of 10 items; scrolling to the last tile loads the rest,
        // 14 in all.
        until(() -> cart.inventoryItemModels.size() == 14);
        assertEquals("Bolsas de basura grandes paquete 10", cart.inventoryItemModels.get(13).Descripcion);
    }

    @Test
    public void filtersNarrowTheGridAndResetShowsAllAgain() {
        SisCartActivity cart = openCart();
        scrollToEnd(cart);
        // The whole catalogue is loaded first so each filter starts from the full list.
        until(() -> cart.inventoryItemModels.size() == 14);

        // A category or subcategory filter shows all of its products, page by page.
        assertEquals(Arrays.asList("Vasos desechables 16 oz paquete 50", "Servilletas paquete 500", "Bolsas de basura grandes paquete 10"),
                filtered(cart, 2, 2));
        assertEquals(Arrays.asList("Escoba industrial", "Trapeador de microfibra", "Detergente desengrasante 4 L", "Guantes de nitrilo caja 100"),
                filtered(cart, 2, 1));
        // With category row 2 and no subcategory the first page holds 10 items, and scrolling then
        // reaches 14.
        assertEquals(10, filtered(cart, 2, -1).size());
        scrollToEnd(cart);
        until(() -> cart.inventoryItemModels.size() == 14);
        // Category row 0 yields no products at all.
        assertTrue(filtered(cart, 0, -1).isEmpty());

        // Reset after an applied category starts the whole catalogue again, each product once.
        resetShowsEveryProductOnce(cart);

        ((EditText) cart.findViewById(R.id.searchText)).setText("vasos");
        // The first click opens the filter panel and the second applies it with the typed search
        // text.
        cart.findViewById(R.id.filter).performClick();
        cart.findViewById(R.id.filter).performClick();
        until(() -> names(cart).size() == 1);
        assertEquals("Vasos desechables 16 oz paquete 50", names(cart).get(0));

        // Reset after an applied search starts the whole catalogue again, page by page.
        resetShowsEveryProductOnce(cart);
    }

    @Test
    public void cartFollowsTheGridAndTheDetailScreen() {
        SisCartActivity cart = openCart();
        TextView badge = cart.findViewById(R.id.cartcount);
        cart.findViewById(R.id.cartlay).performClick();
        assertEquals(cart.getString(R.string.pautaicciortoi), ShadowToast.getTextOfLatestToast());

        // Two adds of the pan and an add then a remove of the pot leave one product in the cart
        // with quantity 2, so the badge counts products, not units.
        tile(cart, "Sarten antiadherente 28 cm").findViewById(R.id.addtoCart).performClick();
        tile(cart, "Sarten antiadherente 28 cm").findViewById(R.id.addtoCart).performClick();
        tile(cart, "Olla de acero 20 L").findViewById(R.id.addtoCart).performClick();
        tile(cart, "Olla de acero 20 L").findViewById(R.id.removefromcart).performClick();
        assertTrue(texts(tile(cart, "Sarten antiadherente 28 cm")).contains("2 nos"));
        assertEquals("1", badge.getText().toString());

        tile(cart, "Cuchillo de chef 25 cm").performClick();
        Intent toDetail = shadowOf(cart).getNextStartedActivity();
        SiscartDetailActivity detail = Robolectric.buildActivity(SiscartDetailActivity.class, toDetail).setup().get();
        // Adding gives quantity 1, two increments give 3 and one decrement gives 2.
        detail.findViewById(R.id.addtoCart).performClick();
        detail.findViewById(R.id.addQuantity).performClick();
        detail.findViewById(R.id.addQuantity).performClick();
        detail.findViewById(R.id.reduceqty).performClick();
        assertEquals("2", ((TextView) detail.findViewById(R.id.selectedqty)).getText().toString());
        detail.findViewById(R.id.returntolist).performClick();
        giveBack(cart, detail);
        // The badge now counts two products, the pan and the knife.
        assertEquals("2", badge.getText().toString());

        SiscartCheckoutActivity checkout = openCheckout(cart);
        ListView lines = checkout.findViewById(R.id.checkoutlistitem);
        assertEquals("2", ((TextView) row(lines, "Sarten antiadherente 28 cm").findViewById(R.id.selectedqty)).getText().toString());
        assertEquals("2", ((TextView) row(lines, "Cuchillo de chef 25 cm").findViewById(R.id.selectedqty)).getText().toString());
    }

    @Test
    public void checkoutTotalsTheLinesAndPlacesTheOrder() throws Exception {
        SisCartActivity cart = openCart();
        tile(cart, "Sarten antiadherente 28 cm").findViewById(R.id.addtoCart).performClick();
        tile(cart, "Escoba industrial").findViewById(R.id.addtoCart).performClick();
        // The order is placed in the afternoon (15:xx on the checkout's clock), whatever the hour here.
        TimeZone here = TimeZone.getDefault();
        TimeZone afternoon = afternoon();
        TimeZone.setDefault(afternoon);
        SiscartCheckoutActivity checkout = openCheckout(cart);
        // The default zone is restored right after the checkout is built, so later code and other
        // tests run in the original zone.
        TimeZone.setDefault(here);
        ListView lines = checkout.findViewById(R.id.checkoutlistitem);
        TextView subtotal = checkout.findViewById(R.id.subtotal);
        // The pan at 18500 plus one broom at 4500 gives 23000; one more broom gives 27500.
        assertEquals("$23000", subtotal.getText().toString());
        row(lines, "Escoba industrial").findViewById(R.id.addQuantity).performClick();
        until(() -> "$27500".equals(subtotal.getText().toString()));
        ((CheckBox) row(lines, "Escoba industrial").findViewById(R.id.replacement)).setChecked(true);
        // The list reuses the broom's row for the pan, as it does when scrolling: each keeps its own flag.
        View broom = row(lines, "Escoba industrial");
        // Rebinding position 0 (the pan) into the broom's view must show the pan's own unchecked
        // flag instead of the checked one left in the view.
        lines.getAdapter().getView(0, broom, lines);
        assertFalse(((CheckBox) broom.findViewById(R.id.replacement)).isChecked());

        checkout.findViewById(R.id.placeOrder).performClick();
        // The checkout finishes itself once the order has been placed.
        until(checkout::isFinishing);
        JsonObject order = service.data.first("Orden", "id_Orden", "8");
        assertEquals("Marta Jimenez", order.get("NombreAsociado").getAsString());
        assertEquals("27500", order.get("Total_Pedido").getAsString());
        assertEquals(2, order.get("Codigo_Sucursal").getAsInt());
        assertEquals("0", order.get("Estado").getAsString());
        SimpleDateFormat sent = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
        sent.setTimeZone(afternoon);
        // The order's date, read in the afternoon zone, must fall within a minute of now.
        assertTrue(Math.abs(sent.parse(order.get("Fecha_Orden").getAsString()).getTime() - System.currentTimeMillis()) < 60000);
        List<String> stored = new ArrayList<>();
        for (JsonObject line : service.data.where("DetalleOrden", l -> l.get("id_Orden").getAsInt() == 8)) {
            // Each line is rendered as article id, quantity, price and replacement flag.
            stored.add(line.get("id_Articulo") + "x" + line.get("cantidad") + "=" + line.get("precio") + " r" + line.get("reemplazo"));
        }
        // The pan is article 8 at 18500 without replacement; the broom is article 14, quantity 2,
        // precio 9000 (2 × 4500) with replacement set.
        assertEquals(Arrays.asList("8x1=18500 r0", "14x2=9000 r1"), stored);

        giveBack(cart, checkout);
        // After the order the cart is empty: the badge is hidden and the cart button shows the
        // empty-cart toast again.
        assertEquals(View.GONE, cart.findViewById(R.id.cartcount).getVisibility());
        cart.findViewById(R.id.cartlay).performClick();
        assertEquals(cart.getString(R.string.pautaicciortoi), ShadowToast.getTextOfLatestToast());
    }

    private SisCartActivity openCart() {
        signIn("300300300", "2", "Heredia");
        SisCartActivity cart = Robolectric.buildActivity(SisCartActivity.class).setup().get();
        // Ready means the first page of 10 products has arrived and the category controller
        // exists, which filtered needs.
        until(() -> cart.inventoryItemModels.size() == 10 && cart.getCategoryController != null);
        return cart;
    }

    /** Taps the filter's category and subcategory at their rows (-1: none), applies them and gives the products shown once the answer is in. */
    private static List<String> filtered(SisCartActivity cart, int category, int subCategory) {
        cart.findViewById(R.id.filter).performClick();
        RecyclerView categories = cart.findViewById(R.id.categoyList);
        // The panel's three category rows must be bound before a row can be tapped.
        until(() -> categories.getChildCount() == 3);
        categories.findViewHolderForAdapterPosition(category).itemView.findViewById(R.id.categoryName).performClick();
        if (subCategory >= 0) {
            RecyclerView subCategories = cart.findViewById(R.id.subCategoyList);
            until(() -> subCategories.findViewHolderForAdapterPosition(subCategory) != null);
            subCategories.findViewHolderForAdapterPosition(subCategory).itemView.findViewById(R.id.categoryName).performClick();
        }
        cart.findViewById(R.id.filter).performClick();
        // The list is only read once the latest dialog has been dismissed.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return names(cart);
    }

    /** Reset shows the first page of the whole catalogue, and scrolling loads the rest, each product once. */
    private static void resetShowsEveryProductOnce(SisCartActivity cart) {
        cart.findViewById(R.id.reset).performClick();
        until(() -> names(cart).size() == 10);
        scrollToEnd(cart);
        until(() -> cart.inventoryItemModels.size() == 14);
        // Fourteen distinct names prove that no page was loaded twice after the reset.
        assertEquals(14, names(cart).stream().distinct().count());
    }

    private static SiscartCheckoutActivity openCheckout(SisCartActivity cart) {
        cart.findViewById(R.id.cartlay).performClick();
        SiscartCheckoutActivity checkout = follow(cart, SiscartCheckoutActivity.class);
        ListView lines = checkout.findViewById(R.id.checkoutlistitem);
        // Waits until every checkout line has a laid-out row, so row can find any of them.
        until(() -> lines.getChildCount() == lines.getAdapter().getCount());
        return checkout;
    }

    /**
     * Waits as AppTestBase.waitFor does, letting the main clock run on, so that frames are laid out and pictures
     * (which Picasso hands over after a short delay) arrive.
     */
    static void until(BooleanSupplier condition) {
        waitFor(() -> {
            // idleFor moves the main clock ahead, so delayed callbacks such as picture delivery
            // get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Hands the screen's result back to the grid, as the host does when it finishes. */
    private static void giveBack(SisCartActivity cart, Activity from) {
        // Calls the grid's onActivityResult directly with the result code and intent that the
        // finished screen set.
        cart.onActivityResult(9944, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void scrollToEnd(SisCartActivity cart) {
        GridView grid = cart.findViewById(R.id.productGrid);
        int last = grid.getAdapter().getCount() - 1;
        until(() -> {
            // Selection is repeated until layout shows the last tile, which is what makes the grid
            // ask for the next page.
            grid.setSelection(last);
            return grid.getLastVisiblePosition() == last;
        });
    }

    private static List<String> names(SisCartActivity cart) {
        List<String> names = new ArrayList<>();
        for (InventoryItemModel item : cart.inventoryItemModels) {
            names.add(item.Descripcion);
        }
        return names;
    }

    /** The grid tile showing the product, scrolled into view. */
    private static View tile(SisCartActivity cart, String name) {
        GridView grid = cart.findViewById(R.id.productGrid);
        // The index is looked up in the loaded models, which the grid's positions follow.
        int position = names(cart).indexOf(name);
        until(() -> {
            grid.setSelection(position);
            return grid.getFirstVisiblePosition() <= position && position <= grid.getLastVisiblePosition();
        });
        return row(grid, name);
    }

    /** The shown row of the list or grid whose texts hold the text. */
    static View row(ViewGroup list, String text) {
        // A one-element array lets the polling lambda hand back the row it found.
        View[] found = new View[1];
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The colour at the middle of the picture the view shows, 0 while it shows none. */
    static int pixel(ImageView view) {
        // Anything that is not a BitmapDrawable, including null, counts as no picture yet.
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        android.graphics.Bitmap picture = ((BitmapDrawable) drawable).getBitmap();
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }
}
