/*
 * Extends the image pager popup with picking: a toggle icon for the current picture, a
 * selected-count label and a confirm button, all backed by ImageSelectController. The constructor
 * stores the controller and activity, then refreshes the icon and count. Paging refreshes the
 * icon. Toggling refreshes both the icon and the count. Confirming submits the selection and can
 * finish the activity. Dismissing refreshes the album grid in the owning activity.
 */
package com.seldalor.album;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldalor.activity.ImageSelectController;
import com.seldalor.activity.R;
import com.seldalor.album.activity.PictureSelectActivity;
import com.seldalor.message.utils.ImagesPopHolder;

public class SelectableImagesPopHolder extends ImagesPopHolder implements View.OnClickListener {

    private View backView;
    private ImageView selectImageView;
    private Button confirmButton;
    private TextView numTipView;
    private ImageSelectController selectController;
    PictureSelectActivity activity;

    public SelectableImagesPopHolder(PictureSelectActivity activity, String[] images, int pos,
                                     ImageSelectController selectController) {
        super(activity, images, pos);
        this.selectController = selectController;
        this.activity = activity;
        // These refreshes come after selectController is assigned, because both read it.
        updateSelectImage();
        updateNumTip();
    }

    @Override
    public void initView() {
        // The root is inflated without a parent and handed, together with the pager and the
        // page-index text, to setupViews.
        View root = LayoutInflater.from(this.context).inflate(R.layout.pop_imgs_selectable, null);
        backView = root.findViewById(R.id.backImg);
        backView.setOnClickListener(this);

        selectImageView = (ImageView) root.findViewById(R.id.selectImg);
        selectImageView.setOnClickListener(this);

        confirmButton = (Button) root.findViewById(R.id.confirmBt);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(R.string.confirm);

        numTipView = (TextView) root.findViewById(R.id.numTip);

        TextView pageIndexTv = (TextView) root.findViewById(R.id.pageIndexTv);
        ViewPager bigImage = (ViewPager) root.findViewById(R.id.bigImage);
        setupViews(root, bigImage, pageIndexTv);
    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity against the three stored views.
        if (v == this.backView) {
            this.dismiss(v);
        } else if (v == this.selectImageView) {
            // Despite its name, updateIndexText toggles the current picture's selection.
            updateIndexText();
        } else if (v == this.confirmButton) {
            onConfirmClicked();
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        super.onPageSelected(arg0);
        updateSelectImage();
    }

    @Override
    public void dismiss(View v) {
        // The popup is closed only when the back view triggered dismiss and a window exists. The
        // album refresh runs regardless, so the grid reflects any selection changes.
        if (v == this.backView && popupWindow != null) {
            popupWindow.dismiss();
        }
        activity.refreshAlbumView();
    }

    private void updateIndexText() {
        // When selectByPath returns false, the count and icon are left unchanged.
        boolean isSelected = this.selectController.selectByPath(getCurrentPicture());
        if (isSelected) {
            createImageViews();
        }
    }

    private void createImageViews() {
        updateNumTip();
        updateSelectImage();
    }

    private void updateSelectImage() {
        boolean selected = false;
        // A null controller shows the unselected icon. updateNumTip has no such check and needs a
        // controller.
        if (this.selectController == null) {
            selected = false;
        } else {
            selected = selectController.containsPath(getCurrentPicture());
        }
        if (selected) {
            this.selectImageView.setImageResource(R.drawable.yulandatuyixuanze);
        } else {
            this.selectImageView.setImageResource(R.drawable.yulandatuweixuanze);
        }
    }

    private void updateNumTip() {
        String text = selectController.getSelectCountText();
        this.numTipView.setText(text);
    }

    private void onConfirmClicked() {
        // 处理确认事件
        boolean isSuccess = this.selectController.submitSelection();
        // On a failed submit the activity stays open and the popup remains showing.
        if (isSuccess) {
            activity.finish();
        }
    }
}
