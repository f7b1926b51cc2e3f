// Stand-in for io.github.sydelor.richeditor (not served by any registry), written from this
// app's callers.
package io.github.sydelor.richeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.commonsware.cwac.richedit.QuoteEffect;
import com.commonsware.cwac.richedit.RichEditText;
import com.commonsware.cwac.richtextutils.Selection;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling editor made of blocks laid out top to bottom: text paragraphs (RichEditText, a
 * paragraph may be a heading) and images. Formatting acts on the paragraph that last had focus.
 *
 * An inserted image is shown through the IImageLoader and uploaded at once through the
 * IUploadEngine; each image keeps an EditImage (local Uri, size, matchString, and netUrl once
 * uploaded). getHtmlContent gives the HTML of the blocks with the local image Uris;
 * getPostHtmlContent gives it for posting, each image as the mark img{matchString}, which the
 * reader replaces with the picture sent along under that position (NewsDetailJson).
 */
public class RichTextEditor extends ScrollView {

    /**
     * Results of tryIfSuccessAndReUpload.
     */
    private static final int UPLOAD_STATE_UPLOADING = 1;
    private static final int UPLOAD_STATE_REUPLOADING = 2;
    private static final int UPLOAD_STATE_ALL_DONE = 3;

    private static final int IMAGE_UPLOADING = 0;
    private static final int IMAGE_UPLOADED = 1;
    private static final int IMAGE_FAILED = 2;

    private final LinearLayout mAllLayout;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RichEditText mLastFocusEdit;

    private IImageLoader mImageLoader;
    private IUploadEngine mUploadEngine;
    private RichEditText.OnSelectionChangedListener mSelectionListener;
    private EditFocusChangeInterface mFocusChangeListener;

    /**
     * Images in the order they were inserted; an image's index is its place here.
     */
    private final List<ImageBlock> mImages = new ArrayList<ImageBlock>();
    private int mImageSequence = 0;

    /**
     * Styles given to newly typed text.
     */
    private boolean mBold;
    private boolean mItalic;
    private boolean mUnderline;
    private boolean mStrikethrough;

    /**
     * Set while the editor itself changes text, so the typing styles are not applied to it.
     */
    private boolean mSettingText = false;

    /**
     * Text size of a plain paragraph, in pixels.
     */
    private float mNormalTextSize = 0;

