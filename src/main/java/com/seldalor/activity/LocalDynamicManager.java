/*
 * Keeps the current member's locally saved posts in the local database and publishes them, as a
 * process-wide Observable singleton. loadPublishedEntities reads that member's rows on a worker
 * thread, deletes rows whose status is 0, and passes the rest, newest id first, to a callback.
 * publish records the entity in a static in-flight list so the same id cannot be published twice
 * at once. It then uploads the pictures and form fields, persisting and broadcasting status -1
 * while running, 0 after the server accepts the request, and 1 on failure. getInstance must run
 * before publish, because it sets the static appContext that the upload uses.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.threadpool.ThreadPoolManager;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.litepal.crud.DataSupport;

public class LocalDynamicManager extends Observable {
    final String TAG = getClass().getSimpleName();
    private static LocalDynamicManager instance;
    /**
     * Static and reassigned to the application context on every getInstance call, so it is null
     * until the first call; publish hands it to the uploader and request callback.
     */
    static Context appContext;

    private LocalDynamicManager() {
    }

    /**
     * Throws on a null context even when the instance already exists. The outer null check skips
     * locking after creation, and the inner check under the class lock keeps two racing first
     * calls from building two instances.
     */
    public static LocalDynamicManager getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (LocalDynamicManager.class) {
                if (instance == null) {
                    instance = new LocalDynamicManager();
                }
            }
        }
        return instance;
    }

    /**
     * The work runs on the shared executor, so the callback is invoked on that worker thread. It
     * is never called when the member id is empty or the query returns null.
     */
    public void loadPublishedEntities(final DataCallback<LocalDynamicItemEntity> callback) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                String userId = UserManager.getInstance().getMemberId();
                if (TextUtils.isEmpty(userId)) {
                    DebugLog.i(TAG, "userId is null");
                    return;
                }
              
               List<LocalDynamicItemEntity> result = new ArrayList<LocalDynamicItemEntity>();
             
                List<LocalDynamicItemEntity> allDatas = DataSupport.where(
                        "memberid = ?", userId).find(LocalDynamicItemEntity.class);
                // If this returns early, the callback is never called, so callers waiting on it
                // get no result.
                if (allDatas == null) {
                    DebugLog.i(TAG, "getAllPublishData null == allDatas");
                    return;
                }
                for (LocalDynamicItemEntity item : allDatas) {
                    // Status 0 is set only after the server accepted the publish request (see
                    // onRequestSuccess), so those rows are removed from the database here instead
                    // of being shown.
                    if (item.getStatus() == 0) {
                        item.delete();
                        continue;
                    }
                    result.add(item);
                }
                // The status-0 deletions above happen even when no callback is given; only the
                // sort and delivery are skipped.
                if (callback != null) {
                    // Sorts by id descending: ids 3, 7, 5 come out as 7, 5, 3. Equal ids keep
                    // their order because Collections.sort is stable.
                    Collections.sort(result, new Comparator<LocalDynamicItemEntity>() {
                        @Override
                        public int compare(LocalDynamicItemEntity _e1,
                                           LocalDynamicItemEntity _e2) {
                            if (_e1.getId() > _e2.getId()) {
                                return -1;
                            } else if (_e1.getId() < _e2.getId()) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    callback.onDataLoaded(result);
                }

            }
        });
    }

    public void publish(final LocalDynamicItemEntity entity) {

        if (entity == null) {
            return;
        }

        // Returns without any change when an entity with the same id is already in flight, so a
        // double tap does not start a second upload.
        if (!markPublishing(entity)) {
            return;
        }
        // Status -1 is persisted and broadcast before the upload starts, so observers can show the
        // pending state at once.
        entity.setStatus(-1);
        entity.update();
        notifyObservers(entity);


        List<String> selectPictures = new ArrayList<String>();
        // A null picture array gives an empty list, so text-only posts still go through the same
        // upload call.
        String[] picArray = entity.getPicturesArray();
        if (picArray != null) {
            for (String pic : picArray) {
                selectPictures.add(pic);
            }
        }

        ImageUploadHelper.upload(appContext, ApiEndpoints.getAddFeedUrl(), false,
                buildPublishParams(entity), // params for the api
                "Pictures", // param name of image list
                selectPictures, // list of image to be upload
                new UploadCallback() {
                    @Override
                    public void onComplete(List<String> defferedPaths) {
                    }

                    @Override
                    public void onStart() {
                        entity.setStatus(-1);
                        entity.update();
                        notifyObservers(entity);
                    }

                    @Override
                    public void onError(List<String> completedPaths, List<String> remainingPaths) {
                        // Upload-level failure: the entity is marked failed (status 1) and removed
                        // from the in-flight list, so publish can be called again for it.
                        entity.setStatus(1);
                        entity.update();
                        notifyObservers(entity);
                        unmarkPublishing(entity);
                    }
                }, new UploadSingleCallback() {
            @Override
            public void onStart(int index, int totalCount) {
                notifyObservers(entity);
            }

            @Override
            public void onProgress(int index, int totalCount, int progress) {

            }

            @Override
            public void onFailure(int index, int totalCount, int errorCode, String errorMessage) {
                // Only records the reason when a message is present; the status and the in-flight
                // mark stay as they are.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(errorMessage);
                    entity.setFailReason(errorMessage);
                    entity.update();
                }
            }

            @Override
            public void onSuccess(int index, int totalCount, String localFilePath,
                                  String remoteFileUrl) {
                // Swaps the local path inside the stored picture string for the value built from
                // the remote URL. String.replace changes every occurrence, so a path listed twice
                // is rewritten both times. The row is saved after each picture.
                String pictures = entity.getPictures();

                pictures = pictures.replace(localFilePath,
                        ImageUtils.appendImageSize(localFilePath, remoteFileUrl));

                entity.setPictures(pictures);
                entity.update();
            }
        }, new EntityRequestCallback(appContext, BaseHaitaoEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity baseEntity = (BaseHaitaoEntity) requestResult;
                if (baseEntity != null && !TextUtils.isEmpty(baseEntity.msg)) {
                    ToastUtils.showToast(baseEntity.msg);
                }
                // Status 0 means the next loadPublishedEntities call deletes this row from the
                // database.
                entity.setStatus(0);
                entity.update();
                notifyObservers(entity);
                unmarkPublishing(entity);
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                // Server rejection: status 1 with the server's description as the fail reason,
                // then the in-flight mark is released before the base handler runs.
                entity.setStatus(1);
                entity.setFailReason(des);
                entity.update();
                ToastUtils.showToast(des);
                notifyObservers(entity);
                unmarkPublishing(entity);
                return super.onRequestError(errorCode, des);
            }
        });

    }

    /**
     * Static, so it is shared by every caller. Entries are matched by getId rather than object
     * identity, and stay here until a request success, request error or upload error releases
     * them.
     */
    private static List<LocalDynamicItemEntity> publishingEntities = new ArrayList<LocalDynamicItemEntity>();

    // returns false when an entity with the same id is already being published
    private boolean markPublishing(LocalDynamicItemEntity entity) {
        if (entity == null) {
            return false;
        }

        for (LocalDynamicItemEntity item : publishingEntities) {
            if (item.getId() == entity.getId()) {
                return false;
            }
        }

        publishingEntities.add(entity);
        return true;
    }

    /**
     * Removes the stored entry with the same id, which may be a different object from the
     * argument. It stops at the first match because markPublishing never stores two entries with
     * the same id.
     */
    private void unmarkPublishing(LocalDynamicItemEntity entity) {
        if (entity == null) {
            return;
        }

        LocalDynamicItemEntity toBeRemoved = null;
        for (LocalDynamicItemEntity item : publishingEntities) {
            if (item.getId() == entity.getId()) {
                toBeRemoved = item;
                break;
            }
        }

        if (toBeRemoved != null) {
            publishingEntities.remove(toBeRemoved);
        }
    }

    /**
     * Values are taken from the entity's getters without checks, so a null field is put into the
     * map as a null value. Type is always "Show".
     */
    private Map<String, String> buildPublishParams(LocalDynamicItemEntity item) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("TuanTime", item.getTuanTime()); // 团期
        params.put("TuanPrice", item.getTuanPrice()); // 团费
        params.put("Content", item.getContent()); // 内容
        params.put("EscrowProductID", item.getEscrowProductID()); // 产品id
        params.put("Address", item.getAddress());
        params.put("Latitude", item.getLatitude()); // 经纬度
        params.put("Longitude", item.getLongitude()); // 经纬度
        params.put("Topic", item.getTopic());
        params.put("Type", "Show");
        params.put("Stickers", item.getStickers()); // 指示标签
        return params;
    }

    /**
     * Observable.notifyObservers does nothing unless the changed flag is set, so every broadcast
     * from this class sets it first.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    /**
     * Observers are notified with the Integer 1003 even when item is null and nothing was deleted.
     */
    public void deleteEntity(LocalDynamicItemEntity item) {
        if (item != null) {
            item.delete();
        }
        notifyObservers(Integer.valueOf(1003));
    }
}
