/*
 * Lets the user pick one image or several from the device's gallery, or take a new photo, and
 * reports each choice to the host activity through Callback. Once the activity is created, a
 * background task queries MediaStore and groups the paths into an all-images folder plus one
 * folder per parent directory. When loading finishes, the grid shows the all-images list, and the
 * folder popup can switch to another list. The selected paths live in resultList, which the grid
 * reads to draw checkmarks. resultList and the pending camera Uri are kept in the saved state, so
 * both survive recreation.
 */
package com.dream.zhchain.common.select;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.lib.common.utils.FileUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.imageloader.ImageLoader;
import com.dream.zhchain.common.updateavatar.UriUtils;
import com.dream.zhchain.common.utils.BitmapCompress;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.CommonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 图片选择Fragment
 *
 * The grid of the device's images (from MediaStore, newest first), optionally led by a camera
 * cell, with a folder list opened from the activity's title. Arguments (set by
 * MultiImageSelectorActivity): EXTRA_SELECT_COUNT (most images in multi mode), EXTRA_SELECT_MODE,
 * EXTRA_SHOW_CAMERA, "default_result" (the paths already picked) and
 * CHECK_ORIGINAL_IMAGE_IS_SHOW (shows the original-image switch, which sets
 * BitmapCompress.isUploadOriginalImage). The host activity implements Callback.
 */
@RuntimePermissions
public class MultiImageSelectorFragment extends Fragment {

    /**
     * What the fragment tells its activity.
     */
    public interface Callback {
        /** 单选模式下选中了一张图片 */
        void onSingleImageSelected(String path);

        /** 多选模式下选中了一张图片 */
        void onImageSelected(String path);

        /** 多选模式下取消选中一张图片 */
        void onImageUnselected(String path);

        /** 拍照完成 */
        void onCameraShot(File imageFile);

        /** 点击完成,带回当前选中的图片 */
        void onCommit(ArrayList<String> resultList);

        /** 切换了图片文件夹 */
        void onFolderChanged(String folderName);
    }

    /**
     * Bundle keys for the state kept across recreation: the pending camera Uri and the selected
     * paths.
     */
    private static final String KEY_TEMP_URI = "key_temp_uri";
    private static final String KEY_RESULT = "key_result_list";
    /**
     * Request code of the camera intent; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * The host activity, set in onAttach. Every user action is reported through it.
     */
    private Callback mCallback;
    private GridView mGridView;
    /**
     * The view the folder popup drops down from.
     */
    private View mPopupAnchor;
    private TextView btnCommit;
    private CheckBox cbOriginal;
    private PopupWindow mFolderPopup;

    private ImageGridAdapter mImageAdapter;
    private FolderAdapter mFolderAdapter;

    /** 选中的图片 */
    private ArrayList<String> resultList = new ArrayList<>();
    /** 全部图片与各个文件夹,第一个是"所有图片" */
    private List<Folder> mFolders = new ArrayList<>();
    /**
     * Index in mFolders of the list now on screen; FolderAdapter marks that row.
     */
    private int mCurFolderIndex = 0;

