/*
 * Feeds a RecyclerView from a list of recipes, drawing each row's name and a like or unlike icon
 * from aimer. setItems swaps in a whole new list and redraws every row. Each holder sends both of
 * its clicks to the single listener, together with the recipe at its current adapter position, so
 * the listener decides whether to open details or toggle the favorite.
 */
package com.fentetro.nastarecipe.adapter;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentetro.nastarecipe.R;
import com.fentetro.nastarecipe.api.response.ModelRecipe;

import java.util.ArrayList;

/**
 * A card per recipe (the item view, id cardView). Clicks on the card and on its favorite button
 * go to the listener with the clicked view, so the listener tells them apart by id.
 */
public class AdapterRecipe extends RecyclerView.Adapter<AdapterRecipe.ViewHolder> {

    private final Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before the first setItems; afterwards it holds the
     * caller's list object itself.
     */
    private ArrayList<ModelRecipe> mItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public AdapterRecipe(Context context) {
        mContext = context;
    }

    public void setItems(ArrayList<ModelRecipe> items) {
        mItems = items;
        // Rebinds every row because no per-item change is computed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recipe, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelRecipe model = mItems.get(position);
        holder.tvName.setText(model.getName());
        // aimer 1 gives ic_like, and any other value gives ic_unlike.
        holder.fabLike.setImageResource(model.getAimer() == 1 ? R.drawable.ic_like : R.drawable.ic_unlike);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ModelRecipe model, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.fabLike)
        FloatingActionButton fabLike;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The card and its button share one handler, so the view passed on is the only thing
            // that tells the two clicks apart.
            itemView.setOnClickListener(this);
            fabLike.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the position at click time rather than at binding time, so it reflects rows
            // that have moved since.
            int position = getAdapterPosition();
            mOnItemClickListener.onItemClick(view, mItems.get(position), position);
        }
    }
}
