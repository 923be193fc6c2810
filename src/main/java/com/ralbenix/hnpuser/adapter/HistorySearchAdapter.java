package com.ralbenix.hnpuser.adapter;

import java.util.List;

/**
 * The user's earlier search words, newest first; shown like the hot words.
 */
public class HistorySearchAdapter extends HotSearchAdapter {

    public HistorySearchAdapter(List<String> data) {
        super(data);
    }
}
