/*
 * Opens a search screen whose work is done by a SearchFragment declared in the layout under the
 * tag "searchFragment", and passes that fragment the launch parameters. Each static launcher
 * starts the activity with a keyword and one extra piece of context: a search type, a placeholder,
 * a promotion activity id or a bonus id. onCreate gathers all five possible extras into one map
 * and gives it to the fragment. The back key only reaches the default handling when the fragment
 * reports no search content.
 */
package com.seldalor.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseFragmentActivity;
import com.seldalor.config.entity.SearchPlaceholderItem;
import com.seldalor.search.SearchFragment;
import com.seldalor.search.enums.SearchType;

import java.util.HashMap;
import java.util.Map;

public class SearchFragmentActivity extends BaseFragmentActivity {
    private SearchFragment searchFragment;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, so the caller may pass an application or service context as
     * well as an Activity.
     */
    public static void launch(Context context, String search_key, SearchType type) {
        Intent intent = new Intent(context, SearchFragmentActivity.class);
        intent.putExtra("search_key", search_key);
        intent.putExtra("search_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchWithPlaceholder(Context context, SearchPlaceholderItem placeholder) {
        // A null placeholder, or one whose validate() fails, starts nothing and returns silently.
        // A valid one always searches as SearchType.Product.
        if (null == placeholder || !placeholder.validate()) {
            return;
        }
        Intent intent = new Intent(context, SearchFragmentActivity.class);
        intent.putExtra("search_key", placeholder.getKeywords());
        intent.putExtra("search_type", SearchType.Product);
        intent.putExtra("search_place_holder", placeholder.getPlaceholder());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike launch, this sets no FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity
     * context. No search_type extra is written, so the fragment receives null for that key.
     */
    public static void launchWithActivityId(Context context, String activityId,
                                            String search_key) {
        Intent intent = new Intent(context, SearchFragmentActivity.class);
        intent.putExtra("search_key", search_key);
        intent.putExtra("promotion_activity_id", activityId);
        context.startActivity(intent);
    }

    /**
     * Also started without FLAG_ACTIVITY_NEW_TASK and without a search type. The query is stored
     * under the same "search_key" extra that the other launchers use.
     */
    public static void launchWithBonusId(Context context, String bonusId, String query) {
        Intent intent = new Intent(context, SearchFragmentActivity.class);
        intent.putExtra("search_key", query);
        intent.putExtra("promotion_bonus_id", bonusId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent before the layout is inflated.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_search_fragment);
        // The fragment is not created here. It must already exist in activity_search_fragment
        // under this tag before setParams and onBackPressed use it.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("searchFragment");
        // The map keys mirror the intent extra names one for one. An extra the chosen launcher did
        // not set goes in as a null value rather than being left out.
        Map<Object, Object> map = new HashMap<>();
        Intent intent = getIntent();
        map.put("search_type", intent.getSerializableExtra("search_type"));
        map.put("search_key", intent.getStringExtra("search_key"));
        map.put("promotion_bonus_id", intent.getStringExtra("promotion_bonus_id"));
        map.put("promotion_activity_id", intent.getStringExtra("promotion_activity_id"));
        map.put("search_place_holder", intent.getStringExtra("search_place_holder"));
        searchFragment.setParams(map);
    }

    @Override
    public void onBackPressed() {
        // When hasSearchContent() returns true, the press is swallowed here and the activity stays
        // open.
        if (!searchFragment.hasSearchContent()) {
            super.onBackPressed();
        }
    }

}
