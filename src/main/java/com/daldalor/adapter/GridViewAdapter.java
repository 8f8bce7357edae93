/*
 * Drives a photo-upload grid from a list of Images shared with the caller, where entries whose
 * isAdd is true show without the delete corner and act as the add tile. getView tags each cell's
 * top view with its item's uuid; deleteClick uses that uuid to find, remove and, when needed,
 * replace the entry, then refreshes and forwards the click to onDeleteListener. updateStatus
 * records upload results by uuid, and getImages and isUploadNotSuccess read them back.
 * hidePosition hides one cell while it is being dragged: swapView moves an item and sets it, and
 * showHideView clears it.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.widget.PhotoUploadView;
import com.daldalor.bean.Images;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * GridView图片适配器
 * 
 */
public class GridViewAdapter extends BaseAdapter {

	/**
	 * -1 means no cell is hidden; any other value is the index that getView hides.
	 */
	private int hidePosition = -1;
	/**
	 * The list passed to the constructor is kept as is, so changes made here and by the caller are
	 * seen by both.
	 */
	private List<Images> strList;
	private Context context;
	/**
	 * Limit on the total entries, add tile included: six real photos fill the grid with no add
	 * tile left.
	 */
	private int imgMaxSize = 6;
	private View.OnClickListener onDeleteListener;

	public GridViewAdapter(Context context, List<Images> strList) {
		this.context = context;
		this.strList = strList;
	}

	/**
	 * Finds the item by the uuid tag set in getView rather than by position, so the index is
	 * looked up fresh at click time.
	 */
	View.OnClickListener deleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag(R.id.item_key_position);

