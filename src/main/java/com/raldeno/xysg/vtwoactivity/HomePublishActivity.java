package com.raldeno.xysg.vtwoactivity;

/**
 * The post editor that the home feed, a category's post list and ActivityBigPictureList open. It is
 * TimeNumberPublishActivity under this name: the same extras (keytype, keyid, starttype, title),
 * the same public showImageWay() and imageWorker for SendImageAdapter, and RESULT_OK once the post
 * and its images are sent.
 */
public class HomePublishActivity extends TimeNumberPublishActivity {
}
