/*
 * Runs the APK update flow. It reads a download URL from the launching intent and shows a prompt
 * dialog. After storage permission is granted, it starts DownloadService and, in forced mode, a
 * progress dialog that updateProgress drives; the install button installs the file given through
 * setFileApk. Forced mode (isForceUpdate) hides the cancel button, blocks outside touches and
 * sends the back key to the home screen. The activity registers itself in ApplicationHelper's
 * static fields while alive, and the progress and file setters are public for callers that reach
 * it there.
 */
package com.daldalor.api.update;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.api.R;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.permission.HiPermission;
import com.daldalor.api.permission.PermissionCallback;
import com.daldalor.api.utils.NetworkUtil;

import java.io.File;

/**
 * Apk更新对话框
 */
public class UpdateApkDialogActivity extends AppCompatActivity {

	/** 是否强制更新 */
	private boolean isForceUpdate;
	/**
	 * Kept for the FileProvider lookup in install.
	 */
	Context context = this;
	/** 升级的apk地址 */
	private String appUrl = "";
	/** 进度条 */
	private ProgressBar mProgress;

	/** 升级的对话框*/
	Dialog dialog;

	/**进行下载*/
	private Dialog mDownloadDialog;
	/**取消 右 */
	TextView btnNegative;
	/** 确定按钮 左*/
	TextView btnPositive;
	/**跳转在线下载 中*/
	TextView btnMid;
	/** 升级信息  */
	TextView tvContent;
	/** 当前进度 */
	private int progressInt = 0;
	/** 当前安装包  */
	private File apkFile;
	/** 更新引导文字   */
	private TextView tvTitle;
	/** 安装包下载完毕后显示的安装按钮   */
	private TextView tvInstall;
	/** 下载结果 */
	private TextView result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The prompt is built 500 ms later on the UI thread, so isForceUpdate (set at the end of
		// onCreate) is already known when showUpdateDialog reads it. A missing or empty URL
		// finishes the activity with no dialog.
		new Thread() {
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						appUrl = getIntent().getStringExtra(Constants.APK_DOWNLOAD_URL);
						if (appUrl == null || "".equals(appUrl)) {
							finish();
						} else {
							showUpdateDialog(false);
						}
					}
				});
			}
		}.start();

		// Writes the saved flag back into the intent so the read below treats a restored instance
		// like a fresh launch.
		if(savedInstanceState != null){
			getIntent().putExtra("isForceUpdate", savedInstanceState.getBoolean("isForceUpdate"));
		}
		// Cleared again in onDestroy.
		ApplicationHelper.isUpdateActivityAlive = true;
		ApplicationHelper.updateApkDialogActivity = this;
		// Defaults to true: an intent without this extra gives a forced update.
		isForceUpdate = getIntent().getBooleanExtra("isForceUpdate", true);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean isForceUpdateTemp = intent.getBooleanExtra("isForceUpdate", true);
		// Forcing is sticky. A non-forced activity takes the new value, but once forced it stays
		// forced. For example, current true with a new intent false stays true.
		if(!isForceUpdate){
			isForceUpdate = isForceUpdateTemp;
		}

		// Only updates a prompt that already exists; otherwise showUpdateDialog applies the flag
		// when it first builds the dialog.
		if(dialog != null && btnNegative != null){
			if(isForceUpdate){
				dialog.setCanceledOnTouchOutside(false);
				btnNegative.setVisibility(View.GONE);
			}else{
				dialog.setCanceledOnTouchOutside(true);
				btnNegative.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isForceUpdate", isForceUpdate);
		super.onSaveInstanceState(outState);
	}
	/**
	 * 显示更新的对话框
	 * @param isDownLoadFail true 下载失败
	 */
	private void showUpdateDialog(boolean isDownLoadFail){
		// Any exception while building or showing is printed, and the prompt is then not shown.
		try {
			// Views and listeners are built once. Later calls, such as the retry after a failed
			// download, only refresh the text and button visibility.
			if (dialog == null) {
				dialog = new Dialog(this, R.style.custom_dialog);
				dialog.setContentView(R.layout.dialog_update);

				btnNegative = (TextView) dialog.findViewById(R.id.negativeButton);
				btnPositive = (TextView) dialog.findViewById(R.id.positiveButton);
				btnMid = (TextView) dialog.findViewById(R.id.tv_mid);
				tvContent = (TextView) dialog.findViewById(R.id.message);
				btnNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isForceUpdate) {
							dialog.dismiss();
						}
					}
				});
				btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// After a global download failure, the positive button opens the URL
						// externally instead of downloading again.
						if (ApplicationHelper.isDownloadApkFail) {
							openWeb();
							if(!isForceUpdate) {
								dialog.dismiss();
							}
						} else {
							// The download starts only after the storage write permission check.
							// onFinish and onGuarantee both download, onDeny falls back to the
							// browser, and onClose does nothing.
							HiPermission.create(UpdateApkDialogActivity.this)
									.checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
										@Override
										public void onClose() {
										}

										@Override
										public void onFinish() {

											// In forced mode the prompt is replaced by the
											// progress dialog. Otherwise the dismiss listener
											// finishes the activity while the service keeps
											// downloading.
											goToDownload();
											if (!isForceUpdate) {
												dialog.dismiss();
											} else {
												dialog.dismiss();
												showDownloadDialog();
											}

										}

										@Override
										public void onGuarantee(String permission, int position) {
											goToDownload();
											if (!isForceUpdate) {
												dialog.dismiss();
											} else {
												dialog.dismiss();
												showDownloadDialog();
											}

										}

										@Override
										public void onDeny(String permission, int position) {
											openWeb();
										}
									});
						}
					}
				});

				btnMid.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openWeb();
					}
				});

				dialog.setOnKeyListener(new Dialog.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						// In forced mode, the first back press goes to the home screen and is
						// consumed, so the prompt stays. Otherwise false lets the dialog handle
						// back normally.
						if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
							if (isForceUpdate) {
								intoHome();

								return true;
							}
						}
						return false;
					}
				});
				// Dismissing a non-forced prompt finishes the activity after 500 ms. A forced
				// prompt leaves the activity alive for the progress dialog.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(!isForceUpdate) {
							dialog.cancel();
							new Thread() {
								public void run() {
									try {
										sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									runOnUiThread(new Runnable() {
										public void run() {
											finish();
										}
									});
								}
							}.start();

						}
					}
				});
			}
			// The message depends on the network. Wi-Fi gets the forced or normal text, while
			// other networks get the mobile-data text; a retry after failure overrides both.
			if(NetworkUtil.isWifi(this)){
				if (isForceUpdate)
					tvContent.setText("检测到新版本，请更新！");
				else
					tvContent.setText(R.string.soft_update_info);
			}else{
				tvContent.setText(R.string.soft_update_mobile_net);
			}
			if(isDownLoadFail){
				tvContent.setText("重新下载");
			}
			//升级失败显示在线安装去
			if(isDownLoadFail||ApplicationHelper.isDownloadApkFail ){
				// On failure only the browser route stays available, because the download button
				// is hidden.
				btnPositive.setVisibility(View.GONE);
			}else{
				btnPositive.setVisibility(View.VISIBLE);
			}
			// Same forced-mode rule as in onNewIntent.
			if(isForceUpdate){
				dialog.setCanceledOnTouchOutside(false);
				btnNegative.setVisibility(View.GONE);
			}else{
				dialog.setCanceledOnTouchOutside(true);
				btnNegative.setVisibility(View.VISIBLE);
			}

			dialog.show();

		}catch (Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * 跳转在线安装
	 */
	public void openWeb() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(appUrl);
		intent.setData(content_url);
		// The chooser lets the user pick which app opens the URL.
		startActivity(Intent.createChooser(intent, "下载app"));
	}

	/**
	 * 显示下载的进度对话框
	 * */
	private void showDownloadDialog() {
		// Built once and not cancelable. Back only closes it, and finishes the activity, in forced
		// mode after progress passes 99.
		if (mDownloadDialog == null) {
			mDownloadDialog = new Dialog(this, R.style.custom_dialog);
			mDownloadDialog.setContentView(R.layout.dialog_update_progress);
			mProgress = (ProgressBar) mDownloadDialog
					.findViewById(R.id.update_progress);
			result = (TextView) mDownloadDialog
					.findViewById(R.id.result);
			tvTitle = (TextView) mDownloadDialog.findViewById(R.id.tv_title);
			tvInstall = (TextView) mDownloadDialog.findViewById(R.id.tv_install);
			mDownloadDialog.setCancelable(false);
			mDownloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						if (isForceUpdate && progressInt>99) {
							mDownloadDialog.dismiss();
							finish();
							return true;
						}
					}
					return false;
				}
			});
			tvInstall.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Requires a file given through setFileApk that exists. chmod 644 runs as a
					// separate process that is started but not waited for; if it fails to start,
					// this is logged and install still proceeds.
					if(apkFile!=null && apkFile.exists()){
						Log.e("activity_install","activity_install");
						Intent i = new Intent(Intent.ACTION_VIEW);
						//给file授权
						String[] command = {"chmod", "644", apkFile.toString()};
							try {
								ProcessBuilder builder = new ProcessBuilder(command);
								builder.start();
							} catch (Exception e) {
								Log.e("UpdateApk", "download apk file error", e);
								e.printStackTrace();
							}
							install(apkFile);
					}
				}
			});


		}
		// Install button visibility follows the last stored progress when the dialog is reshown.
		if(progressInt>99){
			tvInstall.setVisibility(View.VISIBLE);
		}else{
			tvInstall.setVisibility(View.GONE);
		}
		mDownloadDialog.show();
	}

	/**
	 * 进行apk软件的安装
	 * @param file
	 */
	public void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		//判断是否是AndroidN以及更高的版本
		if (Build.VERSION.SDK_INT >= 24) {
			Uri apkUri = FileProvider.getUriForFile(context, ApplicationHelper.getInstance().getFileProvider(), file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(intent);
	}


	/**
	 * Stores the APK that the install button opens.
	 */
	public void setFileApk(File  file){
		this.apkFile = file ;
	}
	/**
	 * 用户确定现在下载apk
	 */
	private void goToDownload() {

		// The download runs in DownloadService, which is given the same URL as the prompt.
		Intent startIntent = new Intent(getApplicationContext(), DownloadService.class);
		startIntent.putExtra(Constants.APK_DOWNLOAD_URL, appUrl);
		startService(startIntent);
	}
	/**
	 * 回到桌面
	 */
	protected void intoHome() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
	/**
	 * 用于更新进度条
	 * @param progress
	 */
	public void updateProgress(final int progress) {
		// May be called from any thread, since the work is posted to the UI thread. It does
		// nothing until the progress dialog exists. Values above 99 mean done, 0 to 99 mean
		// downloading, and a negative value means failure. For example, -1 shows "0%", is stored
		// in progressInt, closes the progress dialog and reopens the prompt in retry mode.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mDownloadDialog != null && mProgress !=null && result !=null && tvTitle != null){

					mProgress.setProgress(progress);
					result.setText((progress<0 ? 0:progress)+"%");
					progressInt = progress;
					if(progress>99){
						tvInstall.setVisibility(View.VISIBLE);
						tvTitle.setText("下载完成");
					}else if(progress>-1) {
						tvInstall.setVisibility(View.GONE);
						tvTitle.setText("正在下载新版本...");
					}else{
						mDownloadDialog.dismiss();
						showUpdateDialog(true);
						tvInstall.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Static registration is cleared first so no caller reaches a destroyed activity.
		ApplicationHelper.isUpdateActivityAlive = false;
		ApplicationHelper.updateApkDialogActivity = null;
		super.onDestroy();
		// A forced update whose download completed ends the whole process once the activity is
		// destroyed.
		if(isForceUpdate&&progressInt>99) {
			System.exit(0);
		}

	}
}