    /**
     * The most images that can be picked in multi mode; 9 when the argument is absent.
     */
    private int mMaxCount;
    private int mMode;
    private boolean mShowCamera;
    /**
     * The gallery entry the camera writes into. It is non-null only while a shot is pending, and
     * it is saved so it survives the fragment being recreated while the camera app is in front.
     */
    private Uri mTmpUri;
    /**
     * Kept so onDestroyView can cancel the MediaStore query.
     */
    private LoadImagesTask mLoadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment reports everything through Callback, so attaching to an activity without it
        // fails at once.
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        } else {
            throw new IllegalStateException("The Activity must implement MultiImageSelectorFragment.Callback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are read as an empty bundle, so every setting takes its default: 9
        // images, multi mode and the camera cell shown.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mMaxCount = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        mMode = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        mShowCamera = args.getBoolean(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        ArrayList<String> defaults = args.getStringArrayList("default_result");
        // Earlier picks are restored only in multi mode; single mode starts with nothing selected.
        if (mMode == MultiImageSelectorActivity.MODE_MULTI && defaults != null) {
            resultList.addAll(defaults);
        }
        // Saved state takes priority over the default_result argument. The saved list replaces the
        // one just filled, so picks made before recreation are kept and not added twice.
        if (savedInstanceState != null) {
            mTmpUri = savedInstanceState.getParcelable(KEY_TEMP_URI);
            ArrayList<String> saved = savedInstanceState.getStringArrayList(KEY_RESULT);
            if (saved != null) {
                resultList = saved;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_fragment_multi_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPopupAnchor = view.findViewById(R.id.mis_popup_anchor);
        mGridView = (GridView) view.findViewById(R.id.mis_grid);
        btnCommit = (TextView) view.findViewById(R.id.mis_commit);
        cbOriginal = (CheckBox) view.findViewById(R.id.mis_original_check);

        // The switch stays hidden unless the argument asks for it. Its checked state is the static
        // BitmapCompress.isUploadOriginalImage, so a change made here is seen by any later code
        // that reads that flag.
        boolean originalShow = getArguments() != null
                && getArguments().getBoolean(MultiImageSelectorActivity.CHECK_ORIGINAL_IMAGE_IS_SHOW, false);
        cbOriginal.setVisibility(originalShow ? View.VISIBLE : View.GONE);
        cbOriginal.setChecked(BitmapCompress.isUploadOriginalImage);
        cbOriginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BitmapCompress.isUploadOriginalImage = isChecked;
            }
        });

        if (mMode == MultiImageSelectorActivity.MODE_MULTI) {
            btnCommit.setVisibility(View.VISIBLE);
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection commits nothing. A copy is handed over, so later changes
                    // to resultList and the activity's list do not affect each other.
                    if (resultList.size() > 0) {
                        mCallback.onCommit(new ArrayList<>(resultList));
                    }
                }
            });
        } else {
            btnCommit.setVisibility(View.GONE);
        }
        // Sets the label for any selection restored in onCreate, before the first tap.
        updateCommitButton();

        mImageAdapter = new ImageGridAdapter();
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the camera cell is shown, position 0 is the camera and every image is one
                // position later. isCamera and getItem handle that offset.
                if (mImageAdapter.isCamera(position)) {
                    // A shot is added to the selection, so it needs a free place in multi mode.
                    if (mMode == MultiImageSelectorActivity.MODE_MULTI && resultList.size() >= mMaxCount) {
                        AppToast.showCustomToast(String.format(UIUtils.getString(R.string.mis_msg_amount_limit), mMaxCount),
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    // Generated permission helper. It runs showCamera if CAMERA is granted;
                    // otherwise it calls the rationale, denied or never-ask handler below.
                    MultiImageSelectorFragmentPermissionsDispatcher.showCameraWithPermissionCheck(MultiImageSelectorFragment.this);
                } else {
                    selectImage(mImageAdapter.getItem(position));
                }
            }
        });
        mFolderAdapter = new FolderAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Only MultiImageSelectorActivity offers the title callback. In another host the folder
        // list cannot be opened, but loading still runs.
        if (activity instanceof MultiImageSelectorActivity) {
            // The activity's title (the folder name) opens and closes the folder list.
            ((MultiImageSelectorActivity) activity).setGalleyClickCallback(new MultiImageSelectorActivity.GalleyClickCallback() {
                @Override
                public void onGalleyClick() {
                    toggleFolderList();
                }
            });
        }
        // Started here, once the views and mImageAdapter exist, because onPostExecute fills the
        // adapter. The query uses the application context.
        mLoadTask = new LoadImagesTask(activity.getApplicationContext());
        mLoadTask.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_TEMP_URI, mTmpUri);
        // Together with the Uri above, this lets both the selection and a pending shot survive
        // recreation.
        outState.putStringArrayList(KEY_RESULT, resultList);
    }

    @Override
    public void onDestroyView() {
        // The popup hangs from views that are being destroyed, so it is closed first.
        if (mFolderPopup != null && mFolderPopup.isShowing()) {
            mFolderPopup.dismiss();
        }
        if (mLoadTask != null) {
            // Cancelling stops the cursor loop at its next row. onPostExecute is not called for a
            // cancelled task.
            mLoadTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * A click on an image: picks it in single mode, toggles it in multi mode (up to the most
     * allowed).
     */
    private void selectImage(Image image) {
        if (image == null) {
            return;
        }
        // Single mode only reports the tap; resultList stays untouched and no checkmark is drawn.
        if (mMode == MultiImageSelectorActivity.MODE_SINGLE) {
            mCallback.onSingleImageSelected(image.path);
            return;
        }
        // Paths are compared with equals, so a second tap on a picked image removes it.
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
            mCallback.onImageUnselected(image.path);
        } else {
            // At the limit a new pick is refused with a toast, and the count and grid stay as they
            // are.
            if (resultList.size() >= mMaxCount) {
                AppToast.showCustomToast(String.format(UIUtils.getString(R.string.mis_msg_amount_limit), mMaxCount),
                        Toast.LENGTH_SHORT);
                return;
            }
            resultList.add(image.path);
            mCallback.onImageSelected(image.path);
        }
        updateCommitButton();
        // Redraws the checkmarks and masks, which getView reads from resultList.
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * The label and enabled state follow the selection. With 2 of 9 picked, the mis_commit_count
     * format gets 2 and 9. btnCommit is null before onViewCreated, hence the guard.
     */
    private void updateCommitButton() {
        if (btnCommit == null) {
            return;
        }
        int count = resultList.size();
        if (count > 0) {
            btnCommit.setText(String.format(UIUtils.getString(R.string.mis_commit_count), count, mMaxCount));
            btnCommit.setEnabled(true);
        } else {
            btnCommit.setText(UIUtils.getString(R.string.mis_commit));
            btnCommit.setEnabled(false);
        }
    }

    private void toggleFolderList() {
        if (getActivity() == null || mPopupAnchor == null) {
            return;
        }
        // The popup is built on first open and reused after that. Its height is five eighths of
        // the fragment's view at that moment (1600 px gives 1000 px), or wrap content if there is
        // no view.
        if (mFolderPopup == null) {
            ListView listView = new ListView(getActivity());
            listView.setBackgroundColor(UIUtils.getColor(R.color.mis_folder_bg));
            listView.setAdapter(mFolderAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup closes first, then the tapped folder is shown.
                    mFolderPopup.dismiss();
                    showFolder(position);
                }
            });
            int height = getView() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : getView().getHeight() * 5 / 8;
            mFolderPopup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            mFolderPopup.setBackgroundDrawable(new ColorDrawable(UIUtils.getColor(R.color.mis_item_mask)));
            mFolderPopup.setOutsideTouchable(true);
        }
        // A second title tap closes the popup. Opening it refreshes the rows so the counts and the
        // current-folder marker are up to date.
        if (mFolderPopup.isShowing()) {
            mFolderPopup.dismiss();
        } else {
            mFolderAdapter.notifyDataSetChanged();
            mFolderPopup.showAsDropDown(mPopupAnchor);
        }
    }

    /**
     * Shows the images of the folder at index (0 is all images) and tells the activity its name.
     */
    private void showFolder(int index) {
        // An out-of-range index leaves the grid and the current folder unchanged.
        if (index < 0 || index >= mFolders.size()) {
            return;
        }
        mCurFolderIndex = index;
        Folder folder = mFolders.get(index);
        // The camera cell belongs to the "all images" list only.
        mImageAdapter.setData(folder.images, index == 0 && mShowCamera);
        // Jumps back to the top, since the new list replaces the old one.
        mGridView.smoothScrollToPosition(0);
        mCallback.onFolderChanged(folder.name);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can take the intent, no gallery entry is created.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            AppToast.showCustomToast(UIUtils.getString(R.string.mis_msg_no_camera), Toast.LENGTH_SHORT);
            return;
        }
        // The camera writes into a new gallery entry, so the shot also shows in the album.
        ContentValues values = new ContentValues(3);
        String name = "IMG_" + System.currentTimeMillis();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The entry is created before the shot. If the shot is cancelled, onActivityResult deletes
        // it. If the insert returns null, the camera is not started and a toast is shown.
        mTmpUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (mTmpUri == null) {
            AppToast.showCustomToast(UIUtils.getString(R.string.mis_msg_camera_failed), Toast.LENGTH_SHORT);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTmpUri);
        // Lets the camera app write to the Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(PermissionRequest request) {
        // Hands the pending request to the app's permission dialog, together with the
        // camera-permission text.
        CommonHelper.showPermissonDialog(getActivity(), UIUtils.getString(R.string.need_camera_permission), request);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDenied() {
        // On denial only a toast is shown; the camera is not started.
        AppToast.showCustomToast(UIUtils.getString(R.string.need_camera_permission), Toast.LENGTH_SHORT);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        // Once never-ask-again is set the system dialog no longer appears, so a toast with the
        // open_camera_permission text is shown instead.
        AppToast.showCustomToast(UIUtils.getString(R.string.open_camera_permission), Toast.LENGTH_SHORT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, which then calls showCamera or one of
        // the handlers above.
        MultiImageSelectorFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or ones that arrive with no pending Uri, are ignored.
        if (requestCode != REQUEST_CAMERA || mTmpUri == null || getActivity() == null) {
            return;
        }
        Uri uri = mTmpUri;
        // Cleared before handling, so the same Uri is never handled twice and later saved state no
        // longer carries it.
        mTmpUri = null;
        ContentResolver resolver = getActivity().getContentResolver();
        if (resultCode == Activity.RESULT_OK) {
            // A successful shot is passed to the activity as a File; it is not added to resultList
            // here.
            File file = toFile(uri);
            if (file != null) {
                mCallback.onCameraShot(file);
            } else {
                AppToast.showCustomToast(UIUtils.getString(R.string.mis_msg_camera_failed), Toast.LENGTH_SHORT);
            }
        } else {
            // Cancelled: drop the empty gallery entry.
            resolver.delete(uri, null, null);
        }
    }

    /**
     * The file behind the camera's gallery entry; when the media store gives no readable path,
     * the photo is copied into the app's cache folder.
     */
    private File toFile(Uri uri) {
        Context context = getActivity();
        // The media store's own file path is used when it points to a non-empty file.
        String path = UriUtils.getRealFilePath(context, uri);
        if (path != null) {
            File file = new File(path);
            if (file.isFile() && file.length() > 0) {
                return file;
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File dir = FileUtils.getCacheDirectory(context, "camera");
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An empty copy counts as a failure and gives null.
            return file.length() > 0 ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on the main thread with the task's result. Index 0 always exists because
     * doInBackground puts the all-images folder first. Loading resets the view to that folder,
     * with the camera cell as configured.
     */
    private void onImagesLoaded(List<Folder> folders) {
        mFolders = folders;
        mCurFolderIndex = 0;
        Folder all = mFolders.get(0);
        mImageAdapter.setData(all.images, mShowCamera);
        mFolderAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the images from MediaStore off the main thread and groups them by folder.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, List<Folder>> {
        private final Context appContext;

        LoadImagesTask(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        protected List<Folder> doInBackground(Void... params) {
            // This folder is added to the result even when the query finds nothing, so the
            // returned list always starts with it.
            Folder all = new Folder(UIUtils.getString(R.string.folder_all));
            Map<String, Folder> byDir = new LinkedHashMap<>();
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                // Selects JPEG, PNG and GIF images larger than zero bytes, newest first by
                // DATE_ADDED. The MIME values are passed as selection arguments.
                cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Images.Media.SIZE + ">0 AND (" + MediaStore.Images.Media.MIME_TYPE + "=? OR "
                                + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?)",
                        new String[]{"image/jpeg", "image/png", "image/gif"},
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // isCancelled is checked on every row, so a cancel from onDestroyView stops the
                // scan early.
                while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    // Rows whose file no longer exists on disk are skipped.
                    if (!file.exists()) {
                        continue;
                    }
                    // The same Image object goes into both the all-images list and its directory's
                    // folder.
                    Image image = new Image(path);
                    all.images.add(image);
                    File dir = file.getParentFile();
                    if (dir != null) {
                        // Folders are keyed by absolute directory path, so two directories with
                        // the same name stay separate. Rows arrive newest first, so the
                        // LinkedHashMap orders folders by their newest image.
                        Folder folder = byDir.get(dir.getAbsolutePath());
                        if (folder == null) {
                            folder = new Folder(dir.getName());
                            byDir.put(dir.getAbsolutePath(), folder);
                        }
                        folder.images.add(image);
                    }
                }
            } catch (Exception e) {
                // A failed query still returns whatever was read before the failure.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            List<Folder> folders = new ArrayList<>();
            folders.add(all);
            folders.addAll(byDir.values());
            return folders;
        }

        @Override
        protected void onPostExecute(List<Folder> folders) {
            // Skips the update if the fragment is detached or its views were never created.
            if (isAdded() && mImageAdapter != null) {
                onImagesLoaded(folders);
            }
        }
    }

    static class Image {
        final String path;

        Image(String path) {
            this.path = path;
        }
    }

    static class Folder {
        final String name;
        final List<Image> images = new ArrayList<>();

        Folder(String name) {
            this.name = name;
        }
    }

    /**
     * The cell size for three columns: the grid width minus two spacings, divided by three, e.g.
     * (1080 - 2*6) / 3 = 356 px. Before the grid is laid out, the screen width is used instead.
     */
    private int getItemSize() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.mis_grid_spacing);
        int width = mGridView != null && mGridView.getWidth() > 0
                ? mGridView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        return (width - spacing * 2) / 3;
    }

    private class ImageGridAdapter extends BaseAdapter {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        private List<Image> mImages = new ArrayList<>();
        private boolean mWithCamera = false;

        void setData(List<Image> images, boolean withCamera) {
            // The folder's own list is kept, not copied; null becomes an empty list.
            mImages = images == null ? new ArrayList<Image>() : images;
            mWithCamera = withCamera;
            notifyDataSetChanged();
        }

        boolean isCamera(int position) {
            return mWithCamera && position == 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isCamera(position) ? TYPE_CAMERA : TYPE_IMAGE;
        }

        @Override
        public int getCount() {
            // Adds one cell when the camera is shown.
            return mImages.size() + (mWithCamera ? 1 : 0);
        }

        @Override
        public Image getItem(int position) {
            if (isCamera(position)) {
                return null;
            }
            // Shifts back by one for the camera cell, so position 1 is the first image.
            return mImages.get(mWithCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = getItemSize();
            if (isCamera(position)) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mis_list_item_camera, parent, false);
                }
                // Each cell's height is the computed item size, set again on every bind so
                // recycled views follow the current width.
                convertView.setLayoutParams(new AbsListLayoutParams(size));
                return convertView;
            }
            ImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mis_list_item_image, parent, false);
                holder = new ImageHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.mis_image);
                holder.mask = convertView.findViewById(R.id.mis_mask);
                holder.checkmark = (ImageView) convertView.findViewById(R.id.mis_checkmark);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            convertView.setLayoutParams(new AbsListLayoutParams(size));
            Image image = getItem(position);
            // Only multi mode shows the checkmark, and the mask only for a picked path.
            if (mMode == MultiImageSelectorActivity.MODE_MULTI) {
                boolean selected = resultList.contains(image.path);
                holder.checkmark.setVisibility(View.VISIBLE);
                holder.checkmark.setImageResource(selected ? R.drawable.mis_check_selected : R.drawable.mis_check_normal);
                holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                holder.checkmark.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
            }
            // Loads the file at the cell size, showing the gray placeholder until it is ready.
            ImageLoader.loadImage(parent.getContext(), new File(image.path), size, holder.image, R.drawable.sixty_gray);
            return convertView;
        }
    }

    private static class AbsListLayoutParams extends android.widget.AbsListView.LayoutParams {
        AbsListLayoutParams(int size) {
            // Full column width and the given height, so cells are square when the size matches
            // the column width.
            super(ViewGroup.LayoutParams.MATCH_PARENT, size);
        }
    }

    private static class ImageHolder {
        ImageView image;
        View mask;
        ImageView checkmark;
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFolders.size();
        }

        @Override
        public Folder getItem(int position) {
            return mFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mis_list_item_folder, parent, false);
            }
            ImageView cover = (ImageView) convertView.findViewById(R.id.mis_folder_cover);
            TextView name = (TextView) convertView.findViewById(R.id.mis_folder_name);
            TextView size = (TextView) convertView.findViewById(R.id.mis_folder_size);
            View indicator = convertView.findViewById(R.id.mis_folder_indicator);

            Folder folder = getItem(position);
            name.setText(folder.name);
            size.setText(String.format(UIUtils.getString(R.string.mis_folder_photo_count), folder.images.size()));
            // Marks the folder now on screen; the other rows keep their space but hide the marker.
            indicator.setVisibility(position == mCurFolderIndex ? View.VISIBLE : View.INVISIBLE);
            int coverSize = parent.getResources().getDimensionPixelSize(R.dimen.mis_folder_cover_size);
            // A folder's cover is its first image, which is its newest. An empty folder, which can
            // only be the all-images one, shows the placeholder.
            if (folder.images.size() > 0) {
                ImageLoader.loadImage(parent.getContext(), new File(folder.images.get(0).path), coverSize, cover,
                        R.drawable.sixty_gray);
            } else {
                cover.setImageResource(R.drawable.sixty_gray);
            }
            return convertView;
        }
    }
}
