/*
 * Lets the user pick pictures from device albums or from a new camera capture, and hands each
 * choice to an ImageSelectController that tracks the selection and submits it. Static launch
 * helpers pack the limits into intent extras. onCreate reads them, asks for storage permission,
 * and only then loads the albums, builds a combined album at index 0 and shows it in the grid. A
 * grid tap either previews or starts a capture, and a capture result is added and confirmed at
 * once. If cropping was requested, confirming starts a crop of the first selected picture, and the
 * cropped file is submitted when it returns; saved state lets a recreated activity finish a
 * pending capture without building its UI.
 */
package com.seldalor.album.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AlbumManager;
import com.seldalor.activity.AlbumInfo;
import com.seldalor.activity.AlbumListAdapter;
import com.seldalor.activity.CameraCapturer;
import com.seldalor.activity.CropImageBuilder;
import com.seldalor.activity.ImageGridAdapter;
import com.seldalor.activity.ImageSelectController;
import com.seldalor.activity.PermissionListener;
import com.seldalor.activity.PermissionRequest;
import com.seldalor.activity.PictureItem;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.R;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, ImageGridAdapter.OnImageActionListener {
    /**
     * Used as the log tag and as the page name; onItemClick declares a local of the same name, so
     * the field is reached there through this.tag.
     */
    final String tag = getClass().getSimpleName();
    @ViewInject(R.id.grid_view)
    private GridView gridView;
    @ViewInject(R.id.list_view)
    private ListView albumListView;
    @ViewInject(R.id.numTip)
    private TextView numTip;
    @ViewInject(R.id.confirmBt)
    private Button confirmButton;
    /**
     * An empty placeholder shown as the first grid tile when showCamera is set; the grid's
     * onItemClick treats any item that is not an ImageItem as this camera tile.
     */
    private PictureItem cameraItem = new PictureItem() {
    };
    /**
     * When true, every grid position is one ahead of its picture, because prependCameraItem puts
     * the camera tile at index 0.
     */
    private boolean showCamera;
    private ImageGridAdapter pictureAdapter;
    private List<AlbumInfo> albumList;
    private AlbumListAdapter albumAdapter;
    private CameraCapturer cameraHelper;
    /**
     * The crop settings come from the launch intent or from restored state through readCropExtras.
     * A crop runs only when needCrop is set and both dimensions are above zero.
     */
    private boolean needCrop = false;
    private int cropWidth = 0;
    private int cropHeight = 0;
    /**
     * Set just before a crop starts, kept across recreation by onSaveInstanceState, and read back
     * when the crop result arrives.
     */
    private Uri cropOutputUri;
    private ImageSelectController selectManager;

    /**
     * Sends no Show_Camera extra, so onCreate falls back to showing the camera tile.
     */
    public static void launch(Context context, int max, int num, boolean isNeedJudgePic) {
        Intent intent = buildIntent(context, max, num, isNeedJudgePic);
        context.startActivity(intent);
    }

    public static void launchWithCamera(Context context, int max, int num, boolean isNeedJudgePic, boolean isShowCamera) {
        Intent intent = buildIntent(context, max, num, isNeedJudgePic);
        intent.putExtra("Show_Camera", isShowCamera);
        context.startActivity(intent);
    }

    public static void launchWithCode(Context context, int maxSelectNum, int selectedNum, boolean isNeedJudgePic, String selectCode) {
        Intent intent = buildIntent(context, maxSelectNum, selectedNum, isNeedJudgePic);
        intent.putExtra("pic_select_code", selectCode);
        context.startActivity(intent);
    }

    /**
     * Shared by all three launch helpers; the extra keys here must match the ones onCreate reads.
     */
    private static Intent buildIntent(Context context, int max, int num, boolean isNeedJudgePic) {
        Intent intent = new Intent(context, PictureSelectActivity.class);
        intent.putExtra("max_select_num_flag", max);
        intent.putExtra("selected_num_flag", num);
        intent.putExtra("is_need_judge_picture_size", isNeedJudgePic);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are set before super.onCreate, because requestWindowFeature has to run
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        //activity was disposed by android sys
        if (savedInstanceState != null) {
            // On recreation the crop settings come from the saved bundle, which holds the launch
            // extras only when a capture path was saved.
            readCropExtras(savedInstanceState);
            cropOutputUri = savedInstanceState.getParcelable("cropOutputUri");
            cameraHelper = new CameraCapturer(this);
            String captureImagePath = savedInstanceState.getString("tempCapturePath");
            String selectCode = savedInstanceState.getString("pic_select_code");
            // A non-empty file means the camera really wrote the capture before the process was
            // killed. In that case the picture is confirmed straight away with a one-picture
            // controller, and layout, permission and album loading are all skipped.
            if (!TextUtils.isEmpty(captureImagePath) && new File(captureImagePath).length() > 0) {
                selectManager = new ImageSelectController(this, false, 1, 0, selectCode);
                addCapturedPicture(captureImagePath);
                confirmSelectedPictures();
                savedInstanceState.clear();
                DebugLog.i(tag, "onCreate confirmSelectedPicture");
                return;
            }

        }

        View view = LayoutInflater.from(this).inflate(R.layout.new_picture_select_activity, null);
        ViewUtils.inject(this, view);
        addContentView(view);

        // Defaults when an extra is absent: camera tile shown, at most 9 pictures, 0 already
        // selected, no size check.
        showCamera = getIntent().getBooleanExtra("Show_Camera", true);
        String selectCode = getIntent().getStringExtra("pic_select_code");
        int maxNum = getIntent().getIntExtra("max_select_num_flag", 9);
        int selectedNum = getIntent().getIntExtra("selected_num_flag", 0);
        boolean isNeedJudgePictureSize = getIntent().getBooleanExtra("is_need_judge_picture_size", false);

        // getExtras can return null when no extras were sent; readCropExtras then leaves the crop
        // fields at their defaults.
        readCropExtras(getIntent().getExtras());

        selectManager = new ImageSelectController(this, isNeedJudgePictureSize, maxNum, selectedNum, selectCode);
        // Albums and the grid are built only after the grant. If access is denied, pictureAdapter
        // stays null and the grid stays empty.
        new PermissionRequest(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        loadAlbums();
                        setupAlbumViews();
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    }
                })
                .setRationaleMessage("需要存储空间权限")
                .setDenyMessage("拒绝权限将无法使用此功能\n\n请在设置-权限中开启存储空间权限")
                .setRationaleConfirmText("设置")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    private void readCropExtras(Bundle extras) {
        if (extras != null) {
            needCrop = extras.getBoolean("extra_need_crop", false);
            cropWidth = extras.getInt("extra_crop_width", 0);
            cropHeight = extras.getInt("extra_crop_height", 0);
        }
    }


    /**
     * Needs pictureAdapter, which exists only after setupAlbumViews has run.
     */
    public void refreshAlbumView() {
        pictureAdapter.notifyDataSetChanged();
        updateNumTip();
    }

    private void loadAlbums() {
        AlbumManager.getInstance().init(getApplicationContext());
        albumList = AlbumManager.getInstance().getAlbums(true);
    }

    /**
     * Builds an extra album holding the pictures of every album in order and puts it first in the
     * list. For example, albums of 3 and 5 pictures give it a count of 8. Albums whose pictures
     * list is null add nothing.
     */
    private void setupAlbumViews() {
        if (null == albumList) {
            DebugLog.i(tag, "initView null == mAlbumList");
        } else {
            AlbumInfo allImageAlbum = new AlbumInfo();
            List<PictureItem> pictureList = new ArrayList<PictureItem>();

            for (AlbumInfo album : albumList) {
                if (album.pictures != null) {
                    pictureList.addAll(album.pictures);
                }
            }
            allImageAlbum.name = getString(R.string.all_image_album_name);
            allImageAlbum.count = pictureList.size();
            allImageAlbum.pictures = pictureList;
            albumList.add(0, allImageAlbum);

            // The grid adapter has to exist before onAlbumSelected below, which hands it the
            // picture list.
            pictureAdapter = new ImageGridAdapter(this, selectManager);
            gridView.setAdapter(pictureAdapter);
            pictureAdapter.setOnImageActionListener(this);
            onAlbumSelected(allImageAlbum);

            albumAdapter = new AlbumListAdapter(this);
            albumListView.setAdapter(albumAdapter);
            albumAdapter.setAlbums(albumList);
            albumListView.setOnItemClickListener(this);

            confirmButton.setText(R.string.confirm);
            updateNumTip();
        }
    }


    private void updateNumTip() {
        String tip = selectManager.getSelectCountText();
        numTip.setText(tip);
    }

    /**
     * Posts an empty PictureSelectEvent, then closes; both the back key and the title's left icon
     * come through here.
     */
    private void notifySelectedAndFinish() {
        PictureSelectEvent event = new PictureSelectEvent();
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public String getPageName() {
        return tag;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        notifySelectedAndFinish();
    }

    @Override
    public void initTopView() {
        topView.setBackgroundColor(getResources().getColor(R.color.white));
        topView.showLeftIcon();
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onLeftIconClick(View view) {
                notifySelectedAndFinish();
            }

            @Override
            public void onRightIconClick(View view) {
            }

            @Override
            public void onMessageIconClick(View view) {
            }
        });
        topView.setMessageHidden(true);

        topView.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title acts as a toggle: tapping it opens the album list when it is hidden
                // and closes it when it is shown.
                toggleAlbumList(!albumListView.isShown());
            }
        });
        topView.setTitle(R.string.all_image_album_name);
        topView.getTitle().setTextColor(getResources().getColor(R.color.color_333333));
        ViewGroup.LayoutParams layoutParam = topView.getTitle().getLayoutParams();
        if (null != layoutParam) {
            layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            topView.getTitle().setLayoutParams(layoutParam);
        }

        Drawable right = getResources().getDrawable(R.drawable.com_product_xiala_default);
        topView.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        topView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * The album list and the grid swap visibility, and the title arrow swaps between its default
     * and highlighted drawables. INVISIBLE keeps each view's space in the layout, unlike GONE.
     */
    private void toggleAlbumList(boolean visiable) {
        if (visiable) {
            albumListView.setVisibility(View.VISIBLE);
            Drawable right = getResources().getDrawable(R.drawable.com_product_xiala_highlighted);
            topView.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
            gridView.setVisibility(View.INVISIBLE);
        } else {
            albumListView.setVisibility(View.INVISIBLE);
            Drawable right = getResources().getDrawable(R.drawable.com_product_xiala_default);
            topView.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles taps in the album list only. It reads the AlbumInfo stored as the tapped row's tag;
     * rows without one are logged and ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
        if (adapterView instanceof ListView) {
            Object tag = view.getTag();
            if (null != tag && tag instanceof AlbumInfo) {
                onAlbumSelected((AlbumInfo) tag);
            } else {
                DebugLog.i(this.tag, "onItemClick null == tag || !(tag instanceof ImageAlbum)");
            }
        }
    }

    /**
     * Handles grid taps. For a picture, the preview list is the adapter's items with non-image
     * entries removed, so the index is shifted by the camera tile. For example, position 3 with
     * the camera shown opens preview index 2.
     */
    @Override
    public void onItemClick(View mask, int position, PictureItem data) {
        if (data instanceof ImageItem) {
            // image
            selectManager.showPreview(showCamera ? position - 1 : position, filterImages(pictureAdapter.getPictures()));
        } else {
            //camera
            new PermissionRequest(this)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            openCamera();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        }
                    })
                    .setRationaleMessage("需要相机、存储空间权限")
                    .setDenyMessage("拒绝权限将无法使用此功能\n\n请在设置-权限中开启相机、存储空间权限")
                    .setRationaleConfirmText("设置")
                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise it keeps only
     * the ImageItem entries, in their original order.
     */
    private List<ImageItem> filterImages(List<PictureItem> datas) {
        List<ImageItem> items = null;
        if (datas != null && !datas.isEmpty()) {
            items = new ArrayList<>();
            int size = datas.size();
            for (int i = 0; i < size; ++i) {
                PictureItem productItem = datas.get(i);
                if (productItem instanceof ImageItem) {
                    ImageItem item = (ImageItem) productItem;
                    items.add(item);
                }
            }
        }
        return items;
    }


    /**
     * toggleItem reports whether the selection actually changed. The count text and the tile's
     * look are updated only then, so a refused toggle leaves the view untouched.
     */
    @Override
    public void onSelectTagClick(View view, ImageItem imageItem, View coverView) {
        if (imageItem != null && !TextUtils.isEmpty(imageItem.imageId)) {

            boolean hasChange = selectManager.toggleItem(imageItem);
            if (hasChange) {
                updateNumTip();
                pictureAdapter.updateSelectState(imageItem, view, coverView);
            }
        } else {
            DebugLog.i(tag, "productItem is null");
        }
    }

    @OnClick(R.id.confirmBt)
    public void onConfirmClick(View view) {
        confirmSelectedPictures();
    }

    /**
     * An album whose pictures list is null is only logged: the grid, title and album list all stay
     * as they were.
     */
    private void onAlbumSelected(AlbumInfo album) {
        if (null == album.pictures) {
            DebugLog.i(tag, "onItemClick no image exist");
        } else {
            List<PictureItem> list = showCamera ? prependCameraItem(album.pictures) : album.pictures;
            pictureAdapter.setPictures(list);

            topView.setTitle(album.name);
            toggleAlbumList(false);
        }
    }

    /**
     * Copies into a new list, so the album's own list never gets the camera tile added to it.
     */
    private List<PictureItem> prependCameraItem(List<PictureItem> list){
        List<PictureItem> temp =  new ArrayList<>();
        temp.add(0, cameraItem);
        if (list != null) {
            temp.addAll(list);
        }
        return temp;
    }

    /**
     * Created on demand, unless onCreate already made one while restoring a capture.
     */
    private void openCamera() {
        if (cameraHelper == null) {
            cameraHelper = new CameraCapturer(this);
        }
        cameraHelper.startCamera();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // camera capture
            case 1:
                DebugLog.i(tag, " After upload_from_camera, captureImagePath: " + cameraHelper.getCompressedPath());
                // The compressed copy's path is what gets added; an empty path means nothing was
                // captured, so nothing is confirmed.
                String captureImagePath = cameraHelper.getCompressedPath();
                if (!TextUtils.isEmpty(captureImagePath)) {
                    addCapturedPicture(captureImagePath);
                    confirmSelectedPictures();
                    DebugLog.i("morgan", "onActivityResult confirmSelectedPicture");
                }
                break;
            // crop result
            case 129:
            case 6709:
                DebugLog.i(tag, "afterCrop, result: " + resultCode + ", cropOutputUri: " + cropOutputUri.getPath());
                // A cancelled crop, or one with no result intent, adds nothing and leaves the
                // activity open. On success the stored cropOutputUri is used as the path rather
                // than anything in data.
                if (resultCode == RESULT_OK && data != null) {
                    addCapturedPicture(cropOutputUri.getPath());
                    finishIfDone();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The same file serves as both full image and thumbnail. The second addItem argument is passed
     * as true for every captured or cropped picture.
     */
    private void addCapturedPicture(String captureImagePath) {
        ImageItem captureItem = new ImageItem();
        captureItem.imagePath = captureImagePath;
        captureItem.thumbnailPath = captureImagePath;
        selectManager.addItem(captureItem, true);
    }

    /**
     * Without cropping, the selection is submitted at once. With cropping, only the first selected
     * picture is cropped, and submission waits for the crop result. If either crop dimension is
     * zero or less, it returns and nothing happens.
     */
    private void confirmSelectedPictures() {
        if (needCrop) {
            if (cropWidth <= 0 || cropHeight <= 0) {
                return;
            }
            if (selectManager.getSelectedItems() != null && selectManager.getSelectedItems().size() > 0) {
                String picture = selectManager.getSelectedItems().get(0).imagePath;
                // The crop writes beside its source under a suffixed name: for example, /sd/a.jpg
                // crops to /sd/a_append.jpg.
                cropOutputUri = Uri.fromFile(new File(appendToFileName(picture, "_append")));
                Uri sourceUri = Uri.fromFile(new File(picture));
                new CropImageBuilder(sourceUri)
                        .setOutput(cropOutputUri)
                        .withAspectRatio(cropWidth, cropHeight)
                        .start(this);

            } else {
                DebugLog.e(tag, "mSelectPictures's size < 1");
            }
        } else {
            finishIfDone();
        }
    }

    /**
     * The activity closes only when submitSelection returns true; otherwise it stays open with the
     * selection as it is.
     */
    private void finishIfDone() {
        if (selectManager.submitSelection()) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The crop output URI is kept whenever a crop has been started. The capture path is
        // stored only while it exists, and the full launch extras go with it so the recreated
        // activity keeps its crop settings and selection code.
        if (cropOutputUri != null) {
            outState.putParcelable("cropOutputUri", cropOutputUri);
        }
        if (cameraHelper != null) {
            String tempCapturePath = cameraHelper.getCapturePath();
            if (!TextUtils.isEmpty(tempCapturePath)) {
                outState.putString("tempCapturePath", tempCapturePath);
                outState.putAll(getIntent().getExtras());
            }
        }
    }


    /**
     * Inserts the suffix before the last dot, for example "b.jpg" becomes "b_append.jpg". When
     * there is no dot, or the only dot is the first character, the suffix goes at the end:
     * ".nomedia" becomes ".nomedia_append".
     */
    public static String appendToFileName(String original, String append) {
        StringBuilder sb = new StringBuilder();
        int i = original.lastIndexOf(".");
        if (i > 0) {
            sb.append(original.substring(0, i)).append(append).append(original.substring(i));
        } else {
            sb.append(original).append(append);
        }
        return sb.toString();
    }
}
