/*
 * Runs the app under Robolectric against a real TableRecipe database and a local recipe server on
 * base_url's port. It covers the first download, starts from stored rows, refresh, the offline and
 * update paths, search, favorites and fast scrolling. Helpers seed the table, start the server,
 * launch MainActivity and step the main looper. Answers arrive from other threads, so await polls
 * until the list or a dialog reaches the expected state. The @After method undoes the RxJava hooks
 * and stops the server so that nothing carries over into the next test.
 */
package com.fentetro.nastarecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fentetro.nastarecipe.TableRecipeTest.recipe;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentetro.nastarecipe.activity.DetailsActivity;
import com.fentetro.nastarecipe.activity.MainActivity;
import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.fentetro.nastarecipe.database.TableRecipe;
import com.fentetro.nastarecipe.fragment.AllRecipeFragment;
import com.fentetro.nastarecipe.listener.UpdateDataHelper;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import recipeserver.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Null when a test serves nothing, or after a test has stopped the server itself.
     */
    private HttpServer server;
    private ActivityController<MainActivity> controller;

    @After
    public void stopServer() {
        // Needed because answerAfterDestroyIsDropped replaces the io scheduler and the error
        // handler globally.
        RxJavaPlugins.reset();
        if (server != null) {
            server.stop(0);
        }
    }

    private static void store(ModelRecipe... recipes) {
        // Every seeded row gets time stamp 5, which the favorite test later expects to survive a
        // toggle.
        TableRecipe.getInstance(RuntimeEnvironment.getApplication()).insert(new ArrayList<>(Arrays.asList(recipes)), 5L);
    }

    private View firstItem(int id) {
        // Runs pending layout first, so the list's first child exists.
        idle();
        return ((RecyclerView) controller.get().findViewById(R.id.rvRecipeList)).getChildAt(0).findViewById(id);
    }

    private int firstLikeIcon() {
        // getCreatedFromResId gives the resource the icon came from, so it can be compared to
        // R.drawable values.
        return shadowOf(((ImageView) firstItem(R.id.fabLike)).getDrawable()).getCreatedFromResId();
    }

    private void serve(String json) throws Exception {
        // Uses the port of base_url so the app's Retrofit reaches this server without any change.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        server = RecipeServer.start(port, json);
    }

    private void serveStubData() throws Exception {
        // Resolved against the working directory of the test run.
        serve(new String(Files.readAllBytes(Paths.get("stubs/recipes.json")), StandardCharsets.UTF_8));
    }

    private MainActivity launch() {
        // setup drives the activity through create, start, resume and visible, so the fragment is
        // attached and laid out.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s, idling each round because results are posted to
        // the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // A timeout fails here, rather than in the caller's later assertions.
        assertTrue(done.getAsBoolean());
    }

    private List<String> shownNames() {
        idle();
        RecyclerView list = controller.get().findViewById(R.id.rvRecipeList);
        List<String> names = new ArrayList<>();
        // Counts only attached children, that is the rows laid out on screen, not every adapter
        // item.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    @Test
    public void firstStartDownloadsAndListsRecipesByName() throws Exception {
        serveStubData();
        MainActivity activity = launch();
        assertTrue(activity.getSupportActionBar().isShowing());
        // Taken before the answer arrives, so the test can check afterwards that it was hidden.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !shownNames().isEmpty());
        System.out.println("Recipes shown: " + shownNames());
        // The test expects the served recipes listed in name order.
        assertEquals(Arrays.asList("Black Beans", "Picadillo", "Ropa Vieja"), shownNames());
        assertFalse(progress.isShowing());
        // The test expects last_update_time to be stored as 0 after the first download.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("last_update_time", -1));
    }

    @Test
    public void laterStartShowsStoredRowsWithoutCall() {
        store(recipe(1, "Flan", 0));
        launch();
        assertEquals(Arrays.asList("Flan"), shownNames());
        // With rows already stored, launch makes no call, so no progress dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refreshAddsNewRowsAndStopsOnSuccessAndFailure() throws Exception {
        store(recipe(2, "Old Beans", 1));
        serveStubData();
        launch();
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swiperefresh);
        // The listener is read by reflection from the layout's field; setRefreshing(true) first
        // imitates the state a real swipe leaves.
        OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        swipe.setRefreshing(true);
        listener.onRefresh();
        await(() -> shownNames().size() == 2);
        // The test expects one downloaded row beside the stored one, and Old Beans keeps its
        // favorite flag.
        assertEquals(Arrays.asList("Old Beans", "Picadillo"), shownNames());
        assertEquals(1, TableRecipe.getInstance(controller.get()).getRecipeFavoriteList().size());
        assertFalse(swipe.isRefreshing());
        // The next refresh fails because the server is gone; nulling the field keeps @After from
        // stopping it twice.
        server.stop(0);
        server = null;
        swipe.setRefreshing(true);
        listener.onRefresh();
        // A failed refresh must also stop the spinner, hide the dialog and leave the list as it
        // was.
        await(() -> !swipe.isRefreshing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Old Beans", "Picadillo"), shownNames());
    }

    @Test
    public void noNetworkShowsToastAndCallsNothing() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, NetworkUtils.isInternetAvailable returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
        launch();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void statusTwoAsksForUpdate() throws Exception {
        // With this body the test expects the update alert; each pass launches the activity anew
        // and presses one of its two buttons.
        serve("{\"other_recipes\": []}");
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            MainActivity activity = launch();
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle();
            // Both buttons finish the activity, but only the positive one starts an ACTION_VIEW
            // intent to the app's store page.
            assertTrue(activity.isFinishing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
            } else {
                assertNull(intent);
            }
        }
    }

    @Test
    public void answerAfterDestroyIsDropped() throws Exception {
        // The TestScheduler holds all io work until triggerActions runs it.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        List<Throwable> errors = new ArrayList<>();
        // Collects any error RxJava could not deliver, such as one raised after disposal.
        RxJavaPlugins.setErrorHandler(errors::add);
        serveStubData();
        launch();
        // Destroying before the io work runs means the answer must be dropped: no undeliverable
        // error and no stored rows.
        controller.pause().stop().destroy();
        io.triggerActions();
        idle();
        assertEquals(Arrays.asList(), errors);
        assertEquals(0, TableRecipe.getInstance(RuntimeEnvironment.getApplication()).getCount());
    }

    @Test
    public void searchFiltersByNameAtEachKeystroke() {
        store(recipe(1, "Ropa Vieja", 0), recipe(2, "Black Beans", 0));
        MainActivity activity = launch();
        SearchView search = activity.findViewById(R.id.action_search);
        // "BEAN" matching "Black Beans" shows the search ignores case; passing false filters on
        // each change without submitting.
        search.setQuery("BEAN", false);
        assertEquals(Arrays.asList("Black Beans"), shownNames());
        search.setQuery("zzz", false);
        // When nothing matches, the empty view shows its message and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvRecipeList).getVisibility());
        assertEquals("No recipe found", ((TextView) activity.findViewById(R.id.tvNoData)).getText().toString());
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        // The keyboard is shown on the focused search view first, so that the submit below must
        // hide it.
        shadowOf(activity).setCurrentFocus(search);
        keyboard.showSoftInput(activity.getCurrentFocus(), 0);
        search.setQuery("vie", true);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(Arrays.asList("Ropa Vieja"), shownNames());
    }

    @Test
    public void fabLikeFlipsFavoriteKeepingTimeStampAndNotifies() {
        store(recipe(1, "Flan", 0));
        launch();
        int[] notified = {0};
        // The helper keeps a single listener, so this replaces the screen's and counts only the
        // notifications this click sends.
        UpdateDataHelper.getInstance().setOnUpdateFragmentListener(() -> notified[0]++);
        firstItem(R.id.fabLike).performClick();
        List<ModelRecipe> favorites = TableRecipe.getInstance(controller.get()).getRecipeFavoriteList();
        // The favorite row still carries the time stamp 5 given by store.
        assertEquals(5L, favorites.get(0).getTimeStamp());
        assertEquals(1, notified[0]);
        assertEquals(R.drawable.ic_like, firstLikeIcon());
        // A second click flips aimer back to 0, which empties the favorite list.
        firstItem(R.id.fabLike).performClick();
        assertTrue(TableRecipe.getInstance(controller.get()).getRecipeFavoriteList().isEmpty());
        assertEquals(R.drawable.ic_unlike, firstLikeIcon());
    }

    @Test
    public void cardOpensDetailsWhoseFavoriteReloadsTheList() {
        store(recipe(1, "Flan", 0));
        MainActivity activity = launch();
        firstItem(R.id.cardView).performClick();
        // A card click starts details for a result; the same intent then builds DetailsActivity
        // and later delivers the result.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        int[] ids = {R.id.tvName, R.id.tvIngredients, R.id.tvPreparation, R.id.tvTime, R.id.tvCost, R.id.tvDifficulty, R.id.tvAuthor};
        List<String> shown = new ArrayList<>();
        for (int id : ids) {
            shown.add(((TextView) details.findViewById(id)).getText().toString());
        }
        // These are the fixed fields set by TableRecipeTest.recipe.
        assertEquals(Arrays.asList("Flan", "rice", "boil", "1 h", "Low", "Easy", "Ana"), shown);
        // Clearing the listener leaves the activity result as the only thing that can reload the
        // list.
        UpdateDataHelper.getInstance().setOnUpdateFragmentListener(null);
        details.findViewById(R.id.fabLike).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals(1, TableRecipe.getInstance(details).getRecipeFavoriteList().size());
        // Delivering RESULT_OK to MainActivity must reload the list, which shows in the first
        // row's icon.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.ic_like, firstLikeIcon());
    }

    @Test
    public void updateNotificationReloadsTheList() {
        store(recipe(2, "Flan", 0));
        launch();
        // This row is written without the screen knowing, so it can appear only through
        // notifyData, in name order.
        store(recipe(1, "Arroz", 0));
        UpdateDataHelper.getInstance().notifyData();
        assertEquals(Arrays.asList("Arroz", "Flan"), shownNames());
    }

    @Test
    public void fastScrollerScrollsTheList() {
        ModelRecipe[] recipes = new ModelRecipe[30];
        for (int i = 0; i < recipes.length; i++) {
            recipes[i] = recipe(i + 1, String.format("Recipe %02d", i + 1), 0);
        }
        store(recipes);
        MainActivity activity = launch();
        FastScroller scroller = ((AllRecipeFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getFastScroller();
        // A touch at the bottom edge gives y equal to the height, so fraction 1 and round(1 × 29)
        // = 29: the list scrolls to its last item.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, scroller.getHeight(), 0));
        idle();
        RecyclerView list = activity.findViewById(R.id.rvRecipeList);
        assertEquals(29, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }
}
