/*
 * Runs a full-screen image picker: it first asks the permissions dispatcher for storage read
 * access, and only once that is granted does it read the launch extras, build the title bar and
 * attach MultiImageSelectorFragment to the image_grid container. The fragment then reports
 * selections, camera shots, commits and folder changes through the Callback methods. These update
 * the shared resultList and the right title button, or set an Activity result holding EXTRA_RESULT
 * and finish. The TO_PAGE_IS_FIRST flag changes the right button label and what leaving the page
 * returns.
 */
package com.dream.zhchain.common.select;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;

import java.io.File;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 图片选择Activity
 */
@RuntimePermissions
public class MultiImageSelectorActivity extends BaseFrgActivity implements
        MultiImageSelectorFragment.Callback {

    /**
     * Int extra that takes MODE_SINGLE or MODE_MULTI; an absent extra means MODE_MULTI.
     */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";

    /**
     * 单选
     */
    public static final int MODE_SINGLE = 0;

    /**
     * 多选
     */
    public static final int MODE_MULTI = 1;

    /**
     * Max image size，int，
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";

    /**
     * Whether show camera，true by default
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";

    /**
     * Result data set，ArrayList&lt;String&gt;
     */
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Original data set
     */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";


    /**
     * Boolean extra, false when absent, passed to the fragment under the same key to control the
     * original-image button.
     */
    public static final String CHECK_ORIGINAL_IMAGE_IS_SHOW = "original_image_button_is_show";

    /**
     * Boolean extra, false when absent; when true the right button reads next_step, and leaving
     * the page returns RESULT_OK with isClose set.
     */
    public static final String TO_PAGE_IS_FIRST = "to_page_is_first";

    private TitleBar mTitleBar;
    /**
     * Maximum selection count taken from EXTRA_SELECT_COUNT, 9 when the extra is absent.
     */
    private int mDefaultCount;

    /**
     * Current selection as file paths; starts empty and is replaced by the caller's list only in
     * multi mode when that list is non-empty.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    private boolean isFirstOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_multi_activity_default);
        ScreenUtils.statusBarDarkMode(this);

        setThemeColor(UIUtils.getColor(R.color.light_gray));

        // The grid is not built here; onCreateView runs only from showPermission, so without
        // storage access the layout stays empty.
        MultiImageSelectorActivityPermissionsDispatcher.showPermissionWithPermissionCheck(MultiImageSelectorActivity.this);

    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showPermission() {
        // Builds the page only after READ_EXTERNAL_STORAGE is held, either at once or after the
        // system dialog is accepted.
        onCreateView();
        Logger.i("MultiImageActivity showPermission");
    }


    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationaleForCamera(PermissionRequest request) {
        // The PermissionRequest lets the dialog either continue to the system prompt or route to
        // showDenied.
        CommonHelper.showPermissonDialog(MultiImageSelectorActivity.this, UIUtils.getString(R.string.storage_permission_tips), request);
        Logger.i("MultiImageActivity showRationaleForCamera ");
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDenied() {
        AppToast.showCustomToast("没有权限");
        Logger.i("MultiImageActivity showDenied ");
        Logger.i("MultiImageActivity onClosePage ");

        // Closing here means the caller gets no selection when the user refuses the rationale or
        // the prompt.
        finish();
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showNeverAskForCamera() {
        // Unlike showDenied this does not finish, so the activity stays open with no fragment
        // attached.
        AppToast.showCustomToast(UIUtils.getString(R.string.need_other_permission), Toast.LENGTH_SHORT);
        Logger.i("MultiImageActivity showNeverAskForCamera ");
    }

    private void onCreateView() {
        Intent intent = getIntent();
        mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);

        int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        boolean isShow = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        boolean originalImgButtonIsShow = intent.getBooleanExtra(CHECK_ORIGINAL_IMAGE_IS_SHOW, false);
        // Default selections are ignored in single mode, so a single pick returns only the tapped
        // image.
        if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            ArrayList<String> tmp = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
            if (tmp != null && tmp.size() > 0) {
                resultList = tmp;
            }
        }
        isFirstOpen = intent.getBooleanExtra(TO_PAGE_IS_FIRST, false);


        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SELECT_COUNT, mDefaultCount);
        bundle.putInt(EXTRA_SELECT_MODE, mode);
        bundle.putBoolean(EXTRA_SHOW_CAMERA, isShow);
        // The list goes to the fragment under "default_result", not under
        // EXTRA_DEFAULT_SELECTED_LIST.
        bundle.putStringArrayList("default_result", resultList);
        bundle.putBoolean(CHECK_ORIGINAL_IMAGE_IS_SHOW, originalImgButtonIsShow);
        // Must come after resultList and isFirstOpen are set, because the initial right button
        // state is read from them.
        initTitleBar();

        // Adds the fragment only if none is already in the container, so a fragment restored from
        // saved state is not added a second time.
        if (getSupportFragmentManager().findFragmentById(R.id.image_grid) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle))
                    .commit();
        }
    }


    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.light_gray);
        mTitleBar.setTitle(UIUtils.getString(R.string.folder_all), UIUtils.getColor(R.color.item_title_color));
        mTitleBar.setTitleOnClickListener(new TitleBar.ITitletTitleListener() {
            @Override
            public void onTitleTitleClick() {
                // Defers the gallery callback to a later pass of the main loop;
                // galleyClickCallback must have been set through setGalleyClickCallback before the
                // title is tapped.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        galleyClickCallback.onGalleyClick();

                    }
                });
            }
        });

        mTitleBar.setLeftViewText(UIUtils.getString(R.string.cancel), R.color.title_color, R.color.news_detail_title);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                backCloseLastPage();
            }
        });

        // On a first-open page the button starts disabled even if default selections were passed;
        // otherwise it is enabled when resultList is non-empty.
        if (isFirstOpen) {
            mTitleBar.setRightViewText(UIUtils.getString(R.string.next_step), UIUtils.getColor(R.color.txt_disable_color));
        } else {
            if (resultList != null && resultList.size() > 0) {
                mTitleBar.setRightViewText(UIUtils.getString(R.string.completed), R.color.title_color, R.color.news_detail_title);
            } else {
                mTitleBar.setRightViewText(UIUtils.getString(R.string.completed), UIUtils.getColor(R.color.txt_disable_color));
            }
        }
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                // With nothing selected a tap does nothing, so the disabled colour is the only
                // feedback.
                if (resultList != null && resultList.size() > 0) {
                    // 返回已选择的图片数据
                    Intent data = new Intent();
                    data.putStringArrayListExtra(EXTRA_RESULT, resultList);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    public void onSingleImageSelected(String path) {
        Intent data = new Intent();
        resultList.add(path);
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onImageSelected(String path) {
        // Skips duplicates so repeated select events do not add the same path twice; the size
        // check then always holds after the add, so the button is refreshed every time.
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        if (resultList.size() > 0) {
            settingRightButtonText(resultList.size());
        }
    }

    @Override
    public void onImageUnselected(String path) {
        // The button is refreshed whether or not the path was present. The zero check below
        // repeats the disabled state, for example unselecting the last of 1 path leaves size 0 and
        // disabled colours.
        if (resultList.contains(path)) {
            resultList.remove(path);

            settingRightButtonText(resultList.size());
        } else {
            settingRightButtonText(resultList.size());
        }
        if (resultList.size() == 0) {
            settingRightButtonText(0);
        }
    }

    /**
     * Label comes from isFirstOpen (next_step or completed), colour from the count: 0 or less
     * gives the disabled colour, anything above gives the normal pair. For example, 2 pictures
     * with isFirstOpen false shows completed in normal colours.
     */
    private void settingRightButtonText(int picsSize) {
        if (isFirstOpen) {
            if (picsSize <= 0) {
                mTitleBar.setRightViewText(UIUtils.getString(R.string.next_step), UIUtils.getColor(R.color.txt_disable_color));
            } else {
                mTitleBar.setRightViewText(UIUtils.getString(R.string.next_step), R.color.title_color, R.color.news_detail_title);
            }
        } else {
            if (picsSize <= 0) {
                mTitleBar.setRightViewText(UIUtils.getString(R.string.completed), UIUtils.getColor(R.color.txt_disable_color));
            } else {
                mTitleBar.setRightViewText(UIUtils.getString(R.string.completed), R.color.title_color, R.color.news_detail_title);
            }
        }
    }


    @Override
    public void onCameraShot(File imageFile) {
        // A null file is ignored and the page stays open; otherwise the photo's absolute path is
        // appended to the current selection and everything is returned.
        if (imageFile != null) {
            Intent data = new Intent();
            resultList.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra(EXTRA_RESULT, resultList);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCommit(ArrayList<String> mResultList) {
        // Returns the fragment's list rather than resultList; a null or empty list leaves the page
        // open.
        if (mResultList != null && mResultList.size() > 0) {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT, mResultList);
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    public void onFolderChanged(String folderName) {
        // An empty folder name keeps the current title.
        if (!CommonUtils.isEmpty(folderName)) {
            mTitleBar.setTitle(folderName, UIUtils.getColor(R.color.item_title_color));
        }
    }

    /**
     * Receiver for title taps, supplied from outside by setGalleyClickCallback; nothing in this
     * class sets it.
     */
    private GalleyClickCallback galleyClickCallback;

    public void setGalleyClickCallback(GalleyClickCallback mGalleyClickCallBack) {
        this.galleyClickCallback = mGalleyClickCallBack;
    }

    public interface GalleyClickCallback {
        void onGalleyClick();
    }

    @Override
    public void onBackPressed() {
        backCloseLastPage();
    }

    /**
     * 点击手机的返回键回退到上个页面
     */
    private void backCloseLastPage() {
        // A first-open page returns RESULT_OK with a null list and isClose=true, so the caller can
        // tell a close from a pick. Otherwise no result is set, and the caller gets the default
        // canceled result.
        if(isFirstOpen){
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT, null);
            data.putExtra("isClose", true);
            setResult(RESULT_OK, data);
            finish();
        }else{
            finish();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dispatcher ignores request codes other than its own, so other requests pass through
        // unaffected.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        MultiImageSelectorActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
