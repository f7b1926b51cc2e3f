package com.dream.zhchain.ui.home.activity.detail;

import android.content.Intent;
import android.os.Bundle;

/**
 * 评论的全部回复
 * AllCommentsActivity opens a comment's replies here with the comment under "comment_bean". The
 * page is the comment thread of CommentDetailActivity (replies, reply, praise, delete, which sets
 * Url.commentIsDelete for AllCommentsActivity.onResume), which reads the comment under
 * "COMMENT_BEAN".
 */
public class AllRepliesActivity extends CommentDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("COMMENT_BEAN", intent.getSerializableExtra("comment_bean"));
        super.onCreate(savedInstanceState);
    }
}
