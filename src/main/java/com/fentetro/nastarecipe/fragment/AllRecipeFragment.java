/*
 * Shows the locally stored recipes in a fast-scrolling list, filtered by the search box, and fills
 * the table from a remote recipe service. When the view is created, an empty table triggers a
 * fetch; otherwise the stored rows are shown at once. A fetch sends the last stored id, inserts
 * the returned recipes stamped with the current time, reloads the list and calls
 * UpdateDataHelper.notifyData. The search text is kept in strQuery, and setDataList re-reads the
 * table with it after each change, after each write and after the details screen returns.
 */
package com.fentetro.nastarecipe.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentetro.nastarecipe.R;
import com.fentetro.nastarecipe.activity.DetailsActivity;
import com.fentetro.nastarecipe.adapter.AdapterRecipe;
import com.fentetro.nastarecipe.api.ApiFactory;
import com.fentetro.nastarecipe.api.RxApiCallHelper;
import com.fentetro.nastarecipe.api.RxApiCallback;
import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.fentetro.nastarecipe.api.response.RecipeResponse;
import com.fentetro.nastarecipe.api.service.RecipeService;
import com.fentetro.nastarecipe.base.BaseFragment;
import com.fentetro.nastarecipe.database.TableRecipe;
import com.fentetro.nastarecipe.listener.OnUpdateFragmentListener;
import com.fentetro.nastarecipe.listener.UpdateDataHelper;
import com.fentetro.nastarecipe.utils.NetworkUtils;
import com.fentetro.nastarecipe.utils.PreferenceHelper;
import com.fentetro.nastarecipe.utils.SpacesItemDecoration;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class AllRecipeFragment extends BaseFragment implements AdapterRecipe.OnItemClickListener, OnUpdateFragmentListener {

    private static final String TAG = AllRecipeFragment.class.getSimpleName();
    /**
     * Request code for the details screen; when that screen returns, the list is reloaded so
     * changes made there appear.
     */
    private static final int REQUEST_CODE_FAVORITE = 123;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.rvRecipeList)
    RecyclerView rvRecipeList;
    @BindView(R.id.fastscroll)
    FastScroller fastScroller;
    /**
     * Holds the network subscription; it is disposed in onDestroy so its callbacks stop once the
     * fragment is destroyed.
     */
    private CompositeDisposable mDisposable;
    private AdapterRecipe mAdapterRecipe;
    /**
     * The current search text; an empty string means the unfiltered list.
     */
    String strQuery = "";

    public static AllRecipeFragment newInstance() {
        return new AllRecipeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu is required for onCreateOptionsMenu to be called. The disposable
        // container is created here, before onViewCreated can start a fetch.
        setHasOptionsMenu(true);
        mDisposable = new CompositeDisposable();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home;
    }

    private SearchView.OnQueryTextListener queryTextListener;
    private SearchView searchView = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every keystroke re-queries the database on the calling thread.
                    strQuery = newText;
                    setDataList();
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering already happened on each change, so submit only hides the
                    // keyboard; returning true marks the event as handled.
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            case R.id.action_search:
                // Returning false lets the system carry out its own handling of the search action.
                value = false;
                break;
            default:
                // Re-registers the query listener before delegating any other menu item.
                searchView.setOnQueryTextListener(queryTextListener);
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        // Registers this fragment with UpdateDataHelper, so that a notifyData call leads to
        // onUpdateData.
        UpdateDataHelper.getInstance().setOnUpdateFragmentListener(this);
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mAdapterRecipe = new AdapterRecipe(getContext());
        rvRecipeList.setLayoutManager(linearLayoutManager);
        rvRecipeList.addItemDecoration(new SpacesItemDecoration(6));
        rvRecipeList.setAdapter(mAdapterRecipe);
        mAdapterRecipe.setOnItemClickListener(this);
        /* * FastScroller * */
        fastScroller.setRecyclerView(rvRecipeList);

        tvNoData.setText(getString(R.string.no_recipe_found));

        // Each TableRecipe call closes its connection when done, so a new instance is taken for
        // every query.
        if (TableRecipe.getInstance(getContext()).getCount() == 0) {
            callGetNastaApi();
        } else {
            setDataList();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh runs the same fetch, keyed on the current last id.
                    callGetNastaApi();
                }
            });
        }
    }

    private void callGetNastaApi() {
        if (!NetworkUtils.isInternetAvailable(getContext())) {
            showToast("No Internet");
        } else {
            showDialog();
            RecipeService recipeService = ApiFactory.newInstance(getContext()).providesService(RecipeService.class);
            mDisposable.add(RxApiCallHelper.call(recipeService.getRecipe("cuban_recipes",
                    String.valueOf(TableRecipe.getInstance(getContext()).getLastId())), new RxApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    hideDialog();
                    // The refresh spinner is stopped on success and on failure alike.
                    mSwipeRefreshLayout.setRefreshing(false);
                    RecipeResponse recipeResponse = new Gson().fromJson(jsonObject, RecipeResponse.class);
                    // Status "1" carries data and "2" shows the update dialog; any other status
                    // changes nothing beyond hiding the dialog.
                    if (recipeResponse != null && recipeResponse.getStatus().equals("1")) {
                        // The last id is read before the insert, so the preference stores the id
                        // as it was before this batch, and only when the batch is non-empty.
                        int id = TableRecipe.getInstance(getContext()).getLastId();
                        long time = System.currentTimeMillis();
                        // Every recipe in the batch gets the same time stamp, taken once before
                        // the insert.
                        TableRecipe.getInstance(getContext()).insert(new ArrayList<>(recipeResponse.getData()), time);
                        if (recipeResponse.getData().size() > 0) {
                            PreferenceHelper.getInstance(getContext()).setValue("last_update_time", id);
                        }
                        setDataList();
                        // Tells the other registered screens that the table changed.
                        UpdateDataHelper.getInstance().notifyData();
                    } else if (recipeResponse != null && recipeResponse.getStatus().equals("2")) {
                        appUpdate();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    hideDialog();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }));
        }
    }

    /**
     * Both buttons finish the host activity; the positive one first opens the store page for the
     * app.
     */
    private void appUpdate(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Please Update the App.");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.testy_recipes.cuban_recipes"));
                startActivity(viewIntent);
                getActivity().finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                getActivity().finish();
            }
        });
        builder.create().show();
    }

    public FastScroller getFastScroller() {
        return fastScroller;
    }

    /**
     * The null-context check skips the reload when the fragment has no context, for example when a
     * callback arrives after it was detached.
     */
    private void setDataList() {
        if (getContext() != null) {
            ArrayList<ModelRecipe> recipeList;
            if (strQuery.length() > 0) {
                // The text is lowercased and trimmed before it reaches LIKE, so "  Rice " becomes
                // "rice". A query of only spaces passes the length check and trims to "", which
                // matches every row.
                recipeList = TableRecipe.getInstance(getContext()).getRecipeList(strQuery.toLowerCase().trim());
            } else {
                recipeList = TableRecipe.getInstance(getContext()).getRecipeList();
            }
            mAdapterRecipe.setItems(recipeList);
            // An empty result shows the no-data panel in place of the list.
            if (recipeList.size() > 0) {
                llNoData.setVisibility(View.GONE);
                rvRecipeList.setVisibility(View.VISIBLE);
            } else {
                llNoData.setVisibility(View.VISIBLE);
                rvRecipeList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(View view, ModelRecipe model, int position) {
        switch (view.getId()) {
            case R.id.cardView:
                startActivityForResult(DetailsActivity.getIntent(getContext(), model), REQUEST_CODE_FAVORITE);
                break;
            case R.id.fabLike:
                // Toggles the favorite flag: 1 becomes 0 and any other value becomes 1.
                model.setAimer(model.getAimer() == 1 ? 0 : 1);
                // Rewrites the whole row through INSERT OR REPLACE, reusing the model's own time
                // stamp so that only aimer changes.
                TableRecipe.getInstance(getContext()).insert(model, model.getTimeStamp());
                setDataList();
                UpdateDataHelper.getInstance().notifyData();
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FAVORITE:
                // The list is reloaded whatever resultCode the details screen returned.
                setDataList();
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onUpdateData() {
        // Reloads with the current search text when another screen reports a change.
        setDataList();
    }
}
