/*
 * Value holder of three display strings, set once in the constructor. With no setters, they stay
 * as given and are shown unchanged by Shiba_WinnerListAdapter.
 */
package com.fenrevel.couldmining.pojo;

/**
 * One row of the recent-withdrawals strip on the withdrawal screen.
 */
public class Shiba_ItemWinnerList {

    private String withdrawal;
    private String walletAddress;
    private String timeAgo;

    public Shiba_ItemWinnerList(String withdrawal, String walletAddress, String timeAgo) {
        this.withdrawal = withdrawal;
        this.walletAddress = walletAddress;
        this.timeAgo = timeAgo;
    }

    public String getWithdrawal() {
        return withdrawal;
    }

    public String getWalletAddress() {
        return walletAddress;
    }

    public String getTimeAgo() {
        return timeAgo;
    }
}
