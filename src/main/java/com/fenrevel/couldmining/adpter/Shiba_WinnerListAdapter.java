/*
 * Binds Shiba_ItemWinnerList entries to shiba_item_winner rows. The list starts empty, so the
 * adapter can be attached before any data arrives. setData then swaps the whole list and redraws
 * every row.
 */
package com.fenrevel.couldmining.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.pojo.Shiba_ItemWinnerList;

import java.util.ArrayList;

/**
 * Shows the recent withdrawals as cards that sit side by side.
 */
public class Shiba_WinnerListAdapter extends RecyclerView.Adapter<Shiba_WinnerListAdapter.WinnerViewHolder> {

    /**
     * Non-null from the start, so getItemCount returns 0 until setData is called.
     */
    private ArrayList<Shiba_ItemWinnerList> winnerList = new ArrayList<>();

    public Shiba_WinnerListAdapter() {
    }

    /**
     * Keeps the caller's list by reference, without copying. It must not be null, because
     * getItemCount calls size() on it without a check. notifyDataSetChanged rebinds every visible
     * row.
     */
    public void setData(ArrayList<Shiba_ItemWinnerList> winnerList) {
        this.winnerList = winnerList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, so this adapter needs no Context of its
        // own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shiba_item_winner, parent, false);
        return new WinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WinnerViewHolder holder, int position) {
        Shiba_ItemWinnerList item = winnerList.get(position);
        // The three values are already strings, and they are shown exactly as the pojo holds them.
        holder.txtWithdrawal.setText(item.getWithdrawal());
        holder.txtWalletAddress.setText(item.getWalletAddress());
        holder.txtTimeAgo.setText(item.getTimeAgo());
    }

    @Override
    public int getItemCount() {
        return winnerList.size();
    }

    static class WinnerViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtWithdrawal;
        private final TextView txtWalletAddress;
        private final TextView txtTimeAgo;

        WinnerViewHolder(@NonNull View itemView) {
            super(itemView);
            txtWithdrawal = itemView.findViewById(R.id.txtWithdrawal);
            txtWalletAddress = itemView.findViewById(R.id.txtWalletAddress);
            txtTimeAgo = itemView.findViewById(R.id.txtTimeAgo);
        }
    }
}
