/*
 * Shows a list in three states (loading, empty and data), with the data source and adapter
 * supplied by subclasses. onCreate builds the presenter from createDataSource(), and onCreateView
 * inflates the fixed layout. onViewCreated calls initViews(), which finds the three state views,
 * treats the data view as the ListView and attaches the adapter. Android calls onActivityCreated
 * after onViewCreated, so presenter.start() runs only once the views and adapter exist.
 */
package com.seldalor.base.paged;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldalor.activity.DataSource;
import com.seldalor.activity.ListAdapter;
import com.seldalor.activity.ListContract;
import com.seldalor.activity.ListPresenter;
import com.seldalor.activity.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ListFragment<T> extends Fragment implements ListContract.View2 {
    protected List<T> items = new ArrayList<>();
    protected View loadingView, emptyView, dataView;
    protected ListAdapter adapter;
    private ListView listView;
    protected ListContract.Presenter presenter;

    protected abstract DataSource<T> createDataSource();

    protected abstract ListAdapter<T> createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, so subclasses must not touch
        // presenter-driven views from createDataSource().
        presenter = new ListPresenter<>(createDataSource(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_list_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected void initViews() {
        loadingView = getView().findViewById(R.id.loadingView);
        emptyView = getView().findViewById(R.id.emptyView);
        dataView = getView().findViewById(R.id.dataView);
        // The view with id dataView must be a ListView in the layout, or this cast throws.
        listView = (ListView) dataView;
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

}
