/*
 * Lets the user add text and photos to each product of one store, then returns the edited store
 * object to the calling activity. The StoreListBean arrives as a serializable extra, and its items
 * are copied into goodsList, which the adapter renders. A click on a photo slot records the row
 * and slot in positionItem and positionPic and opens PhotoCore. Its success callback stores the
 * picked path in that slot and starts an upload, whose listener updates the same Images object.
 * Text edits arrive through write(), and submit puts storeBean into the result and finishes.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.daldalor.R;
import com.daldalor.adapter.CommentGoodsAdapter;
import com.daldalor.api.entity.FileUploadResponse;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.global.AppActivity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.ucrop.PhotoCore;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.L;
import com.daldalor.api.utils.T;
import com.daldalor.bean.CommentLoad;
import com.daldalor.bean.Images;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class CommentGoodsActivity extends BaseActivity implements CommentGoodsAdapter.WriteContent {
    private ListView mListView;
    CommentGoodsAdapter adapter;
    private CommentLoad.StoreListBean storeBean;
    private ArrayList<CommentLoad.StoreListBean.StoreItemListBean> goodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the saved storeBean is written back into the intent, so the same loading
        // code below handles both a fresh start and a restore.
        if (savedInstanceState != null)
            getIntent().putExtra("storeBean", savedInstanceState.getSerializable("storeBean"));

        initView();

        if (getIntent().getSerializableExtra("storeBean") != null) {
            storeBean = (CommentLoad.StoreListBean) getIntent().getSerializableExtra("storeBean");
            // addAll copies references to the item objects, so content and images set through
            // goodsList also change the items inside storeBean, which is what submit returns.
            goodsList.addAll(storeBean.getStoreItemList());
            adapter.storeName = storeBean.getStoreName();
            // goodsList is created with the field, so this check comes down to the size; a store
            // with no items shows a toast and closes the screen.
            if (goodsList != null && goodsList.size() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                T.toast("信息有误稍后重试");
                finish();
            }
        }

        initPhotoCore();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving storeBean keeps the user's edits across recreation, because its items are the
        // same objects that are edited in goodsList.
        outState.putSerializable("storeBean", storeBean);
        super.onSaveInstanceState(outState);
    }

    void initView() {
        setContentView(R.layout.activity_comment_new);
        mListView = (ListView) findViewById(R.id.lv_comment_new);
        baseback.setVisibility(View.VISIBLE);
        rightbtn.setText("提交");
        toolbarTitle.setText("评价商品");
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setOnClickListener(this);
        adapter = new CommentGoodsAdapter(this, goodsList);
        mListView.setAdapter(adapter);
        // Row views report clicks to onClick below, with their row index stored under the
        // item_key_position tag.
        adapter.setOnItemClickListener(this);
        adapter.setWriteContent(this);

    }

    int positionItem;
    int positionPic;
    PhotoCore photoCore;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.baseback) {
            finish();
            return;
        }
        if (v.getId() == R.id.rightbtn) {
            submit();
            return;
        }
        positionItem = (int) v.getTag(R.id.item_key_position);
        // Each click builds a new timestamped cache path; the same field is read again when the
        // photo is uploaded.
        filePath = FileUtil.getImgCacheDir() + "/comment" + "_" + System.currentTimeMillis();

        // The pu_cover ids pick slot 0, 1 or 2 and open the photo dialog; the v_top ids remove the
        // image at that index from the row's list.
        switch (v.getId()) {
            case R.id.pu_cover_1:
                positionPic = 0;
                photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)), filePath, false);
                break;
            case R.id.pu_cover_2:
                positionPic = 1;
                photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)), filePath, false);
                break;
            case R.id.pu_cover_3:
                positionPic = 2;
                photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)), filePath, false);
                break;
            case R.id.v_top_1:
                // Removing by index shifts later images down; for example, removing index 0 from
                // [a, b, c] leaves [b, c].
                goodsList.get(positionItem).getImgList().remove(0);
                adapter.notifyDataSetChanged();
                break;
            case R.id.v_top_2:
                goodsList.get(positionItem).getImgList().remove(1);
                adapter.notifyDataSetChanged();
                break;
            case R.id.v_top_3:
                goodsList.get(positionItem).getImgList().remove(2);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void submit() {
        Intent intent = new Intent();

        intent.putExtra("storeBean", storeBean);
        setResult(RESULT_OK, intent);

        finish();
    }

    String filePath = FileUtil.getImgCacheDir() + "/comment";
    /**
     * The Images object most recently filled in onSuccess; every upload callback below updates
     * this one object.
     */
    Images imagesCurrent = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to photoCore, which is created at the end of onCreate.
        if (photoCore != null)
            photoCore.onResult(requestCode, resultCode, data);
    }

    private void initPhotoCore() {
        photoCore = new PhotoCore(photoResult, this);
        photoCore.setRatio(4, 3);
        photoCore.setResultHeight(500);
        photoCore.setResultWidth(500);
    }

    PhotoCore.PhotoResult photoResult = new PhotoCore.PhotoResult() {

        @Override
        public void onSuccess(String path) {
            // There are four cases. With no list, a new list is created holding one image. With an
            // empty list, the image is appended. When the slot exists, that image's path is
            // overwritten in place. Otherwise the image is appended at the end, so with [a] and
            // positionPic 2 the new image lands at index 1.
            if (goodsList.get(positionItem).getImgList() == null) {
                Images images = new Images();
                images.setFilePath(path);
                ArrayList<Images> imgList = new ArrayList<>();
                imgList.add(images);
                goodsList.get(positionItem).setImgList(imgList);
                adapter.notifyDataSetChanged();
                imagesCurrent = images;
            } else if (goodsList.get(positionItem).getImgList().size() == 0) {
                Images images = new Images();
                images.setFilePath(path);
                goodsList.get(positionItem).getImgList().add(images);
                adapter.notifyDataSetChanged();
                imagesCurrent = images;
            } else if (goodsList.get(positionItem).getImgList().size() > positionPic) {
                Images images = goodsList.get(positionItem).getImgList().get(positionPic);
                images.setFilePath(path);
                adapter.notifyDataSetChanged();
                imagesCurrent = images;
            } else {
                Images images = new Images();
                images.setFilePath(path);
                goodsList.get(positionItem).getImgList().add(images);
                adapter.notifyDataSetChanged();
                imagesCurrent = images;
            }

            // The upload reads the file at filePath set on the click and passes imagesCurrent, so
            // the listener can record the result on that entry.
            photoCore.uploadImage((AppActivity) mContext, Uri.fromFile(new File(filePath)).getPath(), imagesCurrent, uploadListener);
        }

        @Override
        public void onFail(String error) {

        }

        @Override
        public void onReupload() {

        }

    };

    /**
     * The listener marks imagesCurrent with type 1 while uploading, 3 after success together with
     * the server id, and 2 on either kind of failure.
     */
    OnRequestListener<FileUploadResponse> uploadListener = new OnRequestListener<FileUploadResponse>() {
        @Override
        public FileUploadResponse jsonToObj(String json) {
            Gson gson = new Gson();
            FileUploadResponse data = gson.fromJson(json, FileUploadResponse.class);
            return data;
        }

        @Override
        public void onFail(int code, Object dialogText, Object urlPath) {
            hideProgressDialog();
            imagesCurrent.setType(2);
            L.e("upload", "upload image fail");
        }

        @Override
        public void onResponseError(int code, Object httpResult, Object urlPath) {
            hideProgressDialog();
            imagesCurrent.setType(2);
            L.e("upload", "upload image server fail");
        }

        @Override
        public void onStart(Object urlPath) {
            imagesCurrent.setType(1);
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<FileUploadResponse> data, Object urlPath) {
            hideProgressDialog();
            imagesCurrent.setType(3);
            // The id from the response is stored as a string by concatenating it with "".
            imagesCurrent.setId(data.getResponseElement().getId() + "");
        }
    };

    @Override
    public void write(int position, String content) {
        // Called by the adapter with the row position, so the text goes straight onto the shared
        // item object that submit returns.
        goodsList.get(position).setContent(content);
        Log.e("position content", goodsList.get(position).getContent());
    }
}
