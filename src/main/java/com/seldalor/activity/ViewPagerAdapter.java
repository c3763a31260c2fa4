package com.seldalor.activity;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are notified through the View-typed overloads. Subclasses must override instantiateItem
 * and destroyItem, because the defaults throw.
 */
public abstract class ViewPagerAdapter {
    private DataSetObservable observable = new DataSetObservable();

    /**
     * 开始更新时的回调
     *
     * @param container 容器
     */
    public void startUpdateContainer(ViewGroup container) {
        startUpdate(container);
    }

    /**
     * 返回页面的个数
     *
     * @return 页面的个数
     */
    public abstract int getCount();

    /**
     * 初始化条目
     *
     * @param container 条目所处的容器
     * @param position  条目的引索
     * @return 返回条目
     */
    public Object instantiateItemAt(ViewGroup container, int position) {
        // The ViewGroup is cast to View so that subclasses overriding the View-based overloads are
        // reached.
        return instantiateItem((View) container, position);
    }

    /**
     * 删除条目
     *
     * @param container 条目所处的容器
     * @param position  条目的引索
     * @param object    条目的 object
     */
    public void destroyItemAt(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    /**
     * 设置条目事件的回调
     *
     * @param container 条目所处的容器
     * @param position  条目的引索
     * @param object    条目的 object
     */
    public void setPrimaryItemAt(ViewGroup container, int position,
                                 Object object) {
        setPrimaryItem((View) container, position, object);
    }

    /**
     * 结束更新时调用
     *
     * @param container 容器
     */
    public void finishUpdateContainer(ViewGroup container) {
        finishUpdate(container);
    }

    /**
     * 开始更新时的回调
     *
     * @param container 容器
     */
    public void startUpdate(View container) {
    }

    /**
     * 初始化条目
     *
     * @param container 条目所处的容器
     * @param position  条目的引索
     * @return 返回条目
     */
    public Object instantiateItem(View container, int position) {
        // Always throws, so every subclass that creates pages has to override this.
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    /**
     * 删除条目
     *
     * @param container 条目所处的容器
     * @param position  条目的引索
     * @param object    条目的 object
     */
    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException(
                "Required method destroyItem was not overridden");
    }

    /**
     * 设置条目事件的回调
     *
     * @param container 条目所处的容器
     * @param position  条目的引索
     * @param object    条目的 object
     */
    public void setPrimaryItem(View container, int position, Object object) {
    }

    /**
     * 结束更新时调用
     *
     * @param container 容器
     */
    public void finishUpdate(View container) {
    }

    /**
     * 保存状态
     *
     * @return 返回一个parcelable
     */
    public Parcelable saveState() {
        // Returning null means there is no adapter state to save.
        return null;
    }

    /**
     * 恢复状态
     *
     * @param state  状态
     * @param loader 类加载器
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * 返回条目的位置
     *
     * @param object 每个条目的对象
     * @return 默认返回 -1
     */
    public int getItemPosition(Object object) {
        // Returns -1 for every object unless overridden.
        return -1;
    }

    /**
     * This method should be called by the application if the data backing this
     * adapter has changed and associated views should self-update.
     */
    public void notifyDataSetChanged() {
        // Observers are called synchronously on the calling thread.
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable rejects null and rejects an observer that is already registered.
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * @param pos 页面的引索
     * @return 返回占用父控件的百分比
     */
    public float getPageWidth(int pos) {
        // 1.f means each page takes the full width of the parent.
        return 1.f;
    }

    public float getPageWeight(int pos) {
        return 1.f;
    }

    /**
     * 判断该View和该Object是否是对应关系
     *
     * @param view   容器
     * @param object 条目对象
     * @return true代表是对应关系
     */
    public abstract boolean isViewFromObject(View view, Object object);

}