    private static class ImageBlock {
        EditImage image;
        View view;
        TextView stateView;
        int state;
    }

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAllLayout = new LinearLayout(context);
        mAllLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mAllLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLastFocusEdit = createEditText(0);
        mAllLayout.addView(mLastFocusEdit);
    }

    public void setImageLoader(IImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
    }

    public void setUploadEngine(IUploadEngine uploadEngine) {
        this.mUploadEngine = uploadEngine;
    }

    public void setOnSelectChangeListener(RichEditText.OnSelectionChangedListener listener) {
        this.mSelectionListener = listener;
        for (int i = 0; i < mAllLayout.getChildCount(); i++) {
            View child = mAllLayout.getChildAt(i);
            if (child instanceof RichEditText) {
                ((RichEditText) child).setOnSelectionChangedListener(listener);
            }
        }
    }

    /**
     * Told whenever a text paragraph gains focus.
     */
    public void setEditFocusChangeListener(EditFocusChangeInterface listener) {
        this.mFocusChangeListener = listener;
    }

    // ---------------------------------------------------------------- blocks

    private RichEditText createEditText(int headingLevel) {
        final RichEditText edit = new RichEditText(getContext());
        edit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        edit.setBackgroundColor(0);
        edit.setGravity(Gravity.TOP | Gravity.START);
        if (mNormalTextSize == 0) {
            mNormalTextSize = edit.getTextSize();
        }
        setHeadingLevel(edit, headingLevel);
        edit.setOnSelectionChangedListener(mSelectionListener);
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusEdit = edit;
                    if (mFocusChangeListener != null) {
                        mFocusChangeListener.onFocusChange();
                    }
                }
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            private int mStart;
            private int mCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStart = start;
                mCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSettingText || mCount <= 0) {
                    return;
                }
                int end = Math.min(mStart + mCount, s.length());
                if (mBold) {
                    s.setSpan(new StyleSpan(Typeface.BOLD), mStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (mItalic) {
                    s.setSpan(new StyleSpan(Typeface.ITALIC), mStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (mUnderline) {
                    s.setSpan(new UnderlineSpan(), mStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (mStrikethrough) {
                    s.setSpan(new StrikethroughSpan(), mStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
        return edit;
    }

    /**
     * The heading level is kept in the view's tag; 0 is a plain paragraph.
     */
    private void setHeadingLevel(RichEditText edit, int level) {
        edit.setTag(level);
        if (level > 0) {
            float factor = level == 1 ? 1.5f : (level == 2 ? 1.3f : 1.15f);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalTextSize * factor);
            edit.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalTextSize);
            edit.setTypeface(Typeface.DEFAULT);
        }
    }

    private static int getHeadingLevel(RichEditText edit) {
        Object tag = edit.getTag();
        return tag instanceof Integer ? (Integer) tag : 0;
    }

    /**
     * Moves the text after the cursor of the focused paragraph into a new paragraph placed right
     * after it, at the given heading level, and returns the new paragraph.
     */
    private RichEditText splitFocusedEdit(int headingLevel) {
        RichEditText edit = mLastFocusEdit;
        Editable text = edit.getText();
        int cursor = Math.max(0, Math.max(edit.getSelectionStart(), edit.getSelectionEnd()));
        CharSequence tail = text.subSequence(cursor, text.length());
        RichEditText next = createEditText(headingLevel);
        mSettingText = true;
        try {
            text.delete(cursor, text.length());
            next.setText(tail);
        } finally {
            mSettingText = false;
        }
        mAllLayout.addView(next, mAllLayout.indexOfChild(edit) + 1);
        return next;
    }

    private void focus(RichEditText edit, int position) {
        mLastFocusEdit = edit;
        edit.requestFocus();
        edit.setSelection(Math.min(position, edit.getText().length()));
    }

    /**
     * Starts a new paragraph at the cursor; the text after the cursor goes with it.
     */
    public void insertParagraph() {
        RichEditText next = splitFocusedEdit(0);
        focus(next, 0);
    }

    /**
     * Turns the focused paragraph into a heading of the given level when it is empty, otherwise
     * starts a new heading paragraph at the cursor.
     */
    public void insertHeading(int level) {
        RichEditText edit = mLastFocusEdit;
        if (edit.getText().length() == 0) {
            setHeadingLevel(edit, level);
            focus(edit, 0);
            return;
        }
        RichEditText next = splitFocusedEdit(level);
        focus(next, 0);
    }

    public boolean isHeadText() {
        return getHeadingLevel(mLastFocusEdit) > 0;
    }

    /**
     * Puts the image after the text before the cursor, with the rest of the text in a new
     * paragraph below it, and starts its upload.
     */
    public void insertImage(Uri imageUri) {
        RichEditText edit = mLastFocusEdit;
        RichEditText next = splitFocusedEdit(0);

        int[] size = YUtils.getImageSize(getContext(), imageUri);
        final ImageBlock block = new ImageBlock();
        block.image = new EditImage();
        block.image.setLocUri(imageUri);
        block.image.setWidth(size[0]);
        block.image.setHeight(size[1]);
        block.image.setMatchString("image" + (mImageSequence++));
        block.view = createImageView(block, imageUri, size[0], size[1]);
        mImages.add(block);
        mAllLayout.addView(block.view, mAllLayout.indexOfChild(edit) + 1);

        focus(next, 0);
        startUpload(block);
    }

    private View createImageView(final ImageBlock block, Uri imageUri, int imageWidth, int imageHeight) {
        Context context = getContext();
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int width = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
        int height = imageWidth > 0 ? (int) ((long) width * imageHeight / imageWidth) : width;
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        frame.addView(imageView, new FrameLayout.LayoutParams(width, height));
        if (mImageLoader != null) {
            mImageLoader.loadIntoImageView(imageView, imageUri, width, height);
        } else {
            imageView.setImageURI(imageUri);
        }

        TextView stateView = new TextView(context);
        stateView.setBackgroundColor(0x88000000);
        stateView.setTextColor(0xffffffff);
        stateView.setPadding(16, 8, 16, 8);
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (block.state == IMAGE_FAILED) {
                    startUpload(block);
                }
            }
        });
        frame.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        block.stateView = stateView;
        return frame;
    }

    /**
     * Inserts the title as a link to the url at the cursor, in place of any selected text.
     */
    public void insertHyperlink(String title, String url) {
        RichEditText edit = mLastFocusEdit;
        Editable text = edit.getText();
        int start = Math.max(0, Math.min(edit.getSelectionStart(), edit.getSelectionEnd()));
        int end = Math.max(0, Math.max(edit.getSelectionStart(), edit.getSelectionEnd()));
        mSettingText = true;
        try {
            text.replace(start, end, title);
        } finally {
            mSettingText = false;
        }
        text.setSpan(new URLSpan(url), start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.setSelection(start + title.length());
    }

    // ---------------------------------------------------------------- character styles

    private interface SpanKind {
        boolean matches(Object span);

        Object create();
    }

    private static final SpanKind BOLD = new SpanKind() {
        public boolean matches(Object span) {
            return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
        }

        public Object create() {
            return new StyleSpan(Typeface.BOLD);
        }
    };

    private static final SpanKind ITALIC = new SpanKind() {
        public boolean matches(Object span) {
            return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
        }

        public Object create() {
            return new StyleSpan(Typeface.ITALIC);
        }
    };

    private static final SpanKind UNDERLINE = new SpanKind() {
        public boolean matches(Object span) {
            return span instanceof UnderlineSpan;
        }

        public Object create() {
            return new UnderlineSpan();
        }
    };

    private static final SpanKind STRIKETHROUGH = new SpanKind() {
        public boolean matches(Object span) {
            return span instanceof StrikethroughSpan;
        }

        public Object create() {
            return new StrikethroughSpan();
        }
    };

    /**
     * Bold on or off, for the selected text and for text typed from now on.
     */
    public void toggleBoldText(boolean isBold) {
        mBold = isBold;
        applyToSelection(BOLD, isBold);
    }

    /**
     * Italic on or off, for the selected text and for text typed from now on.
     */
    public void toggleItaltcSelectText(boolean isItalic) {
        mItalic = isItalic;
        applyToSelection(ITALIC, isItalic);
    }

    /**
     * Underlines the selection, or removes the underline when all of it is underlined; text typed
     * from now on follows.
     */
    public void toggleUnderlineSelectText() {
        mUnderline = nextState(UNDERLINE, mUnderline);
        applyToSelection(UNDERLINE, mUnderline);
    }

    /**
     * Strikes the selection through, or removes the strike when all of it has one; text typed from
     * now on follows.
     */
    public void toggleStrikethoughSelectText() {
        mStrikethrough = nextState(STRIKETHROUGH, mStrikethrough);
        applyToSelection(STRIKETHROUGH, mStrikethrough);
    }

    /**
     * With text selected, the opposite of whether the style covers all of it; without, the
     * opposite of the typing style.
     */
    private boolean nextState(SpanKind kind, boolean typing) {
        RichEditText edit = mLastFocusEdit;
        int start = Math.min(edit.getSelectionStart(), edit.getSelectionEnd());
        int end = Math.max(edit.getSelectionStart(), edit.getSelectionEnd());
        if (start < 0 || start == end) {
            return !typing;
        }
        return !covers(edit.getText(), start, end, kind);
    }

    private static boolean covers(Spanned text, int start, int end, SpanKind kind) {
        for (int i = start; i < end; i++) {
            boolean found = false;
            for (Object span : text.getSpans(i, i + 1, Object.class)) {
                if (kind.matches(span) && text.getSpanStart(span) <= i && text.getSpanEnd(span) > i) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private void applyToSelection(SpanKind kind, boolean on) {
        RichEditText edit = mLastFocusEdit;
        int start = Math.min(edit.getSelectionStart(), edit.getSelectionEnd());
        int end = Math.max(edit.getSelectionStart(), edit.getSelectionEnd());
        if (start < 0 || start == end) {
            return;
        }
        Editable text = edit.getText();
        // spans reaching outside the selection keep their outside parts
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (!kind.matches(span)) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(kind.create(), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(kind.create(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (on) {
            text.setSpan(kind.create(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // ---------------------------------------------------------------- paragraph styles

    /**
     * Bullets the lines of the selection, or removes their bullets when they have some. A
     * bulleted line loses its quote.
     */
    public void toggleBulletSelectText() {
        RichEditText edit = mLastFocusEdit;
        Editable text = edit.getText();
        Selection lines = new Selection(edit).extendToFullLine(text, edit);
        int start = lines.getStart();
        int end = lines.getEnd();
        BulletSpan[] bullets = text.getSpans(start, end, BulletSpan.class);
        if (bullets.length > 0) {
            for (BulletSpan span : bullets) {
                text.removeSpan(span);
            }
            return;
        }
        for (QuoteSpan span : text.getSpans(start, end, QuoteSpan.class)) {
            text.removeSpan(span);
        }
        for (Selection line : lines.buildSelectionsForLines(text, edit)) {
            text.setSpan(new BulletSpan(), line.getStart(), line.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Quotes the lines of the selection, or removes their quote when they have one.
     */
    public void toggleQuoteSelectText() {
        QuoteEffect effect = new QuoteEffect();
        effect.applyToSelection(mLastFocusEdit, !effect.existsInSelection(mLastFocusEdit));
    }

    // ---------------------------------------------------------------- upload

    private void startUpload(ImageBlock block) {
        block.state = IMAGE_UPLOADING;
        block.stateView.setVisibility(VISIBLE);
        block.stateView.setText("上传中...");
        if (mUploadEngine == null) {
            markFailed(block);
            return;
        }
        mUploadEngine.uploadImage(block.image.getLocUri(), mImages.indexOf(block), mUploadListener);
    }

    private void markFailed(ImageBlock block) {
        block.state = IMAGE_FAILED;
        block.stateView.setVisibility(VISIBLE);
        block.stateView.setText("上传失败，点击重试");
    }

    /**
     * The block of the image at index with this Uri, or else the first still uploading one with
     * this Uri.
     */
    private ImageBlock findUploading(Uri uri, int index) {
        if (index >= 0 && index < mImages.size()) {
            ImageBlock block = mImages.get(index);
            if (uri == null || uri.equals(block.image.getLocUri())) {
                return block;
            }
        }
        for (ImageBlock block : mImages) {
            if (block.state == IMAGE_UPLOADING && block.image.getLocUri().equals(uri)) {
                return block;
            }
        }
        return null;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    private final IUploadEngine.UploadProgressListener mUploadListener = new IUploadEngine.UploadProgressListener() {
        @Override
        public void onUploadProgress(final Uri imgUri, final int progress) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ImageBlock block = findUploading(imgUri, -1);
                    if (block != null && block.state == IMAGE_UPLOADING) {
                        block.stateView.setText("上传中 " + progress + "%");
                    }
                }
            });
        }

        @Override
        public void onUploadSuccess(final Uri imgUri, final String url, final int index,
                                    final int width, final int height) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ImageBlock block = findUploading(imgUri, index);
                    if (block == null) {
                        return;
                    }
                    block.image.setNetUrl(url);
                    if (width > 0 && height > 0) {
                        block.image.setWidth(width);
                        block.image.setHeight(height);
                    }
                    block.state = IMAGE_UPLOADED;
                    block.stateView.setVisibility(GONE);
                }
            });
        }

        @Override
        public void onUploadFail(final Uri imgUri, String errorMsg) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ImageBlock block = findUploading(imgUri, -1);
                    if (block != null) {
                        markFailed(block);
                    }
                }
            });
        }
    };

    /**
     * Sends every image whose upload failed again. Returns 3 when every image is uploaded (or
     * there is none), 2 when failed images were sent again, 1 when some are still uploading.
     */
    public int tryIfSuccessAndReUpload() {
        boolean uploading = false;
        boolean reUploaded = false;
        for (ImageBlock block : new ArrayList<ImageBlock>(mImages)) {
            if (block.state == IMAGE_FAILED) {
                startUpload(block);
                reUploaded = true;
            } else if (block.state == IMAGE_UPLOADING) {
                uploading = true;
            }
        }
        if (reUploaded) {
            return UPLOAD_STATE_REUPLOADING;
        }
        return uploading ? UPLOAD_STATE_UPLOADING : UPLOAD_STATE_ALL_DONE;
    }

    /**
     * The images in the order they were inserted.
     */
    public List<EditImage> getImageArrayList() {
        List<EditImage> list = new ArrayList<EditImage>();
        for (ImageBlock block : mImages) {
            list.add(block.image);
        }
        return list;
    }

    /**
     * Takes back image records (for example with their netUrl filled in), matched to the images
     * by matchString.
     */
    public void setImageArrayList(List<EditImage> images) {
        for (EditImage image : images) {
            for (ImageBlock block : mImages) {
                if (TextUtils.equals(block.image.getMatchString(), image.getMatchString())) {
                    block.image = image;
                    break;
                }
            }
        }
    }

    // ---------------------------------------------------------------- html

    /**
     * HTML of all blocks, images with their local Uri; "" when there is no text and no image.
     */
    public String getHtmlContent() {
        return buildHtml(false);
    }

    /**
     * HTML of all blocks, each image as the mark img{matchString}.
     */
    public String getPostHtmlContent() {
        return buildHtml(true);
    }

    private String buildHtml(boolean post) {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < mAllLayout.getChildCount(); i++) {
            View child = mAllLayout.getChildAt(i);
            if (child instanceof RichEditText) {
                RichEditText edit = (RichEditText) child;
                Editable text = edit.getText();
                if (text.toString().trim().length() == 0) {
                    continue;
                }
                int level = getHeadingLevel(edit);
                if (level > 0) {
                    html.append("<h").append(level).append('>')
                            .append(TextUtils.htmlEncode(text.toString()))
                            .append("</h").append(level).append(">\n");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    html.append(Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL));
                } else {
                    html.append(Html.toHtml(text));
                }
            } else {
                ImageBlock block = blockOf(child);
                if (block == null) {
                    continue;
                }
                EditImage image = block.image;
                if (post) {
                    html.append("img{").append(image.getMatchString()).append("}\n");
                    continue;
                }
                String src = String.valueOf(image.getLocUri());
                html.append("<img src=\"").append(TextUtils.htmlEncode(src))
                        .append("\" id=\"").append(image.getMatchString())
                        .append("\" width=\"").append(image.getWidth())
                        .append("\" height=\"").append(image.getHeight())
                        .append("\"/>\n");
            }
        }
        return html.toString();
    }

    private ImageBlock blockOf(View view) {
        for (ImageBlock block : mImages) {
            if (block.view == view) {
                return block;
            }
        }
        return null;
    }
}
