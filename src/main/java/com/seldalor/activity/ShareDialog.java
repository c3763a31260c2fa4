/*
 * Bottom-anchored dialog that builds a ShareView and fills it from a PlatformDataSource. The
 * source is made from the SocialShare's extra items minus its excluded platforms, and the dialog
 * closes itself after any item click or the cancel button.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.seldalor.share.custom.ShareView;

public class ShareDialog extends Dialog implements ShareView.OnCancelClickedListener {

    private SocialShare seltanorShare;

    private PlatformDataSource dataSource;

    public ShareDialog(Context context, SocialShare seltanorShare) {
        super(context, R.style.MyDialogStyleBottom_ShareDialog);
        this.seltanorShare = seltanorShare;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Touching outside the dialog also cancels it.
        setCanceledOnTouchOutside(true);
        ShareView view = new ShareView(getContext());
        setContentView(view);
        // Removal runs after construction so excluded platforms are dropped from both the defaults
        // and the extra items.
        dataSource = new PlatformDataSource(seltanorShare.getItems());
        dataSource.removePlatforms(seltanorShare.getPlatforms());
        view.setDataSource(dataSource);
        view.setOnItemClickListener(new ShareDismissClickListener(seltanorShare, dataSource, getContext()));
        view.setOnCancelClickedListener(this);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    /**
     * Runs the base click handling for the chosen position first, then dismisses the dialog.
     */
    class ShareDismissClickListener extends ShareItemClickListener {

        public ShareDismissClickListener(SocialShare share, PlatformDataSource dataSource, Context context) {
            super(share, dataSource, context);
        }

        @Override
        public void onClick(int position) {
            super.onClick(position);
            ShareDialog.this.dismiss();
        }
    }
}
