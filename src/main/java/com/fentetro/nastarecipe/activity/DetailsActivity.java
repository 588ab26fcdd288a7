/*
 * Shows every text field of one recipe, handed over in the intent that getIntent builds, and lets
 * the user flip its favorite flag. onCreate binds the views, reads the recipe, fills one TextView
 * per field and sets the icon. The button's handler then writes the flipped flag through
 * TableRecipe, notifies UpdateDataHelper and redraws the icon from the same mRecipe, so the icon
 * matches the value just stored.
 */
package com.fentetro.nastarecipe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentetro.nastarecipe.R;
import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.fentetro.nastarecipe.database.TableRecipe;
import com.fentetro.nastarecipe.listener.UpdateDataHelper;

/**
 * Shows one recipe. Its favorite button flips and stores aimer as the list does, and sets
 * RESULT_OK so that the list reloads.
 */
public class DetailsActivity extends AppCompatActivity {

    /**
     * Extra key shared by getIntent, which writes the recipe, and onCreate, which reads it back.
     */
    private static final String EXTRA_RECIPE = "recipe";
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvIngredients)
    TextView tvIngredients;
    @BindView(R.id.tvPreparation)
    TextView tvPreparation;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvCost)
    TextView tvCost;
    @BindView(R.id.tvDifficulty)
    TextView tvDifficulty;
    @BindView(R.id.tvAuthor)
    TextView tvAuthor;
    @BindView(R.id.fabLike)
    FloatingActionButton fabLike;
    private ModelRecipe mRecipe;

    public static Intent getIntent(Context context, ModelRecipe model) {
        return new Intent(context, DetailsActivity.class).putExtra(EXTRA_RECIPE, model);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Binding must come before any setText, since the view fields are null until ButterKnife
        // fills them.
        ButterKnife.bind(this);
        mRecipe = (ModelRecipe) getIntent().getSerializableExtra(EXTRA_RECIPE);
        tvName.setText(mRecipe.getName());
        tvIngredients.setText(mRecipe.getIngredients());
        tvPreparation.setText(mRecipe.getPreparation());
        tvTime.setText(mRecipe.getTime());
        tvCost.setText(mRecipe.getCost());
        tvDifficulty.setText(mRecipe.getDifficulty());
        tvAuthor.setText(mRecipe.getAuthor());
        showFavorite();
        fabLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 becomes 0, and any other value, 0 included, becomes 1.
                mRecipe.setAimer(mRecipe.getAimer() == 1 ? 0 : 1);
                // Passes the recipe's own timeStamp, so the stored row keeps it; AppTest expects a
                // stored 5 to survive the toggle.
                TableRecipe.getInstance(DetailsActivity.this).insert(mRecipe, mRecipe.getTimeStamp());
                setResult(RESULT_OK);
                // Whichever screen registered with the helper reloads as well, besides the reload
                // that the result triggers.
                UpdateDataHelper.getInstance().notifyData();
                showFavorite();
            }
        });
    }

    /**
     * aimer 1 shows ic_like, and any other value shows ic_unlike, the same rule the adapter's rows
     * use.
     */
    private void showFavorite() {
        fabLike.setImageResource(mRecipe.getAimer() == 1 ? R.drawable.ic_like : R.drawable.ic_unlike);
    }
}