			boolean isRemove = false;
			if (tag instanceof String) {
				String uuid = (String) tag;
				int i = findImage(uuid);
				// 列表已满且最后一项不是添加按钮时，删除后需补回添加按钮
				if (strList.size() == imgMaxSize&&!strList.get(imgMaxSize-1).isAdd()) {
					isRemove = true;
				}
				// An unknown or empty uuid gives -1, so nothing is removed and the listener is not
				// called.
				if (i > -1) {
					strList.remove(i);
					int size = strList.size();
					if (isRemove) {
						Images images = new Images();
						strList.add(images);
					}
					notifyDataSetChanged();
					if (onDeleteListener != null) {
						onDeleteListener.onClick(v);
					}
				}
			}
		}
	};

	public int getImgMaxSize() {
		return imgMaxSize;
	}

	/**
	 * Does not trim the current list; only later addedView and deleteClick checks use the new
	 * limit.
	 */
	public void setImgMaxSize(int imgMaxSize) {
		this.imgMaxSize = imgMaxSize;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Images getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after removeView or swapView.
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		PhotoUploadView viewGroup;
		if (convertView == null) {
			viewGroup = (PhotoUploadView) LayoutInflater.from(context).inflate(R.layout.item_photo_view, null,
					false);
		} else {
			viewGroup = (PhotoUploadView) convertView;
		}
		Images images = strList.get(i);
		int type = images.getType();

		// Images are loaded at a 200x200 target size whatever the cell size.
		ImageSize imageSize = new ImageSize(200, 200);
		viewGroup.setPhotoId(images.getAttachmentId());
		Log.e("imagespath","________________"+images.getFilePath());
		// A local file path, turned into a file URI, wins over a remote URL; with neither, the
		// cell shows the add view.
		if (images.getFilePath() != null && !"".equals(images.getFilePath())) {
			String filePath = images.getFilePath();
			filePath = Uri.fromFile(new File(filePath)).toString();
			ImageLoader.getInstance().displayImage(filePath, new ImageViewAware(viewGroup.getImagView()),
					viewGroup.getImageOption(), imageSize, null, null);
			viewGroup.showImage();
		} else if (images.getImageUrl() != null) {
			String url = images.getImageUrl();
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(viewGroup.getImagView()),
					viewGroup.getImageOption(), imageSize, null, null);
			viewGroup.showImage();
		}else{
			ImageLoader.getInstance().displayImage("", new ImageViewAware(viewGroup.getImagView()),
					viewGroup.getImageOption(), imageSize, null, null);
			viewGroup.showAddView();
		}

		// The upload type picks the overlay; any type other than the three listed just hides the
		// progress.
		if (type == Images.LOAD_FAIL) {
			viewGroup.showFail();
		} else if (type == Images.SUCCESS) {
			viewGroup.showView();
		} else if (type == Images.LOADING) {
			viewGroup.showProgress();
		} else {
			viewGroup.hideProgress();
		}

		// The hidden cell is the drag target set by swapView or hideView.
		if (i != hidePosition) {
			viewGroup.setVisibility(View.VISIBLE);
		} else {
			viewGroup.hideView();
		}
		if (images.isAdd()) {
			viewGroup.hideTop();
		} else {
			viewGroup.showTop();
		}

		viewGroup.setId(i);

		// The uuid tag lets deleteClick find the right item even if positions have changed since
		// this bind.
		viewGroup.getvTop().setTag(R.id.item_key_position, images.getUuid());
		viewGroup.getvTop().setOnClickListener(deleteClick);
		Log.e("image", "i=" + i + "-----image=" + images);

		return viewGroup;
	}

	public View.OnClickListener getOnDeleteListener() {
		return onDeleteListener;
	}

	public void setOnDeleteListener(View.OnClickListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	/**
	 * Hides the cell at hidePosition until showHideView resets it to -1.
	 */
	public void hideView(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}
	public void showHideView() {
		this.hidePosition = -1;
		notifyDataSetChanged();
	}
	/**
	 * 删除一个item
	 * 
	 * @param i
	 */
	public void removeView(int i) {
		// Unlike deleteClick, this does not add a new add entry when a full list shrinks.
		strList.remove(i);

		notifyDataSetChanged();
	}

	/**
	 * 移动数据，把第i个item移到j的位置
	 * 
	 * @param i
	 * @param j
	 */
	public void swapView(int i, int j) {
		// Dropping onto an add entry is ignored. For i=1, j=3 the item is inserted at 4 and the
		// old copy at 1 is removed, so it ends at 3. For i=3, j=1 it is inserted at 1, which
		// shifts the original to 4, and that copy is removed. When i equals j, only hidePosition
		// changes.
		boolean isAdd = strList.get(j).isAdd();
		if (isAdd) {
			return;
		}
		if (i < j) {
			strList.add(j + 1, getItem(i));
			strList.remove(i);

		} else if (i > j) {
			strList.add(j, getItem(i));
			strList.remove(i + 1);
		}
		hidePosition = j;
		notifyDataSetChanged();
	}

	/**
	 * 增加一个图片
	 */
	public void addedView() {
		// Appends a new entry only when there is room and the last entry is not already the add
		// tile. With size 6 and limit 6 nothing is added, but the grid still refreshes.
		int size = strList.size();
		if (size < imgMaxSize) {
			if (size == 0) {
				Images images = new Images();
				strList.add(images);
			}else{
				if(!strList.get(size-1).isAdd()){
					Images images = new Images();
					strList.add(images);
				}
			}
		} 

		notifyDataSetChanged();

	}

	/**
	 * Clears the add flag on every entry without calling notifyDataSetChanged, so the grid keeps
	 * its old look until the next refresh.
	 */
	public void clearAllStatus() {
		for (int i = 0; i < strList.size(); i++) {
			Images images = strList.get(i);
			images.setAdd(false);
		}
	}

	/**
	 * Every entry with a matching uuid is updated. DEFAULT changes only the type, while any other
	 * type also copies id into the id, image id and attachment id.
	 */
	public void updateStatus(String uuid, String id, int type) {
		if (uuid == null || "".equals(uuid)) {
			return;
		}
		for (int i = 0; i < strList.size(); i++) {
			Images images = strList.get(i);
			if (uuid.equals(images.getUuid())) {
				images.setType(type);
				Log.e("image", "uuid:" + uuid);
				Log.e("image", "type:" + type);
				if (type != Images.DEFAULT) {
					images.setId(id);
					Log.e("image", "id:" + id);

					images.setImageId(id);
					images.setAttachmentId(id);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the index of the first match, or -1 for a null, empty or unknown uuid.
	 */
	public int findImage(String uuid) {
		if (uuid == null || "".equals(uuid)) {
			return -1;
		}
		for (int i = 0; i < strList.size(); i++) {
			if (uuid.equals(strList.get(i).getUuid())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds a new list of the non-add entries whose upload succeeded, keeping grid order.
	 */
	public List<Images> getImages() {
		List<Images> images = new ArrayList<Images>();
		for (int i = 0; i < strList.size(); i++) {
			Images image = strList.get(i);
			if (!image.isAdd()) {
				if (image.isUploadSuccess()) {
					images.add(image);
				}
			}
		}
		return images;
	}

	/**
	 * True as soon as one non-add entry is not uploaded; an empty list or one holding only add
	 * entries gives false.
	 */
	public boolean isUploadNotSuccess() {
		for (int i = 0; i < strList.size(); i++) {
			Images image = strList.get(i);
			if (!image.isAdd()) {
				if (!image.isUploadSuccess()) {
					return true;
				}
			}
		}
		return false;
	}
}
